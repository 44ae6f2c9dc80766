/*
 * Previews face-shape tools on the photo being edited. Tapping an item calls selectTool, which
 * sets currentFeature and shows the slider at that tool's range and saved value. Each slider
 * change goes to onToolChanged, which records the value, folds it into lastFaceTools and starts a
 * new preview on the session cached under "photoMakeupContext", cancelling the previous one.
 * Cancel and apply both call releaseMakeupContext and then pop the navigation stack. Apply also
 * writes "parameterFeatureApply" to saved state when any tool changed.
 */
package com.jalsario.business.edit.makeup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.beauty.BeautyConfig
import app.makeup.ui.CategoryAdapter
import app.makeup3.EditSessionState
import com.jalsario.business.common.WeakObjectCache
import com.jalsario.business.edit.dao.ControllerItem
import com.jalsario.business.edit.fragments.BaseMakeupBottomControllerFragment
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.smartcam.R
import drawable.ViewHelper
import feature.FaceFeature
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Bottom controller of the face-shape feature (FeatureType.FaceShape, id 4). Each item is one
 * FaceFeature tool with its own slider; every slider change is previewed on the photo at once
 * (applyFaceShape), and all tools touched since the panel opened are kept merged in
 * [lastFaceTools] until cancel or apply.
 */
class BottomFeatureSelectFaceShapeFragment : BaseMakeupBottomControllerFragment(),
    View.OnClickListener {

    /** The merged config of every tool changed since the panel opened; null while unchanged. */
    var lastFaceTools: BeautyConfig? = null

    /**
     * Holds the last slider value of each tool for this panel only. A tool missing from the map
     * starts at 0.
     */
    private val featureValues = HashMap<FaceFeature, Int>(FaceFeature.values().size)
    /**
     * This is the default until the first tap. The slider stays hidden until then, so it takes no
     * input before a tool is chosen.
     */
    private var currentFeature = FaceFeature.FaceShrink
    /**
     * Holds the preview started by the latest slider change, kept so the next change can cancel
     * it.
     */
    private var applyJob: Job? = null
    private lateinit var seekBar: StyledSeekBar

    override fun getTargetViewId(): Int = R.id.hasBackgroundRect

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_layout_face_shape, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.fragment_feature_title).text =
            arguments?.getString("featureName") ?: ""
        view.findViewById<View>(R.id.fragment_feature_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.fragment_feature_apply).setOnClickListener(this)
        view.findViewById<View>(R.id.faceGroup).visibility = View.GONE

        seekBar = view.findViewById(R.id.seekBar)
        // INVISIBLE keeps the slider's space, unlike GONE, so the panel keeps its height when the
        // first tool is picked.
        seekBar.visibility = View.INVISIBLE
        seekBar.setProgressChangeListener { progress -> onToolChanged(progress) }

        // Each item carries its tool's enum ordinal as the feature id, and selectTool maps that id
        // back to a FaceFeature.
        val items = arrayOf(
            ControllerItem(R.string.makeup_controller_face_smaller, R.mipmap.ic_makeup_controller_face_smaller,
                FaceFeature.FaceShrink.ordinal, R.mipmap.ic_edit_face_slim_click),
            ControllerItem(R.string.makeup_feature_face_jaw, R.mipmap.ic_jaw_inner,
                FaceFeature.JawSlender.ordinal, R.mipmap.ic_jaw_inner_click),
            ControllerItem(R.string.makeup_feature_face_cheek, R.mipmap.ic_cheek_plumper,
                FaceFeature.CheekSlender.ordinal, R.mipmap.ic_cheek_plumper_click),
            ControllerItem(R.string.makeup_face_eye_enlarge, R.mipmap.ic_eye_enlarge,
                FaceFeature.EyeEnlarge.ordinal, R.mipmap.ic_eye_enlarge_click),
            ControllerItem(R.string.makeup_face_brow_thickness, R.mipmap.ic_eye_thickness,
                FaceFeature.BrowThickness.ordinal, R.mipmap.ic_eye_thickness_click),
            ControllerItem(R.string.makeup_face_brow_lift, R.mipmap.ic_eyebrow_lift,
                FaceFeature.BrowLift.ordinal, R.mipmap.ic_eyebrow_lift_click),
            ControllerItem(R.string.makeup_face_brow_length, R.mipmap.ic_eyebrow_length,
                FaceFeature.BrowLength.ordinal, R.mipmap.ic_eyebrow_length_click),
            ControllerItem(R.string.makeup_face_brow_tilt, R.mipmap.ic_eyebrow_tilt,
                FaceFeature.BrowTilt.ordinal, R.mipmap.ic_eyebrow_tilt_click),
            ControllerItem(R.string.makeup_face_brow_arch, R.mipmap.ic_eyebrow_arch,
                FaceFeature.BrowShape.ordinal, R.mipmap.ic_eyebrow_arch_click),
            ControllerItem(R.string.makeup_face_brow_raise, R.mipmap.ic_eyebrow_raise,
                FaceFeature.BrowRaise.ordinal, R.mipmap.ic_eyebrow_raise_click),
            ControllerItem(R.string.makeup_feature_nose_resize, R.mipmap.ic_nose_enhence,
                FaceFeature.NoseSize.ordinal, R.mipmap.ic_nose_enhence_click),
            ControllerItem(R.string.makeup_feature_nose_resize_small, R.mipmap.ic_nose_nostrils,
                FaceFeature.NoseWing.ordinal, R.mipmap.ic_nose_nostrils_click),
            ControllerItem(R.string.makeup_face_lip_size_vertical, R.mipmap.ic_lip_height,
                FaceFeature.LipPlump.ordinal, R.mipmap.ic_lip_height_click),
            ControllerItem(R.string.makeup_face_lip_smile, R.mipmap.ic_lip_smile,
                FaceFeature.Smile.ordinal, R.mipmap.ic_lip_smile_click)
        )
        val itemsView = view.findViewById<RecyclerView>(R.id.fragment_feature_content_items)
        itemsView.setHasFixedSize(true)
        ViewHelper.applyLayoutManager(itemsView, false)
        // The click callback ignores its Boolean and hands the tapped item to selectTool.
        itemsView.adapter = CategoryAdapter(items, -1, false, { _: Boolean, item: ControllerItem ->
            selectTool(item)
        }, 0)
    }

    /** Shows the slider for the tapped tool, at the value it was left at (0 at first). */
    private fun selectTool(item: ControllerItem) {
        // An id that matches no FaceFeature is ignored, and the current tool and slider stay as
        // they were.
        val tool = FaceFeature.values().firstOrNull { it.ordinal == item.featureId } ?: return
        currentFeature = tool
        seekBar.visibility = View.VISIBLE
        // The range runs from minValue up to 100. For example, BrowLift picked for the first time
        // shows -100..100 at 0, and returning to FaceShrink after setting it to 40 shows 0..100 at
        // 40.
        seekBar.setProgressRange(minValue(tool), 100, featureValues[tool] ?: 0)
    }

    private fun onToolChanged(progress: Int) {
        // Stored before the preview, so reselecting this tool restores the value even if no
        // preview runs.
        featureValues[currentFeature] = progress
        val config = BeautyConfig(currentFeature, progress)
        val merged = lastFaceTools
        // The first change becomes the config. Each later change is merged into it, so a
        // FaceShrink change followed by an EyeEnlarge change leaves one config for both.
        lastFaceTools = merged?.merge(config) ?: config
        // Without a cached edit session, the change is still kept in lastFaceTools but nothing is
        // previewed.
        val session =
            (WeakObjectCache.map["photoMakeupContext"] as EditSessionState?)?.makeupSession ?: return
        // Only the newest value matters, so a preview still running is dropped.
        applyJob?.cancel()
        // The preview runs in lifecycleScope, so it is also cancelled when the fragment's
        // lifecycle is destroyed.
        applyJob = lifecycleScope.launch { applyFaceShape(session) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fragment_feature_cancel -> releaseMakeupContext(true, false)
            R.id.fragment_feature_apply -> {
                // Disabling the button first stops a second tap from running apply again before
                // the pop.
                v.isEnabled = false
                // Apply passes whether anything changed; cancel always passes false.
                val changed = lastFaceTools != null
                releaseMakeupContext(false, changed)
                if (changed) {
                    // Written only when at least one tool changed, so an apply with no change
                    // leaves saved state untouched.
                    setSavedStateValue("parameterFeatureApply", null)
                }
            }
            else -> return
        }
        // Only cancel and apply get here, because every other id returned above.
        NavHostFragment.findNavController(this).popBackStack()
    }

    companion object {
        /** Tools that shape in two directions (brows, smile, lips) slide from -100 to 100. */
        fun minValue(tool: FaceFeature): Int = when (tool) {
            // These tools start at -100 and all others at 0. For example, NoseSize gives -100 and
            // FaceShrink gives 0.
            FaceFeature.BrowThickness, FaceFeature.BrowLift, FaceFeature.BrowLength,
            FaceFeature.BrowTilt, FaceFeature.BrowShape, FaceFeature.BrowRaise,
            FaceFeature.Smile, FaceFeature.LipPlump, FaceFeature.NoseSize -> -100
            else -> 0
        }
    }
}
