/*
 * Wraps the makeup SDK's callback-based calls in suspend functions, so that styles, background
 * colours or textures, background resets and filters can each be applied in one call that returns
 * the resulting RawImage. A session is taken from the argument or, if that is null, from the
 * EditSessionState cached in WeakObjectCache under "photoMakeupContext". Each edit sets its values
 * on the session and then suspends until the SDK returns the display image. The file also loads a
 * RawImage from a file, with a minimum and maximum size, and maps a point through a Matrix.
 */
package app.makeup2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.util.DisplayMetrics
import app.velbelix.MakeupStyleIdentity
import app.makeup3.EditSessionState
import arcsoft.aisg.dataprovider.RawImage
import arcsoft.pssg.aplmakeupprocess.api.APLBGBackgroundImageImpl
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessColorItemEditSession
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeColor
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeTexture
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessResultType
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessSession
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessTextureItemEditSession
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.BackgroundProcessResultCallback
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic.APLFilterBaseBehavior
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic.APLFilterBehavior
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic.APLFilterEditItemType.APLFilterEditItemIntensity
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic.APLFilterIntensityBehavior
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic.APLFilterType
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLMakeupSession
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLProcessResultType
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLProcessResultType.APLProcessResultType_Success
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.ImageResultCallback
import com.jalsario.business.MakeupApp
import com.jalsario.business.common.WeakObjectCache
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * When neither the argument nor the cache yields a session, the !! throws a NullPointerException
 * instead of returning null. applyStyle throws IllegalArgumentException when bs and s are both
 * null.
 */
suspend fun applyStyleFromContext(session: APLMakeupSession? = null, bs: ByteArray? = null, s: String?): RawImage? =
    applyStyle(bs, s, session ?: (WeakObjectCache.get<EditSessionState>("photoMakeupContext"))?.makeupSession!!)

/**
 * Matting has to succeed before the colour edit session is created. Returns null when no session
 * is found or the edit session can't be made, and otherwise the session's display image after the
 * edit.
 */
suspend fun changeBackground(session: APLMakeupSession? = null, colorValue: Int): RawImage? {
    val makeupSession =
        session ?: (WeakObjectCache.get<EditSessionState>("photoMakeupContext"))?.makeupSession ?: return null
    val backgroundSession = makeupSession.backgroundSession!!
    // When matting fails, no colour is set, but the current display image is still returned.
    var hasMatting = backgroundSession.awaitMattingResult()
    if (hasMatting) {
        val editSession = backgroundSession
            .createBackgroundProcessEditSession(APLBackgroundProcessEditItemTypeColor) as APLBackgroundProcessColorItemEditSession?
        if (editSession == null) return null
        editSession.setBackgroundColor(colorValue)
    }
    return makeupSession.awaitDisplayImage()
}

/**
 * Follows the same steps as changeBackground, but uses a texture edit session whose image is built
 * from the path and bitmap by APLBGBackgroundImageImpl.createWith.
 */
suspend fun changeBackgroundBitmap(session: APLMakeupSession?, imagePath : String?, bitmap : Bitmap?): RawImage? {
    val makeupSession =
        session ?: (WeakObjectCache.get<EditSessionState>("photoMakeupContext"))?.makeupSession ?: return null
    val backgroundSession = makeupSession.backgroundSession!!
    var hasMatting = backgroundSession.awaitMattingResult()
    if (hasMatting) {
        val editSession = backgroundSession
            .createBackgroundProcessEditSession(APLBackgroundProcessEditItemTypeTexture) as APLBackgroundProcessTextureItemEditSession?
        if (editSession == null) return null
        editSession.setTextureImage(APLBGBackgroundImageImpl.createWith(imagePath,bitmap ))
    }
    return makeupSession.awaitDisplayImage()
}



/**
 * Resumes with the image only when the result type is success, and with null for any other type.
 */
suspend fun APLMakeupSession.awaitDisplayImage(): RawImage? {
    return suspendCancellableCoroutine { continuation ->
        getDisplayImageResultWithCompletion(object : ImageResultCallback {
            override fun completion(type: APLProcessResultType, image: RawImage?) {
                // Once the coroutine is cancelled, its continuation has already completed, so a
                // late callback returns without resuming.
                if (!continuation.context.isActive) return
                if (type == APLProcessResultType_Success) continuation.resume(image)
                else continuation.resume(null)
            }
        })
    }
}

/**
 * Suspends until matting finishes and returns whether the result type is success. The image passed
 * to the callback is not used.
 */
suspend fun APLBackgroundProcessSession.awaitMattingResult(): Boolean {
    return suspendCancellableCoroutine { continuation ->
        processMattingImage(object : BackgroundProcessResultCallback {
            override fun completion(type: APLBackgroundProcessResultType, image: RawImage?) {

                val isSuccess = type == APLBackgroundProcessResultType.APLBackgroundProcessResultTypeSucess

                if (continuation.isActive) continuation.resume(isSuccess)
            }
        })
    }
}

/**
 * The receiver is nullable so the call also works on null, and then falls back to the cached
 * session. Returns null when there is no session or no matting, and otherwise the image given by
 * the reset callback.
 */
suspend fun APLMakeupSession?.resetBackgroundEffect(): RawImage? {
    val makeupSession = this ?: (WeakObjectCache.get<EditSessionState>("photoMakeupContext"))?.makeupSession
    var hasMatting = makeupSession?.backgroundSession?.hasMatting() ?: false
    if(hasMatting) {
        val backgroundSession: APLBackgroundProcessSession = makeupSession!!.backgroundSession
        return suspendCancellableCoroutine { continuation ->
            backgroundSession.resetBackgroundProcessEffect { _, resultImage ->
                continuation.resume(resultImage)
            }
        }
    }
    return null
}

/**
 * An intensity of -1 leaves the current intensity unchanged, and a null filterType leaves the type
 * unchanged. A receiver filter is used as given; when the receiver is null, a new filter is
 * created on a clone of image.
 */
suspend fun APLFilterBaseBehavior?.applyFilter(intensity: Int, image: RawImage, filterType : APLFilterType?): RawImage? {
    // The clone is freed once the result has arrived.
    var clonedImage = image.cloneRawImg()
    var filter = this ?: APLMakeupConfig.sharedInstance().makeupFactory().createFilterSessionWith(clonedImage)
    val filterIntensityBehavior = filter.createEditBehaviorWithType(APLFilterEditItemIntensity) as APLFilterIntensityBehavior
    if(intensity != -1) {
        filterIntensityBehavior.setIntensityValue(intensity)
    }
    if(filterType != null) filterIntensityBehavior.setFilterType(filterType)
    val filterBehavior = filter as APLFilterBehavior
    // Suspends until the filter's display callback supplies the result image, which may be null.
    var editImage = suspendCancellableCoroutine<RawImage?> { continuation ->
        filterBehavior.getDisplayImageResultWithCompletion { _, resultImage ->
            continuation.resume(resultImage)
        }
    }
    clonedImage.destroyData()

    // Only a filter created in this call is destroyed here, and its result with it, so a copy of
    // the result is returned. A filter passed in as the receiver stays with the caller.
    if(this == null) { editImage = editImage?.cloneRawImg(); filter.destroyBehavior() }
    return editImage
}


// Function to apply style from bytes or path
suspend fun applyStyle(
    mba: ByteArray? = null,
    mbaPath: String? = null,
    makeupSession: APLMakeupSession
): RawImage? {

    // At least one source is needed. When both are given, the bytes are applied first and the path
    // second, so the style from the path is the one set last.
    if (mba == null && mbaPath == null) throw IllegalArgumentException("mba and mbaPath can't be null at same time")

    // Without a current face session, no style is applied and null is returned.
    val currentFaceSession = makeupSession.currentFaceSession ?: return null

    val templateManager = TemplateDownloadManager()

    // The bytes are parsed by the template manager before they are set as the face style.
    mba?.let {
        templateManager.parseStyleAndCollect(mba)
        currentFaceSession.setStyle(MakeupStyleIdentity(1, mba))
    }
    // Before the path is set as the style, the template manager is given the file.
    mbaPath?.let {
        templateManager.downloadMbaTemplate(File(mbaPath))
        currentFaceSession.setStyle(MakeupStyleIdentity(1, mbaPath))
    }

    return makeupSession.awaitDisplayImage()

}

 /**
  * Returns null when either side of the file is under 200 pixels or when reading fails. The read
  * runs on the IO dispatcher and is bounded on both sides by getMaxImageSize.
  */
 suspend fun createRawImage(filePath: String): RawImage? {
    if (isLargeEnough(filePath).not()) return null

    val arcsoftImage = RawImage()
    val maxImageSize = getMaxImageSize()
    val success = withContext(Dispatchers.IO) {
        arcsoftImage.readGeneralFile(
            filePath,
            5,
            maxImageSize,
            maxImageSize
        )
    }

    return if (success) arcsoftImage else null
}
/**
 * Screens of at least 1440 pixels in either dimension are capped at 1440. Smaller screens use
 * their shorter side: 720x1280 gives 720, while 1080x2400 gives 1440 because its height is not
 * below 1440.
 */
fun getMaxImageSize() : Int {
    val imageMaxSize: Int
    val displayMetrics: DisplayMetrics = MakeupApp.getApp().getResources().getDisplayMetrics()
    val width: Int = displayMetrics.widthPixels
    val height: Int = displayMetrics.heightPixels
    imageMaxSize = if (width < 1440 && height < 1440) {
        Math.min(width, height)
    } else {
        1440
    }
    return imageMaxSize
}


 /**
  * Only the bounds are decoded, so no pixels are loaded. A file that can't be decoded leaves
  * outWidth at -1 and yields false, and so does any exception. For example, 199x4000 gives false.
  */
 fun isLargeEnough(filePath: String): Boolean {
    return try {
        // Load the image bounds to get the width and height
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, bounds)
        bounds.outWidth >= 200 && bounds.outHeight >= 200
    } catch (e: Exception) {
        false
    }
}

/**
 * A null point gives null. The mapped coordinates are cut toward zero by toInt, so 10.7 becomes 10
 * and -0.5 becomes 0.
 */
fun mapPointWithMatrix(matrix: Matrix, point: Point?): Point? {
    if (point == null) {
        return null
    }
    val tempPoint = floatArrayOf(point.x.toFloat(), point.y.toFloat())
    matrix.mapPoints(tempPoint)
    return Point(tempPoint[0].toInt(), tempPoint[1].toInt())
}
