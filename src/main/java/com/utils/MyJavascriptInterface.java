package com.utils;

/** What the banner page calls as "myad" when it is tapped. */
public interface MyJavascriptInterface {
    /**
     * The page passes the row's pn, pn_ and pn_check in that order.
     */
    void onClick(String pn, String pn_, String pn_check);
}
