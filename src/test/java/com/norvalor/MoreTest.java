/*
 * Checks the more screen's five rows and the screens that only show content and go back, resolving
 * view and string ids by name through MCResource for the Robolectric application. The shop server
 * is started once for the class, as in the other tests.
 */
package com.norvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.norvalor.activity.AboutActivity;
import com.norvalor.activity.HelpActivity;
import com.norvalor.activity.HomeActivity;
import com.norvalor.activity.MoreActivity;
import com.norvalor.activity.RecentlyActivity;
import com.norvalor.activity.ShopInfoActivity;
import com.norvalor.activity.ShopListActivity;
import com.norvalor.activity.TuiJianActivity;
import com.norvalor.activity.WebActivity;
import com.norvalor.util.MCResource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Looks the id up by name on each call; nothing is kept between tests.
	 */
	private static int id(String name) {
		return MCResource.getInstance(RuntimeEnvironment.getApplication()).getViewId(name);
	}

	private static String string(String name) {
		MCResource res = MCResource.getInstance(RuntimeEnvironment.getApplication());
		return RuntimeEnvironment.getApplication().getString(res.getStringId(name));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void moreRowsOpenTheirScreensOrToast() {
		MoreActivity more = start(MoreActivity.class, null);
		ListView list = more.findViewById(id("location_list"));
		assertEquals(5, list.getAdapter().getCount());
		// Each click is read back with getNextStartedActivity, which removes the intent, so the
		// next row's check sees only its own start.
		shadowOf(list).performItemClick(0);
		assertEquals(RecentlyActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(1);
		assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(2);
		// Row 2 only opens the dialer with a tel URI; it does not place the call.
		Intent dial = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());
		// Rows 3 and 4 start nothing and only show a toast each, read right after each click.
		shadowOf(list).performItemClick(3);
		assertEquals(string("yijingshizuixinbanben"), ShadowToast.getTextOfLatestToast());
		shadowOf(list).performItemClick(4);
		assertEquals(string("qingchuhuancunchenggong"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void simpleScreensShowAndGoBack() {
		// About and help share the back id and both finish on it.
		for (Class<? extends Activity> type : new Class[] { AboutActivity.class, HelpActivity.class }) {
			Activity screen = start(type, null);
			screen.findViewById(id("back")).performClick();
			assertTrue(screen.isFinishing());
		}
		// WebActivity loads the url extra unchanged into its WebView.
		WebActivity web = start(WebActivity.class, new Intent().putExtra("url", "http://127.0.0.1/help.html"));
		assertEquals("http://127.0.0.1/help.html", shadowOf((WebView) web.findViewById(id("webview"))).getLastLoadedUrl());
		web.findViewById(id("back")).performClick();
		assertTrue(web.isFinishing());
		TuiJianActivity tuijian = start(TuiJianActivity.class, null);
		tuijian.findViewById(id("back_text")).performClick();
		assertTrue(tuijian.isFinishing());
		// The shop list's back does not just finish; it starts the home screen.
		ShopListActivity shops = start(ShopListActivity.class, null);
		shops.findViewById(id("back_text")).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(shops).getNextStartedActivity().getComponent().getClassName());
		// ShopInfoActivity starts without extras and still inflates its gallery.
		assertNotNull(start(ShopInfoActivity.class, null).findViewById(id("productGallery")));
	}
}
