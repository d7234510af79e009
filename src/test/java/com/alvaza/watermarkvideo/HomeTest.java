/*
 * Tests the home screen MainActivity. It asks for storage permission and, on refusal, offers to
 * ask again or exit. It lists existing app-folder videos newest first with their size in MB, and
 * picks a video through a chooser to open the editor. Its interstitial ad is gated by counts and
 * times in the default SharedPreferences, which the test and the activity share. It also covers
 * rate and share, and the rating dialog on the third launch. setUp resets the rating state and the
 * media store before each test.
 */
package com.alvaza.watermarkvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestHost.addVideo;
import static support.TestHost.app;
import static support.TestHost.keepHttpLocal;
import static support.TestHost.registerMediaStore;
import static support.TestHost.resetRating;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.model.VideoInfo;
import app.watermark.ui.MainAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	File folder;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		keepHttpLocal(0);
		resetRating();
		registerMediaStore();
		folder = new File(Environment.getExternalStorageDirectory(), "Video Watermark");
		prefs = PreferenceManager.getDefaultSharedPreferences(app());
	}

	static MainActivity open() {
		// Builds the activity and runs it through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the main looper so that the dialog button's handler and anything it posts finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void refusedPermissionOffersToAskAgainOrExit() {
		MainActivity home = open();
		// The request object is kept so the check at 771 can tell, by identity, that a new request
		// was made.
		Object request = shadowOf(home).getLastRequestedPermission();
		assertEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		// -1 is Android's PERMISSION_DENIED, which brings up the dialog.
		home.onRequestPermissionsResult(185, new String[]{STORAGE}, new int[]{-1});
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNotSame("asked again", request, shadowOf(home).getLastRequestedPermission());
		home.onRequestPermissionsResult(185, new String[]{STORAGE}, new int[]{-1});
		// The neutral button exits by finishing the activity.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(home.isFinishing());
	}

	@Test
	public void listsTheAppFolderVideosThatExistNewestFirst() throws Exception {
		shadowOf(app()).grantPermissions(STORAGE);
		addVideo(new File(folder, "old.mp4"), 1048576, 3000, 1000);
		addVideo(new File(folder, "gone.mp4"), 10, 3000, 1500);
		new File(folder, "gone.mp4").delete();
		// 2621440 bytes is 2.5 × 1048576, listed as "2.5"; gone.mp4 has no file and
		// Camera/other.mp4 is outside the folder, so neither is listed.
		addVideo(new File(folder, "new.mp4"), 2621440, 5000, 2000);
		addVideo(new File(folder.getParentFile(), "Camera/other.mp4"), 10, 3000, 3000);
		open();
		List<String> rows = new ArrayList<>();
		for (VideoInfo item : MainActivity.videoItems) rows.add(item.title + " " + item.size);
		assertEquals(List.of("new.mp4 2.5", "old.mp4 1"), rows);
	}

	@Test
	public void startPicksAVideoAndOpensTheEditor() throws Exception {
		shadowOf(app()).grantPermissions(STORAGE);
		File clip = new File(folder.getParentFile(), "Movies/clip.mp4");
		Uri uri = addVideo(clip, 10, 3000, 1000);
		MainActivity home = open();
		home.findViewById(R.id.start).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("video/*", pick.getType());
		// a video with no path on this device opens no editor
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/99")));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Video could not be opened", ShadowToast.getTextOfLatestToast());
		// A uri that the store can map to a file opens the editor with that file's absolute path.
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoCropActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(clip.getAbsolutePath(), editor.getStringExtra("videofilename"));
	}

	@Test
	public void interstitialWaitsOutItsHoursAfterTheClickLimitAndListenersCountAndNavigate() {
		shadowOf(app()).grantPermissions(STORAGE);
		// With the click count at 2 and the click time set to now, no interstitial is made.
		prefs.edit().putInt("AInt", 1).putInt("AC", 2).putInt("ATime", 1).putInt("AdmobIClickCount", 2)
				.putLong("AdmobIClickTime", System.currentTimeMillis()).commit();
		assertNull(open().interstitialAd);
		// Moving the click time 2 hours back lets the ad load and resets the click count to 0.
		prefs.edit().putLong("AdmobIClickTime", System.currentTimeMillis() - 2 * 3600000L).commit();
		MainActivity home = open();
		assertNotNull(home.interstitialAd);
		assertEquals(0, prefs.getInt("AdmobIClickCount", -1));

		MainAdListener listener = new MainAdListener(home, prefs);
		// A click adds one to the count and stamps the current time.
		listener.onAdClicked();
		assertEquals(1, prefs.getInt("AdmobIClickCount", 0));
		assertTrue(System.currentTimeMillis() - prefs.getLong("AdmobIClickTime", 0) < 60000);
		home.nextAction = 1;
		// When nextAction is 1, closing the ad starts MyCreation.
		listener.onAdClosed();
		assertEquals(MyCreation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** An app on the device that views addresses of this scheme. */
	static void install(String pkg, String scheme) {
		// Registers a made-up viewer activity in the package and gives it a VIEW filter for the
		// scheme.
		ComponentName viewer = new ComponentName(pkg, pkg + ".View");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	@Test
	public void rateOpensTheStoreAppOrItsPageShareSendsTheLinkAndRatingComesOnTheThirdLaunch() {
		shadowOf(app()).grantPermissions(STORAGE);
		String page = "https://play.google.com/store/apps/details?id=" + app().getPackageName();
		MainActivity home = open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		home.findViewById(R.id.share).performClick();
		Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));

		// From here, starting an intent that no installed activity matches fails, so what rate
		// opens depends on the apps installed below.
		shadowOf(app()).checkActivities(true);
		install("com.android.browser", "https");
		home.findViewById(R.id.rate).performClick();
		// With only a browser for https, rate opens the store's web page.
		assertEquals(page, shadowOf(home).getNextStartedActivity().getDataString());
		install("com.android.vending", "market");
		home.findViewById(R.id.rate).performClick();
		// Once an app handles market, rate opens the market address instead.
		assertEquals("market://details?id=" + app().getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		open();
		// The launches before this one show no dialog; the third launch shows the rating dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
