/*
 * Lets JavaScript in a WebView open a promotion: the onClick exposed to scripts passes its three
 * arguments unchanged to PromoHelper, using the context given at construction.
 */
package com.utils;

import app.ads.promo.util.PromoHelper;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class MyJavascriptInterfaceImpl implements MyJavascriptInterface {
    private Context context;
    public MyJavascriptInterfaceImpl(Context context){
        this.context = context;
    }

    @Override
    @JavascriptInterface
    public void onClick(String pn, String pn_, String pn_check) {
        PromoHelper.openPromotion(context, pn, pn_, pn_check);
    }
}
