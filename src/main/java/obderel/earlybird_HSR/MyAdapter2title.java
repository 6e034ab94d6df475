/*
 * Binds two parallel lists to Android's two-line row layout. ArrayAdapter fills the first text
 * with the item, then getView fills the second with the date at the same index.
 */
package obderel.earlybird_HSR;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One news row: the headline, with its date below it. items and dates are parallel by index.
 */
public class MyAdapter2title extends ArrayAdapter<String> {
	private List<String> dates;

	public MyAdapter2title(Context context, List<String> items, List<String> dates) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
		this.dates = dates;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super fills text1 with the item. dates must hold an entry for every position shown, or
		// get throws.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(android.R.id.text2)).setText(dates.get(position));
		return row;
	}
}
