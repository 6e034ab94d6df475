/*
 * Checks the news screen, which fetches an index page on its own thread and lists each linked
 * headline with its date, followed by a last row for more news. A local HTTP handler serves
 * whatever page holds and counts fetches. A test can therefore change the page before a refetch
 * and wait until that many fetches are done. The tests then tap rows, long-press a row to share it
 * and use the menu.
 */
package obderel.earlybird_HSR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Serves the news index on 127.0.0.1:80, where the hosts file points www.thsrc.com.tw. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Each item is a link whose title attribute is the headline and whose strong text is the date.
	 * The second item's href is the one the tapping test expects to open.
	 */
	private static final String PAGE = "<html>\n<ul>\n"
			+ "<li><a href=\"/tw/News/Detail/a1b2\" title =\"高鐵加開班次\">\n"
			+ "<strong>2026/12/01</strong></a></li>\n"
			+ "<li><a href=\"/tw/News/Detail/c3d4\" title =\"春節疏運\">\n"
			+ "<strong>2026/12/10</strong></a></li>\n"
			+ "</ul>\n</html>\n";
	private HttpServer server;
	private String page = PAGE;
	private int fetches;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/tw/News/Index", exchange -> {
			fetches++;
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// HttpServer reads -1 as no body and 0 as a chunked body, so an empty page is sent
			// with no body at all.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Waits for the fetch thread to hand the page to the screen's handler. */
	private ListAdapter listed(news activity, int fetch) throws InterruptedException {
		// For up to 500 rounds of 10 ms, this waits for the fetch count to reach fetch and the
		// progress dialog to close. It idles the main looper each round so posted messages run.
		for (int i = 0; i < 500 && (fetches < fetch || activity.myProcess2Dialog.isShowing()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle lets the last posted update install the adapter.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getListAdapter();
	}

	private String row(ListAdapter adapter, int position, int textId) {
		// getView with no recycled view and no parent builds a fresh row to read.
		return ((TextView) adapter.getView(position, null, null).findViewById(textId)).getText().toString();
	}

	@Test
	public void openingListsHeadlinesWithDatesThenMore() throws Exception {
		news activity = Robolectric.setupActivity(news.class);
		ListAdapter adapter = listed(activity, 1);
		// Two headlines plus the more-news row, with each headline's date in the second text.
		assertEquals(3, adapter.getCount());
		assertEquals("高鐵加開班次", row(adapter, 0, android.R.id.text1));
		assertEquals("2026/12/01", row(adapter, 0, android.R.id.text2));
		assertEquals("春節疏運", row(adapter, 1, android.R.id.text1));
		assertEquals("2026/12/10", row(adapter, 1, android.R.id.text2));
		assertEquals("更多新聞...", row(adapter, 2, android.R.id.text1));
		assertTrue(((LinearLayout) activity.findViewById(R.id.MYADD2_Layout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void emptyPageLeavesOnlyMore() throws Exception {
		page = "";
		news activity = Robolectric.setupActivity(news.class);
		ListAdapter adapter = listed(activity, 1);
		// An empty page still yields the more-news row.
		assertEquals(1, adapter.getCount());
		assertEquals("更多新聞...", row(adapter, 0, android.R.id.text1));
	}

	@Test
	public void pageEndingWithoutNewlineStillLists() throws Exception {
		page = "<html>\n<li><a href=\"/tw/News/Detail/a1b2\" title =\"高鐵加開班次\"></a></li>";
		news activity = Robolectric.setupActivity(news.class);
		ListAdapter adapter = listed(activity, 1);
		// The last line is parsed even without a trailing newline. With no strong tag, the date is
		// empty.
		assertEquals(2, adapter.getCount());
		assertEquals("高鐵加開班次", row(adapter, 0, android.R.id.text1));
		assertEquals("", row(adapter, 0, android.R.id.text2));
	}

	@Test
	public void tappingRowOpensItsLinkAndLastRowTheIndex() throws Exception {
		news activity = Robolectric.setupActivity(news.class);
		listed(activity, 1);
		ListView list = activity.getListView();
		// A headline row opens its relative href joined to the site root; the last row opens the
		// index itself.
		list.performItemClick(null, 1, 1);
		assertEquals("http://www.thsrc.com.tw/tw/News/Detail/c3d4", shadowOf(activity).getNextStartedActivity().getDataString());
		list.performItemClick(null, 2, 2);
		assertEquals("http://www.thsrc.com.tw/tw/News/Index", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void longPressSharesLinkAndHeadline() throws Exception {
		news activity = Robolectric.setupActivity(news.class);
		listed(activity, 1);
		ListView list = activity.getListView();
		// The list needs a layout pass before it has child views to long-press.
		list.layout(0, 0, 480, 800);
		list.showContextMenuForChild(list.getChildAt(0));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The context menu's first item shares the row. The shared text starts with the link, then
		// the headline, each followed by a newline.
		assertEquals("分享這篇高鐵新聞..", menu.getListView().getAdapter().getItem(0).toString());
		menu.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("http://www.thsrc.com.tw/tw/News/Detail/a1b2\n高鐵加開班次\n"));
	}

	@Test
	public void menuUpdatesAndOpensTheIndex() throws Exception {
		news activity = Robolectric.setupActivity(news.class);
		listed(activity, 1);
		// The page is cut to its first item before the update, so the second fetch must list one
		// headline plus the more row.
		page = PAGE.substring(0, PAGE.indexOf("<li><a href=\"/tw/News/Detail/c3d4")) + "</ul>\n</html>\n";
		shadowOf(activity).clickMenuItem(news.MENU_UPDATE);
		assertEquals(2, listed(activity, 2).getCount());
		// MENU_NEXT opens the index page.
		shadowOf(activity).clickMenuItem(news.MENU_NEXT);
		assertEquals("http://www.thsrc.com.tw/tw/News/Index", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
