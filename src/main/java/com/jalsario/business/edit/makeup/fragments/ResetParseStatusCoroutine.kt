/*
 * Two seconds later, clears the parse status, restores paint mode on the path view and clears
 * colorJob.
 */
package com.jalsario.business.edit.makeup.fragments

import kotlinx.coroutines.delay

suspend fun resetParseStatus(fragment: BottomMagicBrashFragment) {
    delay(2000)
    fragment.colorParserView.setParseStatus ( false)
    fragment.pathView.setModeAndFresh(fragment.pathView.modePaint)
    fragment.colorJob = null
}
