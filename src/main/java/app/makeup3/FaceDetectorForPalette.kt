/*
 * Samples makeup colors from a photo's face regions. load runs FaceDetector, keeps the face
 * rectangle and key points, and resamples the image to an ARGB bitmap. It then clips that bitmap
 * to paths built from key-point index ranges and asks PaletteHelper for a color from each region:
 * neck minus lips for foundation, both eyebrows, the mouth, and rings around both eyes for eye
 * shadow. getAveragePoint reads the key points saved by the last load, so it returns null until a
 * load has reached them.
 */
package app.makeup3

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import app.profile.PaletteFilters
import arcsoft.aisg.dataprovider.RawImage
import com.jalsario.business.edit.dao.MakeupParseColor
import drawable.DrawableFactory
import kotlinx.coroutines.coroutineScope

class FaceDetectorForPalette(
    private val filePath: String,
    private val paletteHelper: PaletteHelper,
) {

    private val detector : FaceDetector by lazy {
        FaceDetector(filePath)
    }

    var faceRect : Rect? = null
    /**
     * Flat x,y array from the face session: point i sits at positions 2i and 2i+1, and
     * getAveragePoint divides its sums by the index count with integer division.
     */
    var lastKeyPoints : IntArray? = null

    val rawImage : RawImage?
        get() = detector.rawImage

    fun getAveragePoint(indices: IntArray): Point? {
        lastKeyPoints?.let { keyPoint ->
            var sumX = 0
            var sumY = 0
            indices.forEach { idx ->
                sumX += keyPoint[idx*2]
                sumY += keyPoint[idx*2+1]
            }

            return Point(sumX / indices.size, sumY / indices.size)
        }
        return null
    }
    suspend fun load(needClone: Boolean
        ): MakeupParseColor? {
        return coroutineScope {

            val result = detector.detectFace(needClone)
            var p : Path

            // Without a face rectangle there are no colors, so the session, if any, is destroyed
            // before returning null.
            val rect: Rect = result?.first ?: run {
                result?.second?.destroySelf()
                return@coroutineScope null
            }
            val session = result.second ?: return@coroutineScope null

            faceRect = rect

            // The bitmap comes from the detector's stored image, which is the clone when needClone
            // was true.
            val resampledBmp =
                rawImage?.resample2JavaBmp(Bitmap.Config.ARGB_8888) ?: run {
                    session.destroySelf()
                    return@coroutineScope null
                }

            val filter = PaletteFilters.getDefaultFilter()

            val keyPoints = session.currentFaceSession.allIntKeyPoints
            lastKeyPoints = keyPoints
            val pNeck = buildPath(keyPoints, 75..86)
            val pLips = buildPath(keyPoints, 87..94)
            // Copying the neck path before the difference leaves pNeck unchanged; the eyebrow and
            // eye unions below are built the same way.
            p = Path(pNeck)
            p.op(pLips, Path.Op.DIFFERENCE)
            var clipped = DrawableFactory.clipBitmapToPath(p, resampledBmp)

            val neckColor = paletteHelper.getParseColor(clipped, filter)

            val pLeft = buildPath(keyPoints, 29..38)
            val pRight = buildPath(keyPoints, 19..28)
            p = Path(pLeft)
            p.op(pRight, Path.Op.UNION)
            clipped = DrawableFactory.clipBitmapToPath(p, resampledBmp)

            // Eyebrows use PaletteColorFilter instead of the default filter, and the eyes below
            // pass no filter at all.
            val eyebrowColor = paletteHelper
                .getParseColor(clipped, PaletteColorFilter())

            val pMouth = buildPath(keyPoints, 63..74)
            clipped = DrawableFactory.clipBitmapToPath(pMouth, resampledBmp)

            val mouthColor = paletteHelper.getParseColor(clipped, filter)

            val pLeftEye = buildHollowPath(keyPoints, 39..50)
            val pRightEye = buildHollowPath(keyPoints, 51..62)
            p = Path(pLeftEye)
            p.op(pRightEye, Path.Op.UNION)

            clipped = DrawableFactory.clipBitmapToPath(p, resampledBmp)

            val eyeColor = paletteHelper.getParseColor(clipped, null)

            // The bitmap and session are released on this path only after all four colors have
            // been sampled.
            resampledBmp.recycle()

            session.destroySelf()

            val result2 = MakeupParseColor(
                lips = mouthColor,
                eyeShadow = eyeColor,
                eyeBrow = eyebrowColor,
                foundation = neckColor
            )

            return@coroutineScope result2


        }
    }


    companion object {
        /**
         * Joins the points of a contiguous index range into one closed polygon, moving to the
         * first point and drawing lines to the rest; for 87..94 that is eight points.
         */
        private fun buildPath(keyPoints: IntArray, indices: IntRange) : Path
        {
            val path = Path()
            var firstAlreadySet = false
            indices.forEach { idx ->
                val px = keyPoints[idx * 2]
                val py = keyPoints[idx * 2 + 1]
                if(firstAlreadySet) {
                    path.lineTo(px.toFloat(), py.toFloat())
                } else {
                    path.moveTo(px.toFloat(), py.toFloat())
                    firstAlreadySet = true
                }
            }
            path.close()
            return path
        }


        // Ring around the outline: the outline scaled 2x about its center, minus the outline itself
        private fun buildHollowPath(keyPoints: IntArray, indices: IntRange) : Path
        {
            val path = Path()
            var firstAlreadySet = false
            var sumX = 0
            var sumY = 0
            indices.forEach { idx ->

                val px = keyPoints[idx * 2]
                val py = keyPoints[idx * 2 + 1]
                if(firstAlreadySet) {
                    path.lineTo(px.toFloat(), py.toFloat())
                } else {
                    path.moveTo(px.toFloat(), py.toFloat())
                    firstAlreadySet = true
                }
                sumX += px
                sumY += py
            }
            path.close()

            // The count is the range length, so 39..50 gives 12 points, and the center is their
            // integer average.
            val count = indices.last - indices.first + 1
            val centerX = sumX / count
            val centerY = sumY / count

            val matrix = Matrix().apply {
                // Scaling about the center keeps the enlarged outline centered on the eye, so
                // subtracting the original leaves a band on all sides.
                postScale(2.0f, 2.0f, centerX.toFloat(), centerY.toFloat())
            }

            val innerOrigin = Path()
            path.transform(matrix, innerOrigin)

            val result = Path(innerOrigin)
            result.op(path, Path.Op.DIFFERENCE)

            return result
        }
    }
}
