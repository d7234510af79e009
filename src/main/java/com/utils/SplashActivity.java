/*
 * Shows the splash layout for three seconds, starting an ad configuration fetch in the meantime,
 * then opens MainActivity and finishes. Ads are set up both before and after the delay. In a
 * debuggable build, setupDebugAds writes fixed ad ids into preferences and starts the Mobile Ads
 * SDK itself; otherwise initAds is called when the stored AType is 3 or 4. The second check in
 * openMain reads preferences again, so values stored after onCreate are used.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import ads.AdConfigFetcher;

import com.alvaza.watermarkvideo.MainActivity;
import com.alvaza.watermarkvideo.R;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends Activity {
    /** The pending start of the main screen, dropped when this screen is destroyed. */
    private final Handler handler = new Handler();
    private Runnable openMain;

    /**
     * Returns true only for a debuggable build, after overwriting the AType, AId, banner,
     * interstitial, AInt and ABan preferences; callers then skip their own initAds.
     */
    public final boolean setupDebugAds() {
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle bundle = info.metaData;
                bundle.putString("com.google.android.gms.ads.APPLICATION_ID",
                        "ca-app-pub-3940256099942544~3347511713");
                MobileAds.initialize(getApplicationContext(), "ca-app-pub-3940256099942544~3347511713");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().putInt("AType", 4).commit();
            prefs.edit().putString("AId", "ca-app-pub-3940256099942544~3347511713").commit();
            prefs.edit().putString("ABanner", "ca-app-pub-3940256099942544/6300978111").commit();
            prefs.edit().putString("AInterstitial", "ca-app-pub-3940256099942544/1033173712").commit();
            prefs.edit().putInt("AInt", 1).commit();
            prefs.edit().putInt("ABan", 1).commit();

            return true;
        } else return false;
    }

    @Override public void onBackPressed() {
        // Back during the splash ends the whole process instead of just closing this screen, so
        // MainActivity is never opened.
        System.exit(0);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // AType defaults to 4 when unset, which counts as an ads-enabled type below.
        int AType = prefs.getInt("AType", 4);
        AType = prefs.getInt("AType", AType);
        String AId = MyApplication.adAppId;
        AId = prefs.getString("AId", AId);
        // This early call also requires a non-empty AId, unlike the delayed check, although
        // initAds itself skips an empty id.
        if (!setupDebugAds()) {
            if (AType == 3 || AType == 4) {
                if (!AId.equals("")) {
                    MyApplication.initAds(this);
                }
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new AdConfigFetcher(this).execute("");

        openMain = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!setupDebugAds()) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);

                        int AType = prefs.getInt("AType", 4);
                        AType = prefs.getInt("AType", AType);

                        if (AType == 3 || AType == 4) {
                            MyApplication.initAds(SplashActivity.this);
                        }
                    }

                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception ignored) { }
            }
        };

        // 3000 ms is how long the splash stays up before openMain runs on the main thread.
        handler.postDelayed(openMain, 3000);
    }

    @Override public void onDestroy() {
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
