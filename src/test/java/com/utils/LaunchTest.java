/*
 * Launches the app as the launcher would. It resolves the launcher activity from the manifest,
 * starts a local server whose JSON names an ad app id, and waits until "AId" appears in the
 * default preferences. It then runs the main looper for 3 s so that the splash starts MainActivity
 * and finishes. After checking that the ads service was started with the served id, it builds the
 * home screen from that same intent, and it saves a screenshot of each screen.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestHost.registerMediaStore;
import static support.TestHost.screenshot;
import static support.TestHost.serve;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.alvaza.watermarkvideo.MainActivity;
import com.alvaza.watermarkvideo.R;
import com.google.android.gms.ads.MobileAds;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the app in its host, from the launcher to the home screen, with a PNG of each
 * screen in target/. Run it alone with mvn -q test -Dtest=LaunchTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	/**
	 * The local server sends this in its reply, and MobileAds.appId must hold it by the end of the
	 * launch.
	 */
	static final String AD_APP_ID = "ca-app-pub-1234567890123456~6543210987";

	@Test
	public void launcherShowsSplashThenHomeAndStartsTheAdsServiceWithTheServedId() throws Exception {
		HttpServer server = serve(() -> "{\"AType\":\"3\",\"AId\":\"" + AD_APP_ID + "\"}");
		registerMediaStore();
		// Cleared so that a value left by an earlier test in the same run does not carry over.
		MyApplication.adsInitialized = false;
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertNotNull(MyApplication.database);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		// Taken from the resolved entry rather than named, so the test follows whichever activity
		// the manifest marks as the launcher.
		Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(start, launcher).setup().get();
		screenshot(splash, "screen-splash");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
		// Polls up to 1000 times at 10 ms each, about 10 s in all, until the reply has been
		// stored; the server is stopped only after that.
		for (int i = 0; i < 1000 && !prefs.contains("AId"); i++) Thread.sleep(10);
		server.stop(0);

		// Runs 3 s of main-looper time so that delayed work, such as the move from splash to home,
		// has run before the checks.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(AD_APP_ID, MobileAds.appId);

		Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(home.findViewById(R.id.start).isShown());
		assertTrue(home.findViewById(R.id.mycreation).isShown());
		screenshot(home, "screen-home");
	}
}
