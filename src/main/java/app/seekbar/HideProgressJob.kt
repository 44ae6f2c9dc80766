/*
 * Waits half a second, then clears the bar's touched flag and redraws it.
 */
package app.seekbar

import com.jalsario.business.edit.widgets.StyledSeekBar
import kotlinx.coroutines.delay

suspend fun StyledSeekBar.hideProgress() {
    delay(500)
    isTouched = false
    invalidate()
}
