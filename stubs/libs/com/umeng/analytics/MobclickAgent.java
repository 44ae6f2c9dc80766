/*
 * Stand-in for the Umeng analytics SDK; it sends nothing and records nothing. Only the members
 * the app calls are here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode {
        MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onKillProcess(Context context) {
    }
}
