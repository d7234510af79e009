/*
 * Sets up process-wide services at app start: an SDK keyed by appKey, a writable ad database and
 * Firebase Messaging topic subscriptions, each in its own try so one failure does not block the
 * others. The static fields are shared with other screens. initAds reads the ad app id saved under
 * the AId preference and starts the Mobile Ads SDK at most once, and onTerminate closes database.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;

import b.e.a.b_2;
import ads.AdDatabaseHelper;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyApplication extends Application {
    public String appKey = "YOUR_API_KEY";

    public static Boolean adsInitialized = false;
    public static int adCounter = 0;
    public static String adAppId = "";

    /**
     * Stays null if opening the database failed, which is why onTerminate checks it.
     */
    public static SQLiteDatabase database;

    @Override public void onCreate() {
        super.onCreate();

        try {
            b_2.a_2 builder = new b_2.a_2();
            builder.a = true;
            builder.a(this, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            database = new AdDatabaseHelper(this).getWritableDatabase();
        } catch (Exception e) {
        }

        try {

            FirebaseMessaging.getInstance().subscribeToTopic("all");
            // The package name with dots replaced by underscores, so a.b.c becomes the topic
            // a_b_c.
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName().replace(".", "_"));
            FirebaseMessaging.getInstance().subscribeToTopic("utils");
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @SuppressLint("MissingPermission")
    public static void initAds(Context context) {
        if (!adsInitialized) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The saved AId wins over the static value, which is used only when nothing is saved.
            adAppId = prefs.getString("AId", adAppId);

            try {
                if (!adAppId.equals("")) {
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = info.metaData;
                    // Writes the id into the app's meta-data bundle before initialize is called
                    // with the same id.
                    bundle.putString("com.google.android.gms.ads.APPLICATION_ID", adAppId);
                    MobileAds.initialize(context.getApplicationContext(), adAppId);
                    // Only a started ads SDK counts, so a call before the id is known tries again later.
                    adsInitialized = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override public void onTerminate() {
        if (database != null) {
            database.close();
        }

        super.onTerminate();
    }
}
