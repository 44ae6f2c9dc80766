package com.jalsario.business.common

import android.content.Context

/** Opens the screens that app links name (see HomeActivity). */
object PageRouter {
    /** `/tryproduct?pid&sid`: the brand-series try-on. */
    fun openTryProduct(context: Context, productId: String, seriesId: String) {
        NavigationKt.openBrandSeries(context, productId, seriesId)
    }

    /** `/trylook?url`: the look's style file on the live camera. */
    fun openTryLook(context: Context, mbaUrl: String) {
        NavigationKt.openMbaPage(context, mbaUrl)
    }
}
