/*
 * Checks that the photo file exists, runs the palette face detector on it, and then either leaves
 * the screen when no color is parsed or shows the image with four tag anchors placed on it. The
 * parsed color goes into parseColor, which uploadInfoCoroutine later reads. The detector object is
 * stored in rawImageHolder whenever detection runs, even on the no-color path that has already
 * called goBack.
 */
package app.fragment

import android.graphics.Point
import android.view.View
import app.makeup2.mapPointWithMatrix
import app.makeup3.FaceDetectorForPalette
import app.makeup3.PaletteHelper
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.edit.fragments.ParseMakeupFragment
import java.io.File

suspend fun ParseMakeupFragment.detectFaceCoroutine(file: File) {
    when {
        // A missing file leaves at once, so no detector is built and rawImageHolder keeps its old
        // value.
        !file.exists() -> goBack()
        else -> {
            // run the detection and keep the detector
            val faceDetector: FaceDetectorForPalette? =
                FaceDetectorForPalette(file.absolutePath, parserLazy.value as PaletteHelper).let {
                // load(true) returns the parsed color, or null when none was found.
                when (val parsedColor = it.load(true)) {
                    null -> {
                        // no makeup detected
                        indicatorView.visibility = View.GONE
                        // Disabling goButton keeps the user from moving on with no parsed color.
                        goButton.isEnabled = false
                        MiscHelper.getInstance().showToast("没有检测到妆容，请再拍一张照片", 1)
                        goBack()
                    }
                    else -> {
                        // show the image and place the tags on the face points
                        glImageView.setImageObj(
                            it.rawImage,
                            it.faceRect
                        )
                        // Each anchor is the average of two detector landmark points, mapped from
                        // image coordinates to view coordinates.
                        arrayOfNulls<Point>(4).apply {
                            // The matrix is built after setImageObj, so it describes the image
                            // that was just set.
                            val mtx = glImageView.makeImg2ViewMatrix(null)

                            this[0] = mapPointWithMatrix(mtx, it.getAveragePoint(intArrayOf(21, 26)))
                            this[1] = mapPointWithMatrix(mtx, it.getAveragePoint(intArrayOf(28, 40)))
                            this[2] = mapPointWithMatrix(mtx, it.getAveragePoint(intArrayOf(3, 67)))
                            this[3] = mapPointWithMatrix(mtx, it.getAveragePoint(intArrayOf(93, 84)))

                            tagView.setBasePoints(this)
                            tagView.invalidate()
                        }
                        parseColor = parsedColor
                    }
                }

                // The detector is returned from let on both branches, so it is stored even when
                // nothing was found.
                it
            }

            rawImageHolder = faceDetector
        }
    }
}
