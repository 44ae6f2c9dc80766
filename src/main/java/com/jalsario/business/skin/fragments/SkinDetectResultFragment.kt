/*
 * Renders a skin report from a SkinDetect passed under "data": the score, five texture levels,
 * advice and the user's photo, all sized from the screen width. If the user is logged in and
 * "reportThisRecord" is absent or true, the record is posted to the server. The flag is then
 * cleared in the arguments so that recreating the view does not post it again. Going back while
 * logged out first shows a dialog, and only its positive button leaves.
 */
package com.jalsario.business.skin.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.Glide
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.skin.SkinDetect
import com.jalsario.business.skin.views.SkinTextureView
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import drawable.DrawableBuilder
import app.session.UserSessionManager

class SkinDetectResultFragment : BaseFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_skin_detect_result, container, false)
    }

    /**
     * Sets the level on the item's feature view and reads back its display string. The string goes
     * to the item's label and, unless reportId is -1, to a summary TextView too.
     */
    fun setupTextureItem(v: View, itemID: Int, reportId: Int, level: Int) {
        val item = v.findViewById<SkinTextureView>(itemID)
        item.featureView.setLevel(level)
        val levelStr = item.featureView.getLevelString()
        item.levelNameView.text = levelStr
        if (reportId != -1) {
            (v.findViewById<View>(reportId) as TextView).text = levelStr
        }
    }

    companion object {
        const val ZERO = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val skinDetect: SkinDetect? = arguments?.getParcelable("data")
        // Missing arguments or a missing key both count as true, so a fresh report is posted by
        // default.
        val reportThisRecord = arguments?.getBoolean("reportThisRecord", true) ?: true
        // Without data nothing is set up and the screen leaves at once.
        if (skinDetect == null) {
            NavHostFragment.findNavController(this)
                .popBackStack()
            return
        }
        // Makes the header exactly as tall as the screen is wide.
        view.findViewById<View>(R.id.reportHeader).layoutParams.height =
            requireContext().resources.displayMetrics.widthPixels
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener(this)
        view.findViewById<TextView>(R.id.reportScore).text = skinDetect.score.toString()
        setupTextureItem(
            view,
            R.id.winkLes,
            R.id.reportContentLeftTop,
            skinDetect.winkle
        )
        setupTextureItem(
            view,
            R.id.skinTexture,
            R.id.reportContentLeftBottom,
            skinDetect.pore
        )
        setupTextureItem(
            view,
            R.id.darkCircle,
            R.id.reportContentRightTop,
            skinDetect.darkEye
        )
        setupTextureItem(
            view,
            R.id.spot,
            R.id.reportContentRightBottom,
            skinDetect.spot
        )
        // The spot density item has no summary slot, so -1 skips the second TextView.
        setupTextureItem(
            view,
            R.id.sportLocation,
            -1,
            skinDetect.spotDensity
        )
        val skinAdvice = view.findViewById<TextView>(R.id.skinAdvice)
        skinAdvice.text = skinDetect.suggestion
        val markImg = view.findViewById<ImageView>(R.id.reportStokeLeftTop)


        val width = resources.displayMetrics.widthPixels

        // Multiplying before dividing keeps precision, and integer division truncates. With a
        // width of 1080 px this gives 576 × 720, a top margin of 230 and a bottom margin of 129.
        val targetWidth = width * 40 / 75
        val targetHeight = width * 50 / 75
        val topMargin = width * 16 / 75
        val bottomMargin = width * 9 / 75
        val icon = view.findViewById<ImageView>(R.id.userFaceImage)
        val ip = icon.layoutParams as MarginLayoutParams
        ip.width = targetWidth
        ip.height = targetHeight
        ip.setMargins(0, topMargin, 0, bottomMargin)
        icon.layoutParams = ip
        Glide.with(icon).load(skinDetect.picUrl).centerCrop()
            .into(icon)
        val mp = markImg.layoutParams as MarginLayoutParams
        // Places the mark a third of the way down the photo, for example 230 + 720 / 3 = 470 px on
        // a 1080 px screen.
        val mtp = topMargin + targetHeight / 3
        mp.setMargins(mp.leftMargin, mtp, 0, 0)
        markImg.layoutParams = mp

        if (reportThisRecord
            && UserSessionManager.isLoggedIn()
        ) {
            // Posts the whole SkinDetect as the body, with callbacks delivered on the main thread.
            // Both callbacks are empty, so success and failure are ignored.
            HttpRequest("https://services.app.example/svr/skinReport/save")
                .apply {
                    isPost = true
                    body = skinDetect
                    notifyOnMain = true
                }
                .execute<Any>({ _, _ -> }, { })
            // The flag is cleared as soon as the request starts, not on success, so a failed post
            // is not retried when the view is recreated.
            arguments?.putBoolean("reportThisRecord", false)
        }
        // Both cards get their own drawable built with the same white rounded settings.
        view.findViewById<View>(R.id.skinDetectDetail)
            .background = DrawableBuilder.build { it.apply {
            radius = 9f
            cornerFlags = 15
            colors = intArrayOf(Color.WHITE)
        } }
        view.findViewById<View>(R.id.skinAdviceLayout).background = DrawableBuilder.build { it.apply {
            radius = 9f
            cornerFlags = 15
            colors = intArrayOf(Color.WHITE)
        } }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleLeftBack -> {
                // Logged-out users are told the report is unsaved. The positive button leaves and
                // the negative button keeps them on the screen.
                if (!UserSessionManager.isLoggedIn()) {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setMessage(R.string.skin_report_login_tip)
                    builder.setPositiveButton(R.string.com_ok) { _, _ ->
                        goBack()
                    }
                    builder.setNegativeButton(
                        R.string.com_go_login
                    ) { _, _ ->
                    }
                    builder.show()
                } else {

                    goBack()
                }
            }
        }
    }
}
