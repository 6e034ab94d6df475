/*
 * Launches the booking activity through Robolectric's full create, start and resume cycle, then
 * prints to standard output the latest toast, every entry of three spinners and the labels of five
 * buttons. Nothing is asserted, so the test fails only if setup throws or a view lookup or cast
 * fails.
 */
package obderel.earlybird_HSR;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the launcher screen, booking, under Robolectric and prints what it shows.
 * Run it alone (README): mvn -q test -Dtest=Start. The test run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		booking screen = Robolectric.setupActivity(booking.class);
		// Robolectric gives null here when no toast was shown, so the line reads "toast: null".
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		for (int id : new int[] {R.id.Spinner_train, R.id.spinner1, R.id.Spinner2end}) {
			Spinner spinner = screen.findViewById(id);
			StringBuilder choices = new StringBuilder();
			for (int i = 0; i < spinner.getCount(); i++) {
				// Brackets mark the selected entry, so entries A, B and C with B selected give " A
				// [B] C".
				choices.append(i == spinner.getSelectedItemPosition() ? " [" : " ").append(spinner.getItemAtPosition(i))
						.append(i == spinner.getSelectedItemPosition() ? "]" : "");
			}
			// The entry name is the id's own name, for example "spinner1: A [B] C".
			System.out.println(screen.getResources().getResourceEntryName(id) + ":" + choices);
		}
		for (int id : new int[] {R.id.button_direction, R.id.button_date_pick, R.id.button_call, R.id.button_add_event, R.id.button_fb}) {
			// The cast throws if any of these ids is not a TextView or one of its subclasses, such
			// as Button.
			System.out.println("button: " + ((TextView) screen.findViewById(id)).getText());
		}
	}
}
