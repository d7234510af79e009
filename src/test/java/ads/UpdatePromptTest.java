/*
 * Robolectric tests for the update prompt that MainActivity shows at launch from the V_, V_force
 * and V_again preferences. Each open writes those preferences, builds a fresh MainActivity and
 * returns the newest AlertDialog. A newer version shows the negative button and a neutral one that
 * turns showupdate off. A forced one shows only the positive button, and an older version brings
 * no new dialog.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestHost.app;
import static support.TestHost.keepHttpLocal;
import static support.TestHost.registerMediaStore;
import static support.TestHost.resetRating;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.alvaza.watermarkvideo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

	@Before
	public void setUp() throws Exception {
		keepHttpLocal(0);
		// Rating state is reset so that the rating dialog appears only on the launch the first
		// test expects.
		resetRating();
		registerMediaStore();
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static AlertDialog open(String version, int force, int again) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("V_", version)
				.putInt("V_force", force).putInt("V_again", again).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionPromptsUntilShowAgainIsDeclined() {
		AlertDialog dialog = open("5", 0, 1);
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the click before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		HouseAdsTest.assertOpensStore(app().getPackageName(), shadowOf(app()).getNextStartedActivity());

		AlertDialog again = open("5", 0, 1);
		// The neutral button records showupdate as false, so the next launch skips the update
		// prompt.
		again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("showupdate", true));
		// the third launch brings the rating dialog instead
		assertNotEquals("Update", shadowOf(open("5", 0, 1)).getTitle());
	}

	@Test
	public void forcedUpdateOpensItsTargetAndAnOlderVersionPromptsNothing() {
		// A V_ starting with p_ names another package, which the positive button opens instead of
		// this app.
		AlertDialog dialog = open("p_com.other.app", 1, 0);
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HouseAdsTest.assertOpensStore("com.other.app", shadowOf(app()).getNextStartedActivity());

		// Version 1 is older, so no new dialog appears and the latest one is still the forced
		// prompt.
		assertSame(dialog, open("1", 0, 0));
	}
}
