/*
 * Lists news headlines fetched from a web page. process2getWEB_CONTENT downloads the page on a
 * worker thread, then posts message 1 to handler. The handler runs Catch_title on the UI thread,
 * which scans the HTML line by line into three parallel lists of titles, links and dates. Tapping
 * a row opens its link in a browser, and long-pressing offers to share its link and title. The
 * options menu reloads the list or opens the news page. pre_load_next appends entries parsed from
 * an older page layout to the same lists.
 */
package obderel.earlybird_HSR;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class news extends ListActivity {
	/**
	 * items, paths and dates are parallel: index i of each describes list row i.
	 */
	private List<String> items = null;
	private List<String> paths = null;
	private List<String> dates = null;
	public ProgressDialog myProcess2Dialog = null;
	String glb_WEB_CONTENT="";
	private AdView adView;
	private String LINK2NEWS="http://www.thsrc.com.tw/tw/News/Index";
	private String LINK2NEWS_OLD="http://www.thsrc.com.tw/tc/about/ab_news.asp?page=2";
	
	 /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.news);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(this.getString(R.string.ad_code_med));
		// The banner goes into the MYADD2_Layout container from the news layout.
		LinearLayout ad2layout = (LinearLayout) findViewById(R.id.MYADD2_Layout);
		ad2layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);     
        process2getWEB_CONTENT( LINK2NEWS, "讀取最新消息..");
        // Long-pressing a row then opens the share context menu.
        registerForContextMenu(getListView());
        
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The order arguments 7 and 5 put the update item before the browse item.
		menu.add(0, MENU_NEXT, 7, "前往網頁.. ").setIcon(android.R.drawable.ic_menu_search);
		menu.add(0, MENU_UPDATE, 5, "更新消息... ").setIcon(android.R.drawable.ic_menu_recent_history);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Menu item ids, matched in onOptionsItemSelected.
	 */
	protected static final int MENU_UPDATE =1;
	protected static final int MENU_NEXT = 4;
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
			case MENU_UPDATE:
		        process2getWEB_CONTENT( LINK2NEWS, "讀取最新消息..");
				break;
			case MENU_NEXT:
		        Uri link = Uri.parse(LINK2NEWS);
		        Intent it = new Intent(Intent.ACTION_VIEW, link);
			    startActivity(it);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes paths directly; the last row is the extra entry pointing to the news
        // index.
        Uri link = Uri.parse(paths.get(position));
        Intent it = new Intent(Intent.ACTION_VIEW, link);
	    startActivity(it);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("要如何處理這個項目?");
        menu.add(0, Long2click2SHARE, 0, "分享這篇高鐵新聞..");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row; its link and title form the shared text.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			case Long2click2SHARE:
		        Intent sharing2FB_it = new Intent(android.content.Intent.ACTION_SEND);
		        sharing2FB_it.setType("text/plain");
		    	sharing2FB_it.putExtra(android.content.Intent.EXTRA_SUBJECT, "與您分享此篇高鐵新聞");
		        sharing2FB_it.putExtra(android.content.Intent.EXTRA_TEXT, paths.get(info.position)+"\n"+items.get(info.position)+"\n\n\t"
		        		+ " 由 <高鐵早鳥Booking>分享~ "
		        		+ getString(R.string.star5_path_all_short)
		        		);
		        startActivity(Intent.createChooser(sharing2FB_it, getTitle()));
				break;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}
	

	/**
	 * Context menu item id for sharing.
	 */
	protected static final int Long2click2SHARE = 7;


	/**
	 * Rebuilds the three lists from glb_WEB_CONTENT. Each line containing /tw/News/Detail/ yields
	 * a link, a title taken from title ="..." on the same line, and a date taken from
	 * <strong>...</strong> on the next line; a missing piece is stored as null. For a line like <a
	 * href="/tw/News/Detail/42" title ="Delay">, the path is the site address plus
	 * /tw/News/Detail/42 and the item is Delay.
	 */
	private void Catch_title()
	{
		String link_head="/tw/News/Detail/";
		String link_end="\"";
		String date_head="<strong>";
		String date_end="</strong>";
		
		items = new ArrayList<String>();
		paths = new ArrayList<String>();
		dates = new ArrayList<String>();
		int echo_ptr=0;
		int echo_length=glb_WEB_CONTENT.length();
		
		int findbagin=0;
		int findend=0;
		// Each pass reads from one past echo_ptr to the next newline, so each line is read once
		// and the first pass skips the content's first character. Scanning stops when 10 or fewer
		// characters remain after echo_ptr, so an empty page yields only the final extra row.
		while(echo_ptr+10 < echo_length)
		{
			findbagin=echo_ptr+1;
			findend=glb_WEB_CONTENT.indexOf("\n", findbagin);
			// The last line may end without a newline.
			if(findend==-1) findend=echo_length;
			String sub=glb_WEB_CONTENT.substring(findbagin, findend);

			if(sub.indexOf(link_head)!=-1)
			{
				String targetLINK = link_head+getSubString(link_head, link_end, sub);
				paths.add("http://www.thsrc.com.tw"+targetLINK);
				String header2tmpITEM = getSubString("title =\"", "\"", sub);
				items.add(header2tmpITEM);
				
				// the date sits on the line after the link
				findbagin=Math.min(findend+1, echo_length);
				findend=glb_WEB_CONTENT.indexOf("\n", findbagin);
				if(findend==-1) findend=echo_length;
				sub=glb_WEB_CONTENT.substring(findbagin, findend);
				String header2tmpDATE = getSubString(date_head, date_end, sub);
				dates.add(header2tmpDATE);

			}
			
			// Continues after the date line when one was read.
			echo_ptr=findend;
		}
		// Final row: no date, the news index link and its label.
		dates.add("");
		paths.add(LINK2NEWS);
		items.add("更多新聞...");
		setListAdapter(new MyAdapter2title(this,items,dates));
	}
	
	/**
	 * Appends entries from an older page layout to the existing lists without clearing them. A
	 * line containing class="news_list_d"> is followed by a date line starting with "2" and ending
	 * at </td>, then one skipped line and a link line.
	 */
	void pre_load_next()
	{
		int echo_ptr=0;
		int echo_length=glb_WEB_CONTENT.length();
		
		int findbagin=0;
		int findend=0;
		while(echo_ptr+10 < echo_length)
		{
			findbagin=echo_ptr+1;
			findend=glb_WEB_CONTENT.indexOf("\n", findbagin);
			String sub=glb_WEB_CONTENT.substring(findbagin, findend);
			
			int findTitle = findbagin;
			findTitle=sub.indexOf("class=\"news_list_d\">");
			if(findTitle!=-1)
			{
				findbagin=findend+1;
				findend=glb_WEB_CONTENT.indexOf("\n", findbagin);
				sub=glb_WEB_CONTENT.substring(findbagin, findend);
				String header2tmpDATE_pre = getSubString("2", "</td>", sub);
				// getSubString drops its head, so the leading "2" is put back; a path and item are
				// added only with a date, keeping the lists the same length.
				if(header2tmpDATE_pre!=null)
				{
					String header2tmpDATE=("2"+header2tmpDATE_pre);
					dates.add(header2tmpDATE);

					// skip one line, then read the link line
					findbagin=findend+1;
					findend=glb_WEB_CONTENT.indexOf("\n", findbagin);
					findbagin=findend+1;
					findend=glb_WEB_CONTENT.indexOf("\n", findbagin);
					sub=glb_WEB_CONTENT.substring(findbagin, findend);
					String header2tmpPATH_pre = getSubString("<a href=\"", "\">", sub);
					paths.add("http://www.thsrc.com.tw/tc/about/"+header2tmpPATH_pre);
					
					String header2tmpITEM = getSubString("\">", "</a>", sub);
					items.add(header2tmpITEM);
				}
			}
			
			echo_ptr=findend;
		}
		setListAdapter(new MyAdapter2title(this,items,dates));
	}
	
	/**
	 * Shows a cancellable spinner, fetches link2show on a new thread into glb_WEB_CONTENT, then
	 * posts message 1 from finally, so the list is rebuilt even after a failure. GET2getWEB_AUTO
	 * returns an empty string on error, which leaves only the final extra row.
	 */
	public void process2getWEB_CONTENT( final String link2show, String msg2loading)
    { 
    	myProcess2Dialog = ProgressDialog.show(this,msg2loading, "請稍待..", true, true); 
    	new Thread() { 
    		@Override
    		public void run() 
    		{
    			try{
    				glb_WEB_CONTENT = GET2getWEB_AUTO(link2show);
    				} 
    			catch (Exception e)
    			{ 
    				Log.e("tag", e.getMessage());
    				return;
    			}
    			finally{ 
    				Message msg_listData = new Message();
    				msg_listData.what=1;
    				handler.sendMessage(msg_listData);
    				myProcess2Dialog.dismiss();
    			} 
    		}
    	}.start(); 
    }

	/**
	 * Returns the text between the first head in target and the next tail found at least one
	 * character after it, or null when no such tail exists. For head <strong>, tail </strong> and
	 * target <strong>1/2</strong>, the head ends at 8, the tail is found at 11, and the result is
	 * 1/2.
	 */
	private String getSubString(String head, String tail, String target){
		String temp=null;
		int cursor = 0;
		cursor = target.indexOf(head, 0) + head.length();
		int start2offset = cursor;
		cursor = target.indexOf(tail, start2offset+1);
		int end2offset = cursor;
		if(end2offset>start2offset)
		{
			temp = target.substring(start2offset, end2offset);	
		}
		return temp;
		}
	
	/**
	 * Blocking GET, run on the worker thread from process2getWEB_CONTENT. Returns the body, or an
	 * empty string when the request throws or has no entity; EntityUtils.toString uses the
	 * response charset, falling back to ISO-8859-1.
	 */
	public static String GET2getWEB_AUTO(String Rlink){
        String strRet = "";
        try {
        	HttpGet GET2LINK=new HttpGet(Rlink); 
        	HttpClient GETClient=new DefaultHttpClient();
			HttpResponse httpResponse = GETClient.execute(GET2LINK); 
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				strRet = EntityUtils.toString(httpEntity);}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }
	
	/**
	 * Blocking POST with no body that decodes the response as UTF-8; on failure it shows the error
	 * in a toast and returns null.
	 */
	public String post2getWEB(String Rlink)
	{
		String post2kz=null;
		try {
			HttpPost POST2LINK=new HttpPost(Rlink); 
			HttpClient POSTClient=new DefaultHttpClient();
			HttpResponse httpResponse = POSTClient.execute(POST2LINK); 
			post2kz = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} 
		catch (Exception e) {
			Toast.makeText(news.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
			}
		return post2kz;
	}

	 /**
	  * Created on the main thread, so its messages run there, as setListAdapter needs. Message 1
	  * rebuilds the list after a fetch; message 3 shows a toast and appends the older-layout
	  * entries.
	  */
	 private Handler handler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			 case 1:
				// 載入datalist 
				Catch_title();
				Log.i("news", glb_WEB_CONTENT);
				break;
			 case 3:
				Toast.makeText(news.this, "預載完成!", Toast.LENGTH_SHORT).show();
				pre_load_next();
				break;
			 default:
				break;
			 }
			 super.handleMessage(msg);
		 }
	 };

}
