/*
 * Runs applyStyle with the payload of lastFaceTools, which must already be set, and shows any
 * returned image through refreshImage.
 */
package com.jalsario.business.edit.makeup.fragments

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic
import app.makeup2.applyStyle

suspend fun BottomFeatureSelectFaceShapeFragment.applyFaceShape(sessionState: APLMakeupPublic.APLMakeupSession) {
    val settings = lastFaceTools!!
    val image = applyStyle(settings.payload, null, sessionState)
    image?.let {
        refreshImage(it)
    }
}
