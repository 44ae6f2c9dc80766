/*
 * Reports whether face detection on the session's current makeup session succeeds.
 */
package app.makeup.coroutines

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic
import app.makeup3.EditSessionState
import app.makeup3.detectFace

internal suspend fun EditSessionState.hasFaceCheck(): Boolean {
    // A null session gives false, since null never equals Success.
    return makeupSession?.detectFace() == APLMakeupPublic.APLProcessResultType.APLProcessResultType_Success
}
