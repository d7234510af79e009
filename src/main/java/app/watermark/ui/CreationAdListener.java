/*
 * Reacts to the interstitial ad on the creations screen: closing it opens the crop screen and a
 * failed load is only logged. Each click counts itself in preferences.
 */
package app.watermark.ui;

import android.content.SharedPreferences;
import android.util.Log;

import com.alvaza.watermarkvideo.MyCreation;
import com.google.android.gms.ads.AdListener;

public class CreationAdListener extends AdListener {
    public final MyCreation creation;
    public final SharedPreferences preferences;

    public CreationAdListener(MyCreation creation, SharedPreferences prefs) {
        this.creation = creation;
        this.preferences = prefs;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        creation.openCropScreen();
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

        // Clicks are counted unless the stored "AC" value is 0, and a missing value counts as 2.
        // The count and the click time go in two separate edits, each committed at once.
        if (preferences.getInt("AC", 2) != 0) {
            int clickCount = preferences.getInt("AdmobIClickCount", 0) + 1;
            preferences.edit().putInt("AdmobIClickCount", clickCount).commit();
            preferences.edit().putLong("AdmobIClickTime", System.currentTimeMillis()).commit();
        }
    }
}
