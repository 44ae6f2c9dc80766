/*
 * Applies a server config's payload as a style, with no second style, and shows the result through
 * refreshImage.
 */
package app.makeup.coroutines

import com.jalsario.business.edit.makeup.fragments.BottomFeatureSelectIntensityFragment
import app.beauty.BeautyConfig
import app.makeup2.applyStyleFromContext

suspend fun BottomFeatureSelectIntensityFragment.applyMba(
    makeupFromServer: BeautyConfig
) {
    val pair = applyStyleFromContext(
        bs = makeupFromServer.payload, s = null
    )
    pair.let {
        refreshImage(it)
    }
}
