package app.makeup3

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Suspending form of [FaceDetectionKt.detectFace]: runs the session's face detection and returns
 * the result type the session reports.
 */
suspend fun APLMakeupPublic.APLMakeupSession.detectFace(): APLMakeupPublic.APLProcessResultType =
    suspendCoroutineUninterceptedOrReturn { continuation -> FaceDetectionKt.detectFace(this, continuation) }
