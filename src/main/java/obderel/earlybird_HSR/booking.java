/*
 * Drives a single-screen Android activity that, from a chosen travel date, train type and station
 * pair, works out the day booking opens and the discount end dates, then turns that booking day
 * into a calendar entry. Spinner listeners and the date picker fill shared fields (train index,
 * station indexes, travel date, booking date, a date-set flag), and the calendar methods read
 * those fields. The date must be picked before either calendar action runs, since both refuse
 * while the date-set flag is false. Station choices persist in shared preferences, and banner and
 * interstitial ads are loaded alongside the screen.
 */
package obderel.earlybird_HSR;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.alteto.once.Avivid;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity whose fields carry the user's picks between the spinner listeners, the date-picker
 * callback and the calendar click handlers.
 */
public class booking extends Activity{

	/**
	 * Menu item ids handed to menu.add and matched again in onOptionsItemSelected.
	 */
	protected static final int MENU_BOOK = 1;
	protected static final int MENU_ABOUT = 2;
	protected static final int MENU_WEB = 3;
	protected static final int MENU_NEWS = 4;
	/**
	 * Content provider URIs for calendars, events and reminders; the static block fills them
	 * according to the platform version.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	
	private AdView adView;
	private InterstitialAd interstitial;
	Avivid avivid;
	
	/**
	 * Build.VERSION.SDK is a string, so it is parsed. Level 8 and above use the
	 * com.android.calendar authority, and older levels use the bare calendar authority.
	 */
	static
		{
		 if (Integer.parseInt(Build.VERSION.SDK) >= 8) { 
		           calanderURL = "content://com.android.calendar/calendars";
		           calanderEventURL = "content://com.android.calendar/events";
		           calanderRemiderURL = "content://com.android.calendar/reminders"; 
		       }else{ 
		           calanderURL = "content://calendar/calendars";
		           calanderEventURL = "content://calendar/events";
		           calanderRemiderURL = "content://calendar/reminders";
		       } 
		}
	
	/**
	 * Day-of-week values (1 = Sunday to 7 = Saturday) from Calendar.DAY_OF_WEEK, used directly as
	 * indexes into weekname.
	 */
	int take_week;
	int book_week;
	/**
	 * Travel date picked by the user; the month is 0-based as DatePicker and Calendar deliver it.
	 */
	int take_Year, take_Month, take_Day;
	/**
	 * Date booking opens, computed in onDateSet from the travel date and read by both calendar
	 * handlers; the month is 0-based.
	 */
	int book_Year, book_Month, book_Day;
	/**
	 * Indexes into station_name for the two station spinners, and into train_name for the train
	 * spinner (0 or 1).
	 */
	int glb_start_station, glb_end_station;
	int glb_train;
	/**
	 * Negative number of days subtracted from the travel date to reach the booking date: -27 for
	 * train index 0, and -14 to -16 for index 1.
	 */
	int int_day2sub;
	/**
	 * after_date_set gates the calendar actions. When true, reverse swaps the order of the two
	 * stations in every message.
	 */
	boolean after_date_set,reverse;
	String glb_event_title="搶訂高鐵早鳥票";
	
	/**
	 * Index 0 is a placeholder, so the DAY_OF_WEEK values 1..7 map straight onto slots 1..7.
	 */
	String[] weekname = new String[8];
	String[] station_name = new String[11];
	String[] train_name = new String[2];
	/**
	 * Start hour of the calendar event; the end is fixed at hour 1 of the same day, so with 0 the
	 * event spans one hour.
	 */
	int glb_book_hour = 0;
	/**
	 * Once a date has been picked, the next date picker opens on that date instead of today.
	 */
	Boolean Have_last2pick=false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
         
		weekname[0] = "(??)";
		weekname[1] = "(\u65e5)"; // Sunday = 1;
		weekname[2] = "(\u4e00)";
		weekname[3] = "(\u4e8c)";
		weekname[4] = "(\u4e09)";
		weekname[5] = "(\u56db)";
		weekname[6] = "(\u4e94)";
		weekname[7] = "(\u516d)"; // Saturday = 7;
		after_date_set = false;
		
     
		
		train_name[0]="高鐵";
		train_name[1]="火車";
        station_name[0] = "\u53f0\u5317";
        station_name[1] = "\u677f\u6a4b";
        station_name[2] = "\u6843\u5712";
        station_name[3] = "\u65b0\u7af9";
        station_name[4] = "\u82d7\u6817";
        station_name[5] = "\u53f0\u4e2d";
        station_name[6] = "\u5f70\u5316";
        station_name[7] = "\u96f2\u6797";
        station_name[8] = "\u5609\u7fa9";
        station_name[9] = "\u53f0\u5357";
        station_name[10] = "\u5de6\u71df";
        reverse = false;   
        // Sets the process-wide default locale, which also affects the later Calendar.getInstance
        // calls.
        Locale.setDefault(Locale.TAIWAN);

        // Announces the date 27 days from today, matching the 27-day offset used for train index 0
        // in clk2date_pick.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, 27);
        Toast.makeText(this, now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH)+1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日" +  "的早鳥優惠票已開放訂購!!", Toast.LENGTH_LONG).show();
        
       ArrayAdapter<String> adapter_train = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,train_name);
       adapter_train.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       Spinner spinner_train = (Spinner) findViewById(R.id.Spinner_train);
       spinner_train.setAdapter(adapter_train);
       // Changing the train type changes the booking offset, so a date picked earlier is stale.
       // The listener only warns and does not clear after_date_set, so the booking date stays as
       // last computed until the date is picked again.
       spinner_train.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
       {
           public void onItemSelected(AdapterView adapterView, View view, int position, long id)
           {
        	   glb_train=adapterView.getSelectedItemPosition();
        	   
        	   if(glb_train == 0)
        	   {
        		   glb_event_title="搶訂高鐵早鳥票";
        		   glb_book_hour = 00;
        	   }
        	   else
        	   {
        		   glb_event_title="搶訂火車票";
        		   glb_book_hour = 00;
        	   }
        	   
        	   if(after_date_set == true)
        	   {
        		   new AlertDialog.Builder(booking.this)
					.setMessage("請重新設定乘車日期!!")
					.setPositiveButton("確認",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface, int i) {
									
								}
							}
						).show();
        	   }
           }
           // Leaves the previous train index unchanged.
           public void onNothingSelected(AdapterView arg0)
           {
        	   glb_train=glb_train;
           }
       });
       
       // Both station spinners share this one adapter over station_name, so their positions index
       // the same array.
       ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,station_name);
       adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       Spinner spinner = (Spinner) findViewById(R.id.spinner1);
       spinner.setAdapter(adapter);
       spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
       {
           public void onItemSelected(AdapterView adapterView, View view, int position, long id)
           {
        	   glb_start_station=adapterView.getSelectedItemPosition();
           }
           public void onNothingSelected(AdapterView arg0)
           {
        	   glb_start_station=glb_start_station;
           }
       });
       
       Spinner spinner_end = (Spinner) findViewById(R.id.Spinner2end);
       spinner_end.setAdapter(adapter);
       spinner_end.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
       {
           public void onItemSelected(AdapterView adapterView, View view, int position, long id)
           {
        	   glb_end_station=adapterView.getSelectedItemPosition();
           }
           public void onNothingSelected(AdapterView arg0)
           {
        	   glb_end_station=glb_end_station;
           }
       });
       
       
       // Restores the last saved stations. The defaults are index 0 for the start and 10, the last
       // station, for the end; the calendar handlers write these keys back.
       SharedPreferences SAVE_STATION = getSharedPreferences("SAVE_STATION", MODE_PRIVATE);
    
       spinner.setSelection(SAVE_STATION.getInt("START_SATION", 0));
       spinner_end.setSelection(SAVE_STATION.getInt("END_SATION", 10));
       // Syncs the fields now, because the selection listeners may only fire later, after layout.
       glb_start_station = spinner.getSelectedItemPosition();
       glb_end_station = spinner_end.getSelectedItemPosition();
       
	   // Banner ad created in code and appended to the layout container; the interstitial is then
	   // requested.
	   AdView adView = new AdView(this);
	   adView.setAdSize(AdSize.SMART_BANNER);
	   adView.setAdUnitId(getString(R.string.ad_code_med));
	   LinearLayout ad2layout = (LinearLayout) findViewById(R.id.MYADD_Layout);  
	  ad2layout.addView(adView);

	  adView.loadAd(new AdRequest.Builder().build());
	  set_full_ADMOB_AD();
	}
	
	/**
	 * Requests an interstitial and tries to show it at once. Loading is asynchronous, so the show
	 * only happens if the ad is already loaded; later calls from the menu and clk2call retry the
	 * show.
	 */
	private void set_full_ADMOB_AD()
	{
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_code_med));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		READY2call_fullAD();
}
	
	/**
	 * Shows the interstitial only when loaded, so calling it early or repeatedly does nothing.
	 */
	private void READY2call_fullAD()
	{
		if (interstitial.isLoaded()) {
		    interstitial.show();
		}
	}
	
	/**
	 * Click handler that flips the travel direction. The arrow text and the toast both follow the
	 * new value of reverse; the station indexes themselves are not swapped.
	 */
	public void clk2reverse(View cvView)
	{
		reverse = !reverse;

		Button direction = (Button) findViewById(R.id.button_direction);
		direction.setText(reverse?"\u2190":"\u2192");
		
		Toast.makeText(this, !reverse?("從"+station_name[glb_start_station]+"到"+station_name[glb_end_station]):("從"+station_name[glb_end_station]+"到"+station_name[glb_start_station]), Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	 /**
	  * Items are ordered 5 to 8 by the third argument, not by their ids.
	  */
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	        //groupId, itemId, order, title  
		 	menu.add(0, MENU_NEWS, 5, " \u6700\u65b0\u6d88\u606f ").setIcon(android.R.drawable.ic_menu_info_details);
	        menu.add(0, MENU_BOOK, 6, " \u9ad8\u9435\u8a02\u7968 ").setIcon(android.R.drawable.ic_menu_compass);
	        menu.add(0, MENU_WEB, 7, " \u512a\u60e0\u8aaa\u660e ").setIcon(android.R.drawable.ic_menu_recent_history);
	        menu.add(0, MENU_ABOUT, 8, " \u95dc\u65bc.. ").setIcon(android.R.drawable.ic_menu_more);
	        return super.onCreateOptionsMenu(menu);
	    }
	 
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	        // Each item opens an external page, the about dialog or the news activity; the result
	        // falls through to the superclass in every case.
	        switch (item.getItemId()) 
	        {
	            case MENU_BOOK:
	            {
	                Uri link1= Uri.parse("https://irs.thsrc.com.tw/IMINT");
		 			  Intent intent1= new Intent(Intent.ACTION_VIEW, link1);
		 			  startActivity(intent1);  
	                break;
	            }
	            case MENU_ABOUT:
	            {
        		    feedback_dialog(getString(R.string.update_msg));
	                break;
	            }
	            case MENU_WEB:
	            {
	                Uri link2= Uri.parse("http://www.thsrc.com.tw/tw/Article/ArticleContent/7039d17d-1463-4c14-ad93-4d491dedcad5");
		 			  Intent intent2= new Intent(Intent.ACTION_VIEW, link2);
		 			  startActivity(intent2);
	                break;
	            }
	            case MENU_NEWS:
	            {
	            	// After the news activity is started, the interstitial is shown if one has
	            	// finished loading.
	            	Intent intent =new Intent();
	            	intent.setClass(booking.this, news.class);
	            	
	            	startActivity(intent);
	            	READY2call_fullAD();
	            	break;
	            }
	            
	            default:
	            {
	                break;
	            }
	        }
			return super.onOptionsItemSelected(item);
	    }
	    	
	
	    /**
	     * Dialog with an acknowledge button that only closes it and a second button that opens the
	     * URI held in the star5_path_only string resource.
	     */
	    private void feedback_dialog(String amsg)
	    {
	    	new AlertDialog.Builder(booking.this)
		    .setTitle(" \u56de\u5831 ")
		    .setMessage(amsg)
		    .setPositiveButton("\u6211\u77e5\u9053\u4e86", new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialoginterface, int i) {
		      }
		    })
		.setNegativeButton("\u5efa\u8b70\u6216\u9f13\u52f5", new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialoginterface, int i) {
		    	Uri link1= Uri.parse(getString(R.string.star5_path_only));
		 		 Intent intent1= new Intent(Intent.ACTION_VIEW, link1);
		 		 startActivity(intent1); 
		      }
		    })
		    .show();
	    }
	    
	/**
	 * Click handler that hands the booking day to the device's calendar editor instead of
	 * inserting an event directly. It needs a picked date, because book_* are only set in
	 * onDateSet.
	 */
	public void clk2call(View cvView)
	{
		if(after_date_set==false)
		{
			Toast.makeText(this, "請先設定乘車日期!", Toast.LENGTH_SHORT).show();
		}
		else
		{

			// Uses Taipei time so the event hour is fixed in that zone whatever the device zone
			// is. set(y, m, d) keeps the current seconds and milliseconds, so only the hour and
			// minute are pinned.
			Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
			mCalendar.set(book_Year, book_Month, book_Day);
			mCalendar.set(Calendar.HOUR_OF_DAY, glb_book_hour);//設置開始小時
			mCalendar.set(Calendar.MINUTE, 0); //設置開始分鐘

			long start = mCalendar.getTime().getTime();
			// The end reuses the same day with hour 1, so with glb_book_hour 0 the event runs from
			// 00:00 to 01:00.
			mCalendar.set(Calendar.HOUR_OF_DAY, 1);//設置終止小時
			long end = mCalendar.getTime().getTime();
		
			 Intent intent = new Intent(Intent.ACTION_EDIT);  
			 intent.setType("vnd.android.cursor.item/event");  
			 intent.putExtra("title", glb_event_title );
			 String station_msg = "";
			 
			 if(reverse == false)
				 station_msg += "\n從"+station_name[glb_start_station]+"到"+station_name[glb_end_station];
			 else
				 station_msg += "\n從"+station_name[glb_end_station]+"到"+station_name[glb_start_station];
			 
			 // The description shows the travel date, not the booking date, with the month shifted
			 // back to 1-based and the weekday looked up by take_week.
			 intent.putExtra("description", "由早鳥票Booking建立!!\n您要乘車的日期是" +take_Year + "-" + (take_Month+1) + "-" + take_Day + " " + weekname[take_week] + " " + station_msg  );
			 // Saves the current stations here so the next launch restores them in onCreate.
			 SharedPreferences SAVE_STATION = getSharedPreferences("SAVE_STATION", MODE_PRIVATE);
			 SAVE_STATION.edit()
        	     .putInt("START_SATION", glb_start_station)
        	     .putInt("END_SATION", glb_end_station)
        	     .commit();
			 // beginTime and endTime are epoch milliseconds taken from the Taipei-zone calendar
			 // above.
			 intent.putExtra("beginTime", start);  
			 intent.putExtra("endTime", end);  
			 startActivity(intent); //直接進入手機中的行事曆  
			 READY2call_fullAD();
		}
	}
	
/**
 * Click handler that inserts the event straight into the calendar provider and then adds a
 * reminder to it. It needs a picked date, like clk2call.
 */
public void clk2add_event(View cvView)
{
	if(after_date_set==false)
	{
		Toast.makeText(this, "請先設定乘車日期!", Toast.LENGTH_SHORT).show();
	}
	else
	{
	    // Reads all calendars to pick the _id of the first row; when the query returns no rows,
	    // the preset id stays.
	    Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
	    String calendar_id = "2";
		
		if (userCursor.getCount() > 0) 
		{
    	userCursor.moveToFirst();  
    	calendar_id = userCursor.getString(userCursor.getColumnIndex("_id"));
	      }
	      userCursor.close();
	      //set begin and end Time  
	      Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei")); 
	      mCalendar.set(book_Year,book_Month,book_Day);
	      mCalendar.set(Calendar.HOUR_OF_DAY, glb_book_hour); //設置開始小時
	      mCalendar.set(Calendar.MINUTE, 0); //設置開始分鐘
	      long start = mCalendar.getTime().getTime();
	      mCalendar.set(Calendar.HOUR_OF_DAY, 1);//設置終止小時
	      long end = mCalendar.getTime().getTime();
	      // Event row built with the same times, title and description as clk2call.
	      ContentValues event = new ContentValues();
	      // The event goes into the first calendar the query above returned, or calendar 2.
	      event.put("calendar_id", calendar_id);
	      event.put("title", glb_event_title);
	      String station_msg = "";
		 
		  if(reverse == false)
			 station_msg += "\n從"+station_name[glb_start_station]+"到"+station_name[glb_end_station];
		  else
			 station_msg += "\n從"+station_name[glb_end_station]+"到"+station_name[glb_start_station];
		 
		  event.put("description", "由早鳥票Booking建立!!\n您要乘車的日期是" +take_Year + "-" + (take_Month+1) + "-" + take_Day + " " + weekname[take_week] + " " + station_msg  );
		 
		  SharedPreferences SAVE_STATION = getSharedPreferences("SAVE_STATION", MODE_PRIVATE);
		  SAVE_STATION.edit()
        	     .putInt("START_SATION", glb_start_station)
        	     .putInt("END_SATION", glb_end_station)
        	     .commit();
		  
	      // The event timezone matches the zone used to compute dtstart and dtend; allDay 0 makes
	      // it a timed event.
	      event.put("eventTimezone", "Asia/Taipei");
	      event.put("allDay", 0);
	      event.put("dtstart", start);
	      event.put("dtend", end);
	      event.put("hasAlarm", 1);
	      
	      
	      // A null URI means the insert failed; the method then stops before adding a reminder or
	      // saying it succeeded.
	      Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event);
	      if (newEvent == null)
	      {
	    	  Toast.makeText(this, "新增高鐵訂票提醒失敗!", Toast.LENGTH_LONG).show();
	    	  return;
	      }

	      // this function add a reminder for the event
	      long id = Long.parseLong(newEvent.getLastPathSegment());
	      // The reminder is tied to the new event through the id taken from the last path segment
	      // of the returned URI. Method 1 is the alert method, firing 10 minutes before dtstart.
	      ContentValues values = new ContentValues();
	      values.put( "event_id", id);
	      values.put( "method", 1 );
	      values.put( "minutes", 10 );
	      getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
	      
	      Toast.makeText(this, "新增高鐵訂票提醒於\n" + book_Year + "年" + (book_Month+1) + "月" + book_Day + "日成功!!!", Toast.LENGTH_LONG).show();
	      
	      
	}


}

    /**
     * Click handler that sets the day offset from the current train type before opening the
     * picker: 27 days back for index 0, 14 for index 1. onDateSet then reads int_day2sub.
     */
    public void clk2date_pick(View cvView)
    {
 	   
 		if(glb_train == 0)
 		 	int_day2sub = -27;
 		else
 			int_day2sub = -14;
 			   
         Calendar c = Calendar.getInstance();
         int mYear = c.get(Calendar.YEAR);
         int mMonth = c.get(Calendar.MONTH);
         int mDay = c.get(Calendar.DAY_OF_MONTH);  
         
         // Reopens the picker on the previously picked travel date instead of today.
         if(Have_last2pick == true)
         {
        	mYear = take_Year;
        	mMonth = take_Month;
        	mDay = take_Day;
         }
    
        new DatePickerDialog(booking.this, myDateSetListener, mYear, mMonth, mDay).show(); 
    }

	/**
	 * Picker callback doing all the date work. It stores the travel date and weekday, finds
	 * whether the date falls in a listed holiday, and derives the booking date either from the day
	 * offset or from the holiday's own booking date. For train index 0 it also shows the discount
	 * end dates.
	 */
	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
 	   
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			// Setting this flag unlocks clk2call and clk2add_event.
			after_date_set = true;
			
			take_Year = Integer.valueOf(year);
			take_Month = Integer.valueOf(monthOfYear);
			take_Day = Integer.valueOf(dayOfMonth);
			
			Calendar calendar_tmp = Calendar.getInstance();

	        // The weekday is read from a fresh Calendar set to the picked day; only the day of
	        // week is taken here.
	        calendar_tmp.set(take_Year,take_Month,take_Day);
	        take_week = calendar_tmp.get(Calendar.DAY_OF_WEEK);
	        Have_last2pick = true;
	        String take2msg = ((glb_train==1)?"火車":"高鐵") + "乘車日期:" + "\t" + take_Year + "-" + (take_Month+1) + "-" + take_Day + " " + weekname[take_week];
	        TextView Text_date2take = (TextView)findViewById(R.id.date2take);
	        Text_date2take.setText(take2msg);
	        
	        
	        // Holiday tables are encoded as yyMMdd with a 0-based month
            boolean isholiday = false;
            // The four arrays are parallel, so index k of start, end, book and name describe the
            // same holiday.
            int holiday_start[] = new int [68];
        	int holiday_end[] = new int [68];
        	int holiday_book[] = new int [68];
        	String holiday_name[] = new String [68];
        	int take_int; 
        	
            holiday_start[0] = 120522; //2012 端午節
        	holiday_start[1] = 120828; //2012中秋
        	holiday_start[2] = 120909; //2012國慶日
        	holiday_start[3] = 121128;
        	holiday_start[4] = 130107;
        	holiday_start[5] = 130303;
        	holiday_start[6] = 130410;
        	holiday_start[7] = 130511;
        	holiday_start[8] = 130818;
        	holiday_start[9] = 131131;
        	holiday_start[10] = 140028;
        	holiday_start[11] = 140127;
        	holiday_start[12] = 140303;
        	holiday_start[13] = 140409;
        	holiday_start[14] = 140430;
        	holiday_start[15] = 140805;
        	holiday_start[16] = 140909;
        	holiday_start[17] = 141131;
        	holiday_start[18] = 150116;
        	holiday_start[19] = 150126;
        	holiday_start[20] = 150302;
        	holiday_start[21] = 150408;
        	holiday_start[22] = 150518;
        	holiday_start[23] = 150825;
        	holiday_start[24] = 150908;
        	holiday_start[25] = 151131;
        	holiday_start[26] = 160015; 
        	holiday_start[27] = 160104;
        	holiday_start[28] = 160126;
        	holiday_start[29] = 160301;
        	holiday_start[30] = 160406;
        	holiday_start[31] = 160508;
        	holiday_start[32] = 160814;
        	holiday_start[33] = 160907;
        	holiday_start[34] = 161130;
        	holiday_start[35] = 170025;
        	holiday_start[36] = 170124;
        	holiday_start[37] = 170231;
        	holiday_start[38] = 170328;
        	holiday_start[39] = 170412;
        	holiday_start[40] = 170426;
        	holiday_start[41] = 170903;
        	holiday_start[42] = 170906;
        	holiday_start[43] = 171129;
        	holiday_start[44] = 171129;
        	holiday_start[45] = 180113;
        	holiday_start[46] = 180303;
        	holiday_start[47] = 180411;
        	holiday_start[48] = 180515;
        	holiday_start[49] = 180821;
        	holiday_start[50] = 181128;
        	holiday_start[51] = 190030;
        	holiday_start[52] = 190127;
        	holiday_start[53] = 190303;
        	holiday_start[54] = 190410;
        	holiday_start[55] = 190506;
        	holiday_start[56] = 190812;
        	holiday_start[57] = 190909;
        	holiday_start[58] = 200010;
        	holiday_start[59] = 200022;
        	holiday_start[60] = 200127;
        	holiday_start[61] = 200301;
        	holiday_start[62] = 200330;
        	holiday_start[63] = 200408;
        	holiday_start[64] = 200524;
        	holiday_start[65] = 200830;
        	holiday_start[66] = 200908;
        	holiday_start[67] = 201131;
        	
        	
        	holiday_end[0] = 120526;
        	holiday_end[1] = 120901;
        	holiday_end[2] = 120911;
        	holiday_end[3] = 130002;
        	holiday_end[4] = 130118;
        	holiday_end[5] = 130308;
        	holiday_end[6] = 130413;
        	holiday_end[7] = 130512;
        	holiday_end[8] = 130823;
        	holiday_end[9] = 140002;
        	holiday_end[10] = 140105;
        	holiday_end[11] = 140203;
        	holiday_end[12] = 140307;
        	holiday_end[13] = 140412;
        	holiday_end[14] = 140503;
        	holiday_end[15] = 140809;
        	holiday_end[16] = 140913;
        	holiday_end[17] = 150005;
        	holiday_end[18] = 150124;
        	holiday_end[19] = 150202;
        	holiday_end[20] = 150307;
        	holiday_end[21] = 150411;
        	holiday_end[22] = 150522;
        	holiday_end[23] = 150829;
        	holiday_end[24] = 150912;
        	holiday_end[25] = 160004;
        	holiday_end[26] = 160018;
        	holiday_end[27] = 160115;
        	holiday_end[28] = 160201;
        	holiday_end[29] = 160306;
        	holiday_end[30] = 160409;
        	holiday_end[31] = 160513;
        	holiday_end[32] = 160819;
        	holiday_end[33] = 160911;
        	holiday_end[34] = 170003;
        	holiday_end[35] = 170102;
        	holiday_end[36] = 170201;
        	holiday_end[37] = 170305;
        	holiday_end[38] = 170402;
        	holiday_end[39] = 170415;
        	holiday_end[40] = 170431;
        	holiday_end[41] = 170905;
        	holiday_end[42] = 170911;
        	holiday_end[43] = 180002;
        	holiday_end[44] = 180002;
        	holiday_end[45] = 180121;
        	holiday_end[46] = 180309;
        	holiday_end[47] = 180414;
        	holiday_end[48] = 180519;
        	holiday_end[49] = 180825;
        	holiday_end[50] = 190002;
        	holiday_end[51] = 190111;
        	holiday_end[52] = 190204;
        	holiday_end[53] = 190308;
        	holiday_end[54] = 190413;
        	holiday_end[55] = 190510;
        	holiday_end[56] = 190816;
        	holiday_end[57] = 190914;
        	holiday_end[58] = 200013;
        	holiday_end[59] = 200030;
        	holiday_end[60] = 200202;
        	holiday_end[61] = 200306;
        	holiday_end[62] = 200404;
        	holiday_end[63] = 200411;
        	holiday_end[64] = 200529;
        	holiday_end[65] = 200905;
        	holiday_end[66] = 200912;
        	holiday_end[67] = 210004;
        	 
        	holiday_book[0] = 120426;
        	holiday_book[1] = 120801;
        	holiday_book[2] = 120812;
        	holiday_book[3] = 121101;
        	holiday_book[4] = 130011;
        	holiday_book[5] = 130207;
        	holiday_book[6] = 130313;
        	holiday_book[7] = 130415;
        	holiday_book[8] = 130722;
        	holiday_book[9] = 131104;
        	holiday_book[10] = 140001;
        	holiday_book[11] = 140031;
        	holiday_book[12] = 140207;
        	holiday_book[13] = 140312;
        	holiday_book[14] = 140403;
        	holiday_book[15] = 140709;
        	holiday_book[16] = 140812;
        	holiday_book[17] = 141104;
        	holiday_book[18] = 150020;
        	holiday_book[19] = 150030;
        	holiday_book[20] = 150206;
        	holiday_book[21] = 150311;
        	holiday_book[22] = 150422;
        	holiday_book[23] = 150729;
        	holiday_book[24] = 150811;
        	holiday_book[25] = 151104;
        	holiday_book[26] = 151119;
        	holiday_book[27] = 160008;
        	holiday_book[28] = 160030;
        	holiday_book[29] = 160205;
        	holiday_book[30] = 160309;
        	holiday_book[31] = 160412;
        	holiday_book[32] = 160718;
        	holiday_book[33] = 160810;
        	holiday_book[34] = 161103;
        	holiday_book[35] = 161129;
        	holiday_book[36] = 170028;
        	holiday_book[37] = 170204;
        	holiday_book[38] = 170301;
        	holiday_book[39] = 170315;
        	holiday_book[40] = 170329;
        	holiday_book[41] = 170806;
        	holiday_book[42] = 170809;
        	holiday_book[43] = 171102;
        	holiday_book[44] = 171102;
        	holiday_book[45] = 180017;
        	holiday_book[46] = 180207;
        	holiday_book[47] = 180314;
        	holiday_book[48] = 180419;
        	holiday_book[49] = 180725;
        	holiday_book[50] = 181101;
        	holiday_book[51] = 190004;
        	holiday_book[52] = 190031;
        	holiday_book[53] = 190207;
        	holiday_book[54] = 190313;
        	holiday_book[55] = 190410;
        	holiday_book[56] = 190716;
        	holiday_book[57] = 190812;
        	holiday_book[58] = 191114;
        	holiday_book[59] = 191126;
        	holiday_book[60] = 200031;
        	holiday_book[61] = 200205;
        	holiday_book[62] = 200303;
        	holiday_book[63] = 200311;
        	holiday_book[64] = 200428;
        	holiday_book[65] = 200803;
        	holiday_book[66] = 200811;
        	holiday_book[67] = 201104;
        		
        	
        	
        	holiday_name[0] = "端午節";
        	holiday_name[1] = "中秋節";
        	holiday_name[2] = "國慶";
        	holiday_name[3] = "元旦";
        	holiday_name[4] = "春節";
        	holiday_name[5] = "清明節";
        	holiday_name[6] = "母親節";
        	holiday_name[7] = "端午節";
        	holiday_name[8] = "中秋節";
        	holiday_name[9] = "元旦";
        	holiday_name[10] = "春節";
        	holiday_name[11] = "和平紀念日";
        	holiday_name[12] = "清明節";
        	holiday_name[13] = "母親節";
        	holiday_name[14] = "端午節";
        	holiday_name[15] = "中秋節";
        	holiday_name[16] = "國慶";
        	holiday_name[17] = "元旦";
        	holiday_name[18] = "2015春節";
        	holiday_name[19] = "2015和平紀念日";
        	holiday_name[20] = "2015清明節";
        	holiday_name[21] = "2015母親節";
        	holiday_name[22] = "2015端午節"; 
        	holiday_name[23] = "2015中秋節"; 
        	holiday_name[24] = "2015國慶"; 
        	holiday_name[25] = "2016元旦";
        	holiday_name[26] = "2016選舉";
        	holiday_name[27] = "2016春節";
        	holiday_name[28] = "2016和平紀念日";
        	holiday_name[29] = "2016清明節"; 
        	holiday_name[30] = "2016母親節"; 
        	holiday_name[31] = "2016端午節";
        	holiday_name[32] = "2016中秋節"; 
        	holiday_name[33] = "2016國慶"; 
        	holiday_name[34] = "2017元旦";
        	holiday_name[35] = "2017春節";
        	holiday_name[36] = "2017和平紀念日";
        	holiday_name[37] = "2017清明節"; 
        	holiday_name[38] = "2017勞動節"; 
        	holiday_name[39] = "2017母親節"; 
        	holiday_name[40] = "2017端午節"; 
        	holiday_name[41] = "2017中秋節"; 
        	holiday_name[42] = "2017國慶"; 
        	holiday_name[43] = "2018元旦";
        	holiday_name[44] = "元旦";
        	holiday_name[45] = "春節";
        	holiday_name[46] = "清明節";
        	holiday_name[47] = "母親節";
        	holiday_name[48] = "端午節";
        	holiday_name[49] = "中秋節"; 
        	holiday_name[50] = "元旦";
        	holiday_name[51] = "春節";
        	holiday_name[52] = "和平紀念日";
        	holiday_name[53] = "清明節";
        	holiday_name[54] = "母親節";
        	holiday_name[55] = "端午節";
        	holiday_name[56] = "中秋節"; 
        	holiday_name[57] = "國慶日"; 
        	holiday_name[58] = "總統及立委選舉";
        	holiday_name[59] = "春節";
        	holiday_name[60] = "和平紀念日";
        	holiday_name[61] = "清明節";
        	holiday_name[62] = "勞動節";
        	holiday_name[63] = "母親節"; 
        	holiday_name[64] = "端午節"; 
        	holiday_name[65] = "中秋節"; 
        	holiday_name[66] = "國慶日"; 
            holiday_name[67] = "元旦";
        	 // Packs the picked date in the same form as the tables, for example year%100 = 15,
        	 // month index 4, day 11 gives 15*10000 + 4*100 + 11 = 150411. Plain integer
        	 // comparison then orders dates correctly within the table range.
        	 take_int = ( ( ((take_Year%100)*10000) + (take_Month*100) + take_Day) );
            int h_cnt;
            // Linear scan for the first range holding take_int. On a match at index k, the loop
            // still increments to k+1 and breaks on the next pass, so the decrement below lands
            // back on k. A match at the last index ends with 68, which also decrements to 67. For
            // train index 1 the loop breaks at once and no match is recorded.
            for(h_cnt=0; holiday_start.length>h_cnt; h_cnt++)
            {
            	if(isholiday==true || glb_train!=0)
            			break;
            	
            	if( (take_int >= holiday_start[h_cnt]) && (take_int <= holiday_end[h_cnt]) )
            	{
            		Toast.makeText(booking.this, holiday_name[h_cnt]+"連假期間，依官方公告修正訂票日期!", Toast.LENGTH_LONG).show();
            		isholiday = true;
            	}
            }
            // step back to the matched holiday index
            h_cnt--;

	        
	        // Dates after this fixed cutoff use the second discount scheme; the shifts below
	        // assume the first scheme until then.
	        Calendar calendar_hotend = Calendar.getInstance();
	        calendar_hotend.set(2012,7,31);
	        Boolean START_OFF65 = calendar_tmp.after(calendar_hotend);
	        
	        // Day counts added to the booking date to reach the two discount end dates: 13 then
	        // 7+4 under the first scheme, and 20 then 0+4 after the cutoff.
	        int shift2off7 = 13;
	        int shift2off9 = 7;
	        String OFF_NUMBER = "七折優惠結束:";
	        
	        if(START_OFF65 == true)
	        {
	        	shift2off7 = 20; 
	        	shift2off9 = 0;
	        	OFF_NUMBER = "六五折優惠結束:";
	        }
	        
	        // For train index 1, a Sunday travel date (1) goes back 16 days and a Saturday (7) 15
	        // days; other days keep the -14 set in clk2date_pick.
	        if(glb_train==1)
	        	int_day2sub = ((calendar_tmp.get(Calendar.DAY_OF_WEEK)==1)?-16:(calendar_tmp.get(Calendar.DAY_OF_WEEK)==7)?-15:int_day2sub);
	        	
	        // Applies the offset to the travel date, so calendar_tmp now holds the booking date;
	        // for train index 0 that is 27 days earlier.
	        calendar_tmp.add(Calendar.DATE, int_day2sub);
	        
	       // A holiday match replaces the offset result with the table's booking date. h_cnt is
	       // only used here when isholiday is true, so its value after the no-match case is never
	       // read.
	       if(isholiday == true && glb_train==0)
	       {
	    	   // Decodes the table value back into Calendar fields, for example 110203 gives year
	    	   // 11 + 2000, month index 2, day 3.
	    	   calendar_tmp.set((holiday_book[h_cnt]/10000)+2000, (holiday_book[h_cnt]/100)%100, holiday_book[h_cnt]%100 );
	       }
	        
	        // The booking-date fields read later by the calendar handlers are taken from
	        // calendar_tmp here.
	        book_Year = calendar_tmp.get(Calendar.YEAR);
	        book_Month = calendar_tmp.get(Calendar.MONTH);
	        book_Day = calendar_tmp.get(Calendar.DAY_OF_MONTH);
	        book_week = calendar_tmp.get(Calendar.DAY_OF_WEEK);
	        String book2msg = "開始訂票日期:" + "\t" + book_Year + "-" + (book_Month+1) + "-" + book_Day + " " + weekname[book_week];
	        Toast.makeText(booking.this, book2msg, Toast.LENGTH_LONG).show();
	        TextView Text_date2book = (TextView)findViewById(R.id.date2book);
	        Text_date2book.setText(book2msg);
	        
	        TextView Text_7OFF = (TextView)findViewById(R.id.OFF_END_7);
	        TextView Text_9OFF = (TextView)findViewById(R.id.OFF_END_9);
	        
	        // Discount end dates exist only for train index 0; they are counted onward from the
	        // booking date in calendar_tmp.
	        if(glb_train==0)
	        {
		        // Without a holiday and after the cutoff: the booking date is the travel date
		        // minus 27, plus 20 gives travel minus 7, and the later +4 gives travel minus 3.
		        // Before the cutoff, 13 and then 11 also reach travel minus 3.
		        calendar_tmp.add(Calendar.DATE, shift2off7);
		        int off70_Year = calendar_tmp.get(Calendar.YEAR);
		        int off70_Month = calendar_tmp.get(Calendar.MONTH);
		        int off70_Day = calendar_tmp.get(Calendar.DAY_OF_MONTH);
		 
		        Text_7OFF.setText(OFF_NUMBER + "\t" + off70_Year + "-" + (off70_Month+1) + "-" + off70_Day);
		 
		        Calendar calendar_today = Calendar.getInstance();
		 
		        if(calendar_tmp.before(calendar_today)==true)
		       		Text_7OFF.setText( Text_7OFF.getText().toString() + " (已結束)");
		       	
		 
		        // Whatever was set on Text_7OFF above is replaced here, by the holiday notice when
		        // a holiday matched or by an empty string.
		        if(isholiday == true) 
		        {
		        	Text_7OFF.setText( "<注意>"+holiday_name[h_cnt]+"連假期間!!");
		        }
		        else
		        {
		        	Text_7OFF.setText("");
		        }
		        
		        // Moves on from the first end date, so the total shift from the booking date is
		        // shift2off7 + shift2off9 + 4 days.
		        calendar_tmp.add(Calendar.DATE, shift2off9+4);
		        
		       	int off90_Year = calendar_tmp.get(Calendar.YEAR);
		        int off90_Month = calendar_tmp.get(Calendar.MONTH);
		        int off90_Day = calendar_tmp.get(Calendar.DAY_OF_MONTH);
		 
		       	Text_9OFF.setText("早鳥優惠結束    :" + "\t" + off90_Year + "-" + (off90_Month+1) + "-" + off90_Day);
		 
		       // Marks the early-bird end as over when that date is already before the current
		       // time.
		       if(calendar_tmp.before(calendar_today)==true)
		       		Text_9OFF.setText( Text_9OFF.getText().toString() + " (已結束)");	
	        }
	      else
	      {
	    	  // For train index 1 there is no discount, so the first line is cleared and the
	    	  // second states that no offer applies.
	    	  Text_7OFF.setText("");
	    	  Text_9OFF.setText("早鳥優惠結束    : 無相關優惠");
	      }
	        
	}

};

            
	/**
	 * Click handler that opens a fixed web page with ACTION_VIEW.
	 */
	public void clk2fb(View cvView){
		Uri link1= Uri.parse("https://m.facebook.com/EARLYBIRDTW");
	 	Intent intent1= new Intent(Intent.ACTION_VIEW, link1);
	 	startActivity(intent1); 
	}

}
