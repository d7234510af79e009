/*
 * Reacts to the interstitial ad on the main screen: closing it opens the next screen and a failed
 * load is only logged. Each click counts itself in preferences.
 */
package app.watermark.ui;

import android.content.SharedPreferences;
import android.util.Log;

import com.alvaza.watermarkvideo.MainActivity;
import com.google.android.gms.ads.AdListener;

public class MainAdListener extends AdListener {
    public final MainActivity activity;
    public final SharedPreferences preferences;

    public MainAdListener(MainActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.preferences = prefs;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.openNextScreen();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.e("SetViews", "onAdFailedToLoad:" + errorCode);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        // Clicks are counted unless "AC" is 0, and a missing value counts as 2. Count and
        // timestamp are committed in two separate edits.
        if (preferences.getInt("AC", 2) != 0) {
            int clickCount = preferences.getInt("AdmobIClickCount", 0) + 1;
            preferences.edit().putInt("AdmobIClickCount", clickCount).commit();
            preferences.edit().putLong("AdmobIClickTime", System.currentTimeMillis()).commit();
        }
    }
}
