/*
 * Drives the recording timer. Every 100 ms it adds 0.1 to recordingTime and shows it with one
 * decimal through videoTimeFormat, and it stops and clears recordingJob once the scope's Job is no
 * longer active.
 */
package app.makeup.timer

import com.jalsario.business.edit.makeup.LiveMakeupMainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.text.DecimalFormat
import kotlin.jvm.internal.Ref

suspend fun LiveMakeupMainFragment.VideoRecordingTimerCoroutine(
    scope: CoroutineScope,
    recordingTime: Ref.FloatRef,
    videoTimeFormat: String
) {
    val fmt = DecimalFormat("#0.0")
    val currentJob = scope.coroutineContext[Job]
    // A context with no Job never counts as inactive, so the timer keeps running.
    if (currentJob?.isActive == false) {
        recordingJob = null
        return
    }
    delay(100)
    while (true) {
        recordingTime.element += 0.1f
        videoRecordingTimer.text = String.format(videoTimeFormat, fmt.format(recordingTime.element))

        // 再次检查 Job 状态
        val checkJob = scope.coroutineContext[Job]
        if (checkJob?.isActive == false) {
            recordingJob = null
            break
        }
        delay(100)
    }
}
