package com.evvavo.sdk;

import android.content.Context;

import com.evvavo.launcher.venus.R;

/**
 * Stand-in for the maker's SDK class com.evvavo.sdk.AppUrls: where the store server and its pages
 * are. The base address is the setting R.string.sdk_server_address (a server on this machine).
 */
public class AppUrls {

    public static String getBaseUrl(Context context) {
        return context.getString(R.string.sdk_server_address);
    }

    /** Description page of an item pushed to the home screen, followed by "?id=cid". */
    public static String getDetailPath() {
        return "/store/page";
    }

    /** Description page of an item opened from the store lists, followed by "?id=cid". */
    public static String getDetailPagePath() {
        return "/store/page";
    }

    public static String getItemPath() {
        return "/store/cp";
    }

    static String getShortcutPath() {
        return "/store/shortcuts";
    }

    static String getUpdatePath() {
        return "/sdk/update";
    }
}
