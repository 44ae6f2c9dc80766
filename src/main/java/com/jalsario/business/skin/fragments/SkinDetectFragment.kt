/*
 * Runs a live camera preview that analyses the skin in each frame, shows the latest age and score,
 * and hands the last result to a report screen. onViewCreated sets up the click handlers and moves
 * the title bar clear of the status bar or cutout. It then builds a LivePreviewViewModel whose
 * camera-opened callback registers the analysis listener and starts diagnosis. That listener
 * overwrites skinDetect, which onClick reads when it navigates to the result screen.
 */
package com.jalsario.business.skin.fragments

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.makeup2.CameraNotificationAdapter
import arcsoft.aisg.selfextui.GLImageView
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.NavOptionsHolder
import com.jalsario.business.common.WindowUtils
import com.jalsario.business.edit.makeup.viewmodel.LivePreviewViewModel
import com.jalsario.business.skin.SkinDetect
import com.jalsario.smartcam.R
import kotlin.math.max

class SkinDetectFragment : BaseFragment(), View.OnClickListener {

    lateinit var infoView: View
    /**
     * Assigned in onViewCreated before any click listener can fire, so onClick and the camera
     * callback can use it without a check.
     */
    lateinit var livePreviewViewModel: LivePreviewViewModel
    /**
     * Stays null until the first successful analysis; opening the report before then passes null
     * under "data", and the result screen then pops straight back.
     */
    var skinDetect: SkinDetect? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener(this)
        view.findViewById<View>(R.id.titleRightImg)
            .setOnClickListener(this)

        // Move the title bar below the status bar or the display cutout, whichever is taller
        val titleLayout = view.findViewById<View>(R.id.titleLayout)
        // Only a window with a display cutout gets the title bar pushed down.
        if (WindowUtils.hasDisplayCutout((titleLayout.context as Activity).window)) {
            val layoutParams = titleLayout.layoutParams as ViewGroup.MarginLayoutParams?
            if (layoutParams != null) {
                // The margin already set in the layout is kept and added to the computed inset.
                val topMargin = layoutParams.topMargin
                val activity = titleLayout.context as Activity
                val window = activity.window
                var cutoutTop = 0
                // Cutout insets are read only on API 28 and above; below that cutoutTop stays 0,
                // so only the status bar height is used.
                if (Build.VERSION.SDK_INT >= 28) {
                    // rootWindowInsets can be null if the view is not yet attached, which also
                    // leaves cutoutTop at 0.
                    val displayCutout = window.decorView.rootWindowInsets?.displayCutout
                    if (displayCutout != null) {
                        cutoutTop = displayCutout.safeInsetTop
                    }
                }
                // Status bar 72 px, cutout inset 96 px and layout margin 10 px give a top margin
                // of 96 + 10 = 106 px.
                layoutParams.topMargin = max(WindowUtils.getStatusBarHeight(activity), cutoutTop) + topMargin
                titleLayout.layoutParams = layoutParams
            }
        }

        infoView = view.findViewById(R.id.skinDetectInfo)

        val ageTxt = infoView.findViewById<TextView>(R.id.skinAge)
        val scoreTxt = infoView.findViewById<TextView>(R.id.skinScore)

        view.findViewById<View>(R.id.reportHistory).setOnClickListener(this)

        val glImageView = view.findViewById<GLImageView>(R.id.glImageView)

        livePreviewViewModel =
            LivePreviewViewModel(glImageView, viewLifecycleOwner.lifecycle, childFragmentManager, object : CameraNotificationAdapter() {
                override fun cameraOpened(cameraId: Int) {
                    // The engine exists once the camera is open: each analysed frame fills the info.
                    livePreviewViewModel.liveHelper.cameraManager.setSkinAnalysisListener { r, ok ->
                        if (!ok) return@setSkinAnalysisListener
                        skinDetect = SkinDetect(r.m_nQuality, r.m_pWrinkle, r.m_pSmooth, r.m_pPouch, r.m_spotArray[1], r.m_spotArray[0], r.m_nAge)
                        ageTxt.text = r.m_nAge.toString()
                        scoreTxt.text = r.m_nQuality.toString()
                    }
                    // The listener is registered before diagnosis starts, so the first results
                    // already have a handler.
                    livePreviewViewModel.liveHelper.cameraManager.mirrorEngine().startLiveSkinDiagnosis()
                }
            }, false, 0, {
            }, 48)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleRightImg -> {
                livePreviewViewModel.liveHelper.switchCamera()
            }

            R.id.titleLeftBack -> {
                goBack()
            }
            R.id.reportHistory -> {
                // Sends whatever result is current, which may be null.
                NavHostFragment.findNavController(this)
                    .navigate(R.id.goResult, bundleOf("data" to skinDetect), NavOptionsHolder.getNavOptions())
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_skin_detect, container, false)
    }
}
