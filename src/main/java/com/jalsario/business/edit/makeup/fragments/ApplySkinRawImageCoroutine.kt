/*
 * Renders the pending payload through the session and refreshes the fragment image, unless no
 * image is returned.
 */
package com.jalsario.business.edit.makeup.fragments

import app.makeup2.applyStyle
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic

suspend fun applySkinRawImage(
    fragment: BottomMedicalFeatureSkinFragment,
    session: APLMakeupPublic.APLMakeupSession
) {
    val img = applyStyle(fragment.pendingParams!!.payload, null, session)
    img?.let {
        fragment.refreshImage(it)
    }
}
