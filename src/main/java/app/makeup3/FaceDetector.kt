/*
 * Reads an image file into a RawImage off the main thread, then opens a makeup session from the
 * configured factory and runs face detection. detectFace returns null when the file is too small
 * or cannot be read. Otherwise it pairs the session with the first face's rectangle, or with null
 * when detection fails or finds no face. The session is never destroyed here, so releasing it is
 * left to the caller.
 */
package app.makeup3

import android.graphics.Rect
import app.velbelix.MakeupConfigManager
import app.makeup2.getMaxImageSize
import app.makeup2.isLargeEnough
import arcsoft.aisg.dataprovider.RawImage
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLMakeupSession
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLProcessResultType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FaceDetector(
    val filePath: String
) {
    var rawImage : RawImage? = null
    suspend fun detectFace(needClone : Boolean): Pair<Rect?, APLMakeupSession>? {
        if (!isLargeEnough(filePath)) return null
        val sourceRawImg = RawImage()
        val maxSize = getMaxImageSize()
        val ret = withContext(Dispatchers.IO) {
            sourceRawImg.readGeneralFile(filePath, 5, maxSize, maxSize)
        }
        if (!ret) return null

        rawImage =  if (needClone) sourceRawImg.cloneRawImg() else sourceRawImg
        val apiProcessor = MakeupConfigManager.getInstance().config.makeupFactory()
        val session = apiProcessor.createMakeupSessionWith(sourceRawImg, null)

        val result = session.detectFace()

        return if (result == APLProcessResultType.APLProcessResultType_Success) {
            if (session.faceCount == 0) {
                Pair(null, session)
            } else {
                // Only face index 0 is reported, even when several faces are found.
                Pair(session.getFaceRectAtIndex(0), session)
            }
        } else {
            return Pair(null, session)
        }
    }

}
