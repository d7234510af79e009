/*
 * Robolectric tests for the house ad paths, with HTTP kept local and the network reported as
 * connected. They cover the banner's generated HTML, its visibility and BannerId counting by page
 * title, its JavaScript tap and its fallback from an ad unit. They also cover the interstitial's
 * rotation through rows and its promotion screen, and FCM push messages routed by type to the
 * store, the promotion screen or a notification.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestHost.app;
import static support.TestHost.keepHttpLocal;
import static support.TestHost.network;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaza.watermarkvideo.R;
import com.google.firebase.messaging.RemoteMessage;
import com.utils.MyActivity;
import com.utils.MyApplication;
import com.utils.MyFcmService;
import com.utils.MyJavascriptInterface;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
	SharedPreferences prefs;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		keepHttpLocal(0);
		network(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(app());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static void assertOpensStore(String pn, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + pn, intent.getDataString());
	}

	@Test
	public void bannerPageCarriesTheRowAndShowsOnlyUnderItsTitle() {
		// The values fill id, pn, image address, pn_ and pn_check in that order, as the HTML
		// assertions below confirm.
		MyApplication.database.execSQL("INSERT INTO myBanner VALUES(?,?,?,?,?)",
				new Object[]{1, "com.promo.one", "http://img/b.gif", "x", "y"});
		// AType 0 keeps this first load on the house banner; the end of the test switches to 3
		// with an ad unit.
		prefs.edit().putInt("AType", 0).commit();
		LinearLayout layout = new LinearLayout(activity);
		AdBannerLoader.loadBanner(activity, layout);

		AdWebView web = (AdWebView) layout.getChildAt(0);
		// The page is loaded as Base64 data, so its HTML is decoded before it is searched.
		String html = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT));
		assertTrue(html, html.contains("src=\"http://img/b.gif\""));
		assertTrue(html, html.contains("myad.onClick('com.promo.one','x','y')"));

		// Robolectric's WebView renders no page: it reports the last loaded address as the title
		web.loadUrl("MyTITLE");
		// The client's onPageFinished is called directly, with the title now MyTITLE, to run the
		// visibility check.
		shadowOf(web).getWebViewClient().onPageFinished(web, "data:");
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(1, prefs.getInt("BannerId", 0));
		web.loadUrl("Not found");
		shadowOf(web).getWebViewClient().onPageFinished(web, "data:");
		assertEquals(View.GONE, web.getVisibility());
		// Only the successful title advances BannerId; the not-found page hides the view and
		// leaves the counter at 1.
		assertEquals(1, prefs.getInt("BannerId", 0));

		((MyJavascriptInterface) shadowOf(web).getJavascriptInterface("myad")).onClick("com.promo.one", "x", "y");
		assertOpensStore("com.promo.one", shadowOf(app()).getNextStartedActivity());

		// With an ad unit the ads service is tried first; its failed load falls back to the house banner
		prefs.edit().putInt("AType", 3).putString("ABanner", "unit").commit();
		LinearLayout second = new LinearLayout(activity);
		AdBannerLoader.loadBanner(activity, second);
		// After the failed ads-service load, the layout's child is the house banner's AdWebView.
		assertTrue(second.getChildAt(0) instanceof AdWebView);
	}

	@Test
	public void houseInterstitialShowsRowsInTurnAndItsOkOpensTheStore() {
		MyApplication.database.execSQL("INSERT INTO myInterstitial VALUES(1,'com.a','u','','','Title A','Text A','Get A','Later')");
		MyApplication.database.execSQL("INSERT INTO myInterstitial VALUES(2,'com.b','u','','','Title B','Text B','Get B','')");
		// RandomInterstitial is unset, so counter 0 picks com.a, the first of the id-ordered rows,
		// and the second call, at counter 1, picks com.b.
		HouseInterstitial.show(activity);
		Intent first = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.a", first.getStringExtra("pn"));
		HouseInterstitial.show(activity);
		Intent second = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), second.getComponent().getClassName());
		assertEquals("2", second.getStringExtra("type"));
		assertEquals("com.b", second.getStringExtra("pn"));

		// The captured intent is replayed into a real MyActivity so that its layout shows the
		// extras.
		MyActivity screen = Robolectric.buildActivity(MyActivity.class, second).setup().get();
		assertEquals("Title B", ((TextView) screen.findViewById(R.id.TextViewtitle)).getText().toString());
		assertEquals("Text B", ((TextView) screen.findViewById(R.id.TextViewContent)).getText().toString());
		assertEquals("Get B", ((TextView) screen.findViewById(R.id.btnOK)).getText().toString());
		// Row B's btnCancel is empty, and the screen hides that button.
		assertEquals(View.GONE, screen.findViewById(R.id.btnCancel).getVisibility());
		screen.findViewById(R.id.btnOK).performClick();
		assertOpensStore("com.b", shadowOf(screen).getNextStartedActivity());
		// OK both opens the store and finishes the screen.
		assertTrue(screen.isFinishing());
	}

	static void push(MyFcmService service, String type, String pn, String inApp) {
		// Builds the my_fcm_array JSON payload; oldAd, title and content are fixed, and only type,
		// pn and InApp vary.
		service.onMessageReceived(new RemoteMessage(Map.of("my_fcm_array", "{\"type\":\"" + type + "\",\"pn\":\"" + pn
				+ "\",\"pn_\":\"\",\"pn_check\":\"\",\"InApp\":\"" + inApp + "\",\"oldAd\":\"1\",\"title\":\"New\",\"content\":\"Try\"}")));
	}

	@Test
	public void pushPromotionFollowsItsTypeAndPromotesAnOldAdOnce() {
		MyFcmService service = Robolectric.buildService(MyFcmService.class).create().get();
		push(service, "0", "com.p0", "0");
		Intent store = shadowOf(app()).getNextStartedActivity();
		assertOpensStore("com.p0", store);
		// The start comes from a service, not an Activity, so it carries FLAG_ACTIVITY_NEW_TASK.
		assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		push(service, "0", "com.p0", "0");
		// Pushing the same old ad again starts nothing, so it is promoted only once.
		assertNull(shadowOf(app()).getNextStartedActivity());

		push(service, "2", "com.p2", "0");
		Intent screen = shadowOf(app()).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), screen.getComponent().getClassName());
		assertEquals("New", screen.getStringExtra("title"));

		push(service, "1", "com.p1", "0");
		NotificationManager manager = app().getSystemService(NotificationManager.class);
		// Type 1 posts a notification instead of starting an activity, titled from the payload.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		assertEquals("New", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());

		push(service, "0", "com.in.app", "1");
		// With InApp 1, a type 0 push starts no store page.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
