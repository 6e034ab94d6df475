/*
 * Exercises the booking screen end to end under Robolectric. Tests pick a ride date through its
 * date dialog, choose the train kind and the stations, and check the booking and early-bird days
 * computed into its text views. Further tests cover the two calendar buttons: one hands an edit
 * intent to a calendar app, the other writes an event and a reminder through the calendar
 * provider. The menu, the saved stations and the toasts are checked too. Each test starts from a
 * fresh activity.
 */
package obderel.earlybird_HSR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	private booking activity;

	@Before
	public void start() {
		// setupActivity runs create through resume, so every test sees the opening toast and the
		// default selections.
		activity = Robolectric.setupActivity(booking.class);
	}

	/**
	 * month counts from 0 as in Calendar, so 5 is June. The main looper is idled so the dialog's
	 * date callback has updated the screen before the test reads it.
	 */
	private void pickDate(int year, int month, int day) {
		activity.findViewById(R.id.button_date_pick).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void selectTrain(int position) {
		((Spinner) activity.findViewById(R.id.Spinner_train)).setSelection(position);
		// Selection listeners run only when the looper runs, hence the idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTodaysOpeningDayTrainsStationsAndAdSlot() {
		// The opening toast names the day 27 days from today, the ride date whose early-bird
		// tickets open for booking now.
		Calendar open = Calendar.getInstance();
		open.add(Calendar.DAY_OF_MONTH, 27);
		assertTrue(ShadowToast.showedToast(open.get(Calendar.YEAR) + "年" + (open.get(Calendar.MONTH) + 1) + "月"
				+ open.get(Calendar.DAY_OF_MONTH) + "日的早鳥優惠票已開放訂購!!"));
		Spinner train = activity.findViewById(R.id.Spinner_train);
		// Spinner_train offers two kinds, high-speed at 0 and regular train at 1. The start and
		// end stations default to positions 0 and 10, and the ad slot holds an AdView.
		assertEquals(2, train.getCount());
		assertEquals("高鐵", train.getItemAtPosition(0));
		assertEquals("火車", train.getItemAtPosition(1));
		assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals(10, ((Spinner) activity.findViewById(R.id.Spinner2end)).getSelectedItemPosition());
		assertTrue(((LinearLayout) activity.findViewById(R.id.MYADD_Layout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void rideDateGivesBookingDayAndEarlyBirdEnd() {
		pickDate(2030, 5, 20);
		// For the high-speed kind, a Thursday ride books from the Friday 27 days before, and
		// early-bird fares end 3 days before the ride. OFF_END_7 stays empty outside holidays.
		assertEquals("高鐵乘車日期:\t2030-6-20 (四)", text(R.id.date2take));
		assertEquals("開始訂票日期:\t2030-5-24 (五)", text(R.id.date2book));
		assertEquals("", text(R.id.OFF_END_7));
		assertEquals("早鳥優惠結束    :\t2030-6-17", text(R.id.OFF_END_9));
	}

	@Test
	public void rideDateInHolidayTakesTheHolidaysBookingDay() {
		// A ride in the New Year holiday takes the holiday's announced booking day, here 29 days
		// ahead instead of 27, and shows a holiday warning. Its early-bird end, 5 days before the
		// ride, is marked as ended.
		pickDate(2021, 0, 2);
		assertTrue(ShadowToast.showedToast("元旦連假期間，依官方公告修正訂票日期!"));
		assertEquals("開始訂票日期:\t2020-12-4 (五)", text(R.id.date2book));
		assertEquals("<注意>元旦連假期間!!", text(R.id.OFF_END_7));
		assertEquals("早鳥優惠結束    :\t2020-12-28 (已結束)", text(R.id.OFF_END_9));
	}

	@Test
	public void trainBooksFourteenDaysAheadMoreOnWeekends() {
		// For the regular train, a weekday ride books 14 days ahead and has no early-bird fare. A
		// Saturday ride (15 days) and a Sunday ride (16 days) both book from the Friday before.
		selectTrain(1);
		pickDate(2030, 5, 20);
		assertEquals("火車乘車日期:\t2030-6-20 (四)", text(R.id.date2take));
		assertEquals("開始訂票日期:\t2030-6-6 (四)", text(R.id.date2book));
		assertEquals("早鳥優惠結束    : 無相關優惠", text(R.id.OFF_END_9));
		pickDate(2030, 5, 22);
		assertEquals("開始訂票日期:\t2030-6-7 (五)", text(R.id.date2book));
		pickDate(2030, 5, 23);
		assertEquals("開始訂票日期:\t2030-6-7 (五)", text(R.id.date2book));
	}

	@Test
	public void changingTrainAfterDateAsksForNewDate() {
		selectTrain(1);
		// With no date picked yet, changing the kind raises no dialog. After a date has been
		// picked, the change brings up an alert asking for the ride date again.
		assertEquals(null, ShadowDialog.getLatestDialog());
		pickDate(2030, 5, 20);
		selectTrain(0);
		assertEquals("請重新設定乘車日期!!",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void reverseFlipsArrowAndStations() {
		// The direction button swaps the arrow and shows a toast naming the reversed trip.
		activity.findViewById(R.id.button_direction).performClick();
		assertEquals("←", text(R.id.button_direction));
		assertEquals("從左營到台北", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void calendarButtonsNeedADate() {
		// Without a picked date, both calendar buttons only show a toast asking for one, and
		// nothing is started.
		activity.findViewById(R.id.button_call).performClick();
		assertEquals("請先設定乘車日期!", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.button_add_event).performClick();
		assertEquals("請先設定乘車日期!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void calendarAppGetsEventAndStationsAreSaved() {
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(3);
		((Spinner) activity.findViewById(R.id.Spinner2end)).setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		// Stations 3 and 5 are chosen and the direction is reversed before the date is picked. The
		// event description then carries the ride date and that reversed trip.
		activity.findViewById(R.id.button_direction).performClick();
		pickDate(2030, 5, 20);
		activity.findViewById(R.id.button_call).performClick();

		// button_call hands the event to a calendar app as an ACTION_EDIT intent on the event item
		// type.
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("vnd.android.cursor.item/event", edit.getType());
		assertEquals("搶訂高鐵早鳥票", edit.getStringExtra("title"));
		assertEquals("由早鳥票Booking建立!!\n您要乘車的日期是2030-6-20 (四) \n從台中到新竹", edit.getStringExtra("description"));
		// The event lasts exactly one hour, 3600000 ms.
		assertEquals(3600000L, edit.getLongExtra("endTime", 0) - edit.getLongExtra("beginTime", 0));
		// Read in Taipei time, the event begins at midnight on the booking day: month 4 is May, 27
		// days before the June ride.
		Calendar begin = Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Taipei"));
		begin.setTimeInMillis(edit.getLongExtra("beginTime", 0));
		assertEquals(Arrays.asList(2030, 4, 24, 0, 0), Arrays.asList(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH),
				begin.get(Calendar.DAY_OF_MONTH), begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE)));

		// A new screen restores start position 3 and end position 5, so the selection was
		// persisted.
		booking restarted = Robolectric.setupActivity(booking.class);
		assertEquals(3, ((Spinner) restarted.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals(5, ((Spinner) restarted.findViewById(R.id.Spinner2end)).getSelectedItemPosition());
	}

	@Test
	public void eventWithReminderGoesIntoCalendarProvider() {
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		// The calendars query answers with one calendar whose _id is 1, and the event must use it.
		RoboCursor calendars = new RoboCursor();
		calendars.setColumnNames(Arrays.asList("_id"));
		calendars.setResults(new Object[][] {{"1"}});
		resolver.setCursor(Uri.parse("content://com.android.calendar/calendars"), calendars);
		pickDate(2030, 5, 20);
		activity.findViewById(R.id.button_add_event).performClick();

		List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
		// There are two inserts, in order: the event, then a reminder tied to the event's new id.
		assertEquals(2, inserts.size());
		assertEquals("content://com.android.calendar/events", inserts.get(0).getUri().toString());
		ContentValues event = inserts.get(0).getContentValues();
		assertEquals("1", event.getAsString("calendar_id"));
		assertEquals("搶訂高鐵早鳥票", event.getAsString("title"));
		// hasAlarm 1 marks the event as having the reminder. The reminder fires 10 minutes before
		// the event with method 1, METHOD_ALERT in CalendarContract. Its event_id comes from the
		// inserted event, so it is positive.
		assertEquals(1, (int) event.getAsInteger("hasAlarm"));
		assertEquals(3600000L, event.getAsLong("dtend") - event.getAsLong("dtstart"));
		assertEquals("content://com.android.calendar/reminders", inserts.get(1).getUri().toString());
		ContentValues reminder = inserts.get(1).getContentValues();
		assertEquals(10, (int) reminder.getAsInteger("minutes"));
		assertEquals(1, (int) reminder.getAsInteger("method"));
		assertTrue(reminder.getAsLong("event_id") > 0);
		// The success toast names the booking day. The end station, still at its default 10, is
		// saved under END_SATION.
		assertEquals("新增高鐵訂票提醒於\n2030年5月24日成功!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(10, activity.getSharedPreferences("SAVE_STATION", 0).getInt("END_SATION", -1));
	}

	@Test
	public void rejectedEventIsReportedNotCrashed() {
		// A calendar provider that has calendar 2 but takes no event.
		ShadowContentResolver.registerProviderInternal("com.android.calendar", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				MatrixCursor calendars = new MatrixCursor(new String[] {"_id"});
				calendars.addRow(new Object[] {"2"});
				return calendars;
			}
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public String getType(Uri uri) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		pickDate(2030, 5, 20);
		activity.findViewById(R.id.button_add_event).performClick();
		// A null insert result ends in a failure toast, not an exception.
		assertEquals("新增高鐵訂票提醒失敗!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensNewsPagesAndAbout() {
		// MENU_NEWS opens the news screen, MENU_BOOK the online booking page and MENU_WEB an
		// article page on the operator's site.
		shadowOf(activity).clickMenuItem(booking.MENU_NEWS);
		assertEquals(news.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(booking.MENU_BOOK);
		assertEquals("https://irs.thsrc.com.tw/IMINT", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(booking.MENU_WEB);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://www.thsrc.com.tw/tw/Article/"));
		shadowOf(activity).clickMenuItem(booking.MENU_ABOUT);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.update_msg), shadowOf(about).getMessage().toString());
		// The about dialog's negative button opens the app's own store listing; idling lets its
		// click handler run.
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=obderel.earlybird_HSR", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void fanPageButtonOpensFanPage() {
		// button_fb opens the fan page as a view intent.
		activity.findViewById(R.id.button_fb).performClick();
		assertEquals("https://m.facebook.com/EARLYBIRDTW", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
