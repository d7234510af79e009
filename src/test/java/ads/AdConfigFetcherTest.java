/*
 * Robolectric tests for AdConfigFetcher against a local HTTP server from TestHost.serve that
 * returns one JSON configuration and counts requests. With a network, doInBackground must return
 * true and copy the scalar keys into default shared preferences, numbers as ints and ids and V_ as
 * strings. It must also store only the banner and interstitial rows whose package is not
 * installed. Without a network it must return false before any request or write.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestHost.app;
import static support.TestHost.network;
import static support.TestHost.serve;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigFetcherTest {
	/**
	 * Each list holds one promoted package and com.installed.app, which setUp installs, so the
	 * fetcher keeps one row and drops one per table.
	 */
	static final String CONFIG = "{\"AType\":\"3\",\"AInt\":\"1\",\"ABan\":\"0\",\"AId\":\"app-id\","
			+ "\"ABanner\":\"banner-id\",\"AInterstitial\":\"inter-id\",\"V_\":\"7\",\"V_pn_\":\"g\","
			+ "\"V_pn_check\":\"0\",\"V_force\":\"1\",\"V_again\":\"1\",\"RandomBanner\":\"0\",\"RandomInterstitial\":\"1\","
			+ "\"myBanner\":[" + banner("com.promo.one") + "}," + banner("com.installed.app") + "}],"
			+ "\"myInterstitial\":[" + interstitial("com.promo.two") + "," + interstitial("com.installed.app") + "]}";
	HttpServer server;
	int requests;

	/** A row left open, so that an interstitial can add its fields. */
	static String banner(String pn) {
		// The closing brace is left off: CONFIG closes banner rows itself, while interstitial
		// appends the popup fields and then closes.
		return "{\"id\":\"1\",\"pn\":\"" + pn + "\",\"imgUrl\":\"http://img/" + pn + ".gif\",\"pn_\":\"a\",\"pn_check\":\"b\"";
	}

	static String interstitial(String pn) {
		return banner(pn) + ",\"title\":\"T\",\"content\":\"C\",\"btnOK\":\"OK\",\"btnCancel\":\"No\"}";
	}

	@Before
	public void serveConfig() throws Exception {
		server = serve(() -> {
			requests++;
			return CONFIG;
		});
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.installed.app";
		// Robolectric's package manager now knows this package, so a lookup for it succeeds as for
		// an installed app.
		shadowOf(app().getPackageManager()).installPackage(installed);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	static List<String> packages(String table) {
		List<String> pns = new ArrayList<>();
		try (Cursor c = MyApplication.database.rawQuery("select pn from " + table, null)) {
			while (c.moveToNext()) pns.add(c.getString(0));
		}
		return pns;
	}

	@Test
	public void fetchStoresPreferencesAndRowsOfAppsNotInstalled() {
		network(true);
		// doInBackground runs directly on the test thread, so the fetch and all writes finish
		// before the assertions.
		assertTrue(new AdConfigFetcher(app()).doInBackground(""));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		assertEquals(3, prefs.getInt("AType", 0));
		assertEquals(1, prefs.getInt("AInt", 0));
		assertEquals(0, prefs.getInt("ABan", 1));
		assertEquals("app-id", prefs.getString("AId", ""));
		assertEquals("banner-id", prefs.getString("ABanner", ""));
		assertEquals("inter-id", prefs.getString("AInterstitial", ""));
		assertEquals("7", prefs.getString("V_", ""));
		assertEquals(1, prefs.getInt("V_force", 0));
		assertEquals(1, prefs.getInt("RandomInterstitial", 0));
		assertEquals(0, prefs.getInt("RandomBanner", 1));
		assertEquals(List.of("com.promo.one"), packages("myBanner"));
		assertEquals(List.of("com.promo.two"), packages("myInterstitial"));
	}

	@Test
	public void withoutNetworkNothingIsFetchedOrStored() {
		network(false);
		assertFalse(new AdConfigFetcher(app()).doInBackground(""));
		// A zero request count shows that the network check comes before the HTTP request, not
		// only before storing.
		assertEquals(0, requests);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("AType"));
		assertTrue(packages("myBanner").isEmpty());
	}
}
