package com.jalsario.business.common;

import android.content.Context;

/**
 * Follows a deep link that came with server content (a brand banner). A blank link is ignored;
 * anything else goes the same way as the home banner, through NavigationKt.openDeepLink.
 */
public final class DeepLinkHelper {

    private DeepLinkHelper() {
    }

    public static void open(Context context, String deepLink) {
        if (deepLink == null || deepLink.trim().isEmpty()) {
            return;
        }
        NavigationKt.openDeepLink(context, deepLink);
    }
}
