/*
 * Runs the app from the splash screen to the home screen, whose banner gallery is filled from the
 * shop server's reply once the main looper has run it.
 */
package com.norvalor;

import static com.norvalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.GridView;

import com.norvalor.activity.HomeActivity;
import com.norvalor.activity.SplashActivity;
import com.norvalor.util.MCResource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void splashOpensHomeWithTheServersBanners() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Splash finishes by itself, so the test polls until it does instead of stepping a fixed
		// delay.
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		MCResource res = MCResource.getInstance(home);
		Gallery gallery = home.findViewById(res.getViewId("gallery"));
		// The gallery gets its adapter only after the banners arrive, hence the wait; the six
		// tiles are there at once.
		waitFor(() -> gallery.getAdapter() != null);
		assertEquals(3, gallery.getAdapter().getCount());
		GridView tiles = home.findViewById(res.getViewId("location_list"));
		assertEquals(6, tiles.getAdapter().getCount());
	}
}
