/*
 * Turns an incoming push message into a promotion. The JSON in the my_fcm_array data field is
 * parsed for a target package and a display type, filtered, and then opened directly, shown as a
 * notification or shown as a dialog through PromoHelper. Each shown package is appended to the
 * OldAds preference, so messages marked oldAd are not repeated for it.
 */
package com.utils;

import app.ads.promo.util.PromoHelper;
import app.common.ads.util.AdUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFcmService extends FirebaseMessagingService {
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    try {
      // A missing my_fcm_array entry throws here, and the message is dropped silently.
      handleFcmPayload(this, remoteMessage.getData().get("my_fcm_array").toString());
    } catch (Exception ignored) {
    }

    super.onMessageReceived(remoteMessage);
  }

  public static void handleFcmPayload(Context ctx, String message) {
    String type = "0";
    String pn = "";
    String pn_ = "";
    String pn_check = "1";
    Boolean oldAd = false;
    Boolean inApp = false;
    // Fields are read in order, and the first missing one stops parsing, so later fields keep
    // their defaults; e.g. without InApp, pn stays empty and nothing is shown.
    try {
      JSONObject jsonObject = new JSONObject(message);
      inApp = jsonObject.getString("InApp").equals("1");
      oldAd = jsonObject.getString("oldAd").equals("1");
      type = jsonObject.getString("type");
      pn = jsonObject.getString("pn");
      pn_ = jsonObject.getString("pn_");
      pn_check = jsonObject.getString("pn_check");
    } catch (Exception ignored) {
    }

    Boolean validApp = true;
    // Messages flagged InApp=1 are never shown from here.
    if (inApp) validApp = false;

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    String oldAds = prefs.getString("OldAds", "");

    Boolean oldAdsValidation = true;
    // Shown package names are kept each followed by ';', so one name never matches part of another.
    if (oldAd && (";" + oldAds).contains(";" + pn + ";")) oldAdsValidation = false;

    try {
      if (!pn.equals("")){
        if (AdUtils.isPackageAllowed(ctx, pn)){
          if (validApp && oldAdsValidation){

            // Types 0, 1 and 2 pick open, notification or dialog; any other type shows nothing but
            // still records pn in OldAds.
            if (type.equals("0")) {
              PromoHelper.openPromotion(ctx, pn, pn_, pn_check);
            } else if (type.equals("1")) {
              PromoHelper.showNotification(ctx, message, pn, pn_, pn_check);
            } else if (type.equals("2")) {
              PromoHelper.showDialog(ctx, message, pn, pn_, pn_check);
            }

            prefs.edit().putString("OldAds", oldAds + pn + ";").commit();
          }
        }
      }
    } catch (Exception ex) { ex.printStackTrace(); }
  }
}
