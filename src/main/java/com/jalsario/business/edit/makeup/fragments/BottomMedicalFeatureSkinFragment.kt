/*
 * Shows a bottom panel for one group of face or skin adjustments, chosen by the "featureId"
 * argument, and lists that group's ControllerItem entries in a RecyclerView through a
 * CategoryAdapter. Each slider move stores the raw progress in featureValues, folds a BeautyConfig
 * for currentFeature into pendingParams, and, when an edit session is cached, launches
 * applySkinRawImage on the fragment's lifecycle scope. The cancel and apply buttons release the
 * makeup context with different flags and then pop the navigation back stack. onViewCreated must
 * run before getSeekBar is called, since the slider is a lateinit field set there.
 */
package com.jalsario.business.edit.makeup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.launch

import app.beauty.BeautyConfig
import app.makeup3.EditSessionState
import app.makeup.coroutines.SkinFeatureAction
import app.makeup.ui.CategoryAdapter
import app.makeup.ui.SpacingItemDecoration
import feature.FaceFeature
import feature.HospitalMakeupItem
import feature.MakeupFeature
import drawable.NetworkHelper
import drawable.ViewHelper
import decoration.ItemSpacingDecoration

import com.jalsario.business.common.WeakObjectCache
import com.jalsario.business.edit.dao.ControllerItem
import com.jalsario.business.edit.fragments.BaseMakeupBottomControllerFragment
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.smartcam.R

class BottomMedicalFeatureSkinFragment : BaseMakeupBottomControllerFragment(),
    View.OnClickListener {
    /**
     * Returned from getTargetViewId.
     */
    private val backgroundRectId = R.id.hasBackgroundRect
    /**
     * Compared against HospitalMakeupItem ordinals to choose the item group and the layout manager
     * setting.
     */
    private var featureId: Int = 0
    private var adapter: CategoryAdapter? = null
    /**
     * Public map from feature to the last raw slider progress, before any negation, with initial
     * capacity FaceFeature.values().size.
     */
    @JvmField val featureValues = HashMap<MakeupFeature, Int>(FaceFeature.values().size)

    /**
     * Set in onViewCreated, so getSeekBar throws UninitializedPropertyAccessException if it is
     * called earlier.
     */
    private lateinit var seekBar: StyledSeekBar
    private lateinit var contentRecyclerView: RecyclerView
    /**
     * Public field the slider listener reads to decide which feature a progress change belongs to,
     * starting at FaceSlim.
     */
    @JvmField var currentFeature = MakeupFeature.FaceSlim
    /**
     * Stays null until the first slider change; the apply button checks it to learn whether
     * anything was adjusted.
     */
    var pendingParams: BeautyConfig? = null

    override fun getTargetViewId(): Int {
        return backgroundRectId
    }

    fun getSeekBar(): StyledSeekBar {
        return seekBar
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_layout_face_shape,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt returns 0 for a missing key, so the skinMakeup fallback applies only when the
        // fragment has no arguments Bundle at all.
        featureId = arguments?.getInt("featureId") ?: HospitalMakeupItem.skinMakeup.ordinal
        val featureName = arguments?.getString("featureName") ?: ""

        view.findViewById<View>(R.id.fragment_feature_cancel).setOnClickListener(this)
        seekBar = view.findViewById(R.id.seekBar)
        // The raw progress is recorded before the sign is derived, so featureValues always keeps
        // the slider's own value.
        seekBar.setProgressChangeListener { progress ->
            featureValues[currentFeature] = progress
            // CheekPlumer takes the slider value negated
            val value = if (MakeupFeature.CheekPlumer == currentFeature) {
                -1 * progress
            } else {
                progress
            }
            // For example, progress 30 on CheekPlumer is stored as 30 in featureValues but sent as
            // BeautyConfig(CheekPlumer, -30).
            val parameter = BeautyConfig(currentFeature, value)
            // The first change becomes the pending object, and every later change is merged into
            // that same object instead of replacing it.
            if (pendingParams == null) {
                pendingParams = parameter
            } else {
                pendingParams!!.merge(parameter)
            }

            (WeakObjectCache.map["photoMakeupContext"] as EditSessionState?)?.makeupSession?.let {
                // Each progress change starts its own coroutine on the fragment's lifecycleScope,
                // and that scope cancels it when the fragment lifecycle is destroyed.
                lifecycleScope.launch(block = { applySkinRawImage(this@BottomMedicalFeatureSkinFragment, it) })
            }
        }
        view.findViewById<View>(R.id.fragment_feature_apply).setOnClickListener(this)
        view.findViewById<TextView>(R.id.fragment_feature_title).text = featureName

        val itemsView: RecyclerView =
            view.findViewById(R.id.fragment_feature_content_items)
        // The cast requires the list's parent to be a ConstraintLayout; any other parent throws
        // ClassCastException here.
        val lp = itemsView.layoutParams as ConstraintLayout.LayoutParams
        lp.topToBottom = R.id.guideline
        // The list gets 12dp side margins, 15dp top and bottom margins and a fixed 91dp height,
        // which fits the setHasFixedSize call below.
        val itemHorizonalSpace = NetworkHelper.dipToPxInt(12f)
        val itemSpace = NetworkHelper.dipToPxInt(15f)
        lp.setMargins(itemHorizonalSpace, itemSpace, itemHorizonalSpace, itemSpace)
        lp.height = NetworkHelper.dipToPxInt(91f)
        contentRecyclerView = itemsView
        contentRecyclerView.setHasFixedSize(true)
        // The flag passed is false only for the eyebrowAjust group and true for every other group.
        ViewHelper.applyLayoutManager(
            contentRecyclerView,
            featureId != HospitalMakeupItem.eyebrowAjust.ordinal
        )
        contentRecyclerView.addItemDecoration(ItemSpacingDecoration())

        // Each entry passes a string, an icon, a MakeupFeature ordinal and a matching "_click"
        // icon.
        val items = when (featureId) {
            HospitalMakeupItem.skinMakeup.ordinal -> {
                arrayOf(
                    ControllerItem(
                        R.string.makeup_controller_skin_whitening,
                        R.mipmap.ic_makeup_controller_skin_whitening,
                        MakeupFeature.SkinWhite.ordinal,
                        R.mipmap.ic_makeup_controller_skin_whitening_click
                    ),
                    ControllerItem(
                        R.string.makeup_controller_acne_remove,
                        R.mipmap.ic_makeup_controller_acne_remove,
                        MakeupFeature.BlemishRemove.ordinal,
                        R.mipmap.ic_makeup_controller_acne_remove_click
                    ),
                    ControllerItem(
                        R.string.makeup_controller_soft_skin,
                        R.mipmap.ic_makeup_controller_skin_soft,
                        MakeupFeature.SkinSoft.ordinal,
                        R.mipmap.ic_makeup_controller_skin_soft_click
                    )
                )
            }
            HospitalMakeupItem.eyebrowAjust.ordinal -> {
                arrayOf(
                    ControllerItem(
                        R.string.makeup_face_brow_thickness,
                        R.mipmap.ic_eye_thickness,
                        MakeupFeature.BrowThickness.ordinal,
                        R.mipmap.ic_eye_thickness_click
                    ),
                    ControllerItem(
                        R.string.makeup_face_brow_lift,
                        R.mipmap.ic_eyebrow_lift,
                        MakeupFeature.BrowLift.ordinal,
                        R.mipmap.ic_eyebrow_lift_click
                    ),
                    ControllerItem(
                        R.string.makeup_face_brow_length,
                        R.mipmap.ic_eyebrow_length,
                        MakeupFeature.BrowLength.ordinal,
                        R.mipmap.ic_eyebrow_length_click
                    ),
                    ControllerItem(
                        R.string.makeup_face_brow_tilt,
                        R.mipmap.ic_eyebrow_tilt,
                        MakeupFeature.BrowTilt.ordinal,
                        R.mipmap.ic_eyebrow_tilt_click
                    ),
                    ControllerItem(
                        R.string.makeup_face_brow_arch,
                        R.mipmap.ic_eyebrow_arch,
                        MakeupFeature.BrowArch.ordinal,
                        R.mipmap.ic_eyebrow_arch_click
                    ),
                    ControllerItem(
                        R.string.makeup_face_brow_raise,
                        R.mipmap.ic_eyebrow_raise,
                        MakeupFeature.BrowRaise.ordinal,
                        R.mipmap.ic_eyebrow_raise_click
                    )
                )
            }
            // This group contains CheekPlumer, the only feature whose slider value the listener
            // negates.
            HospitalMakeupItem.faceShape.ordinal -> {
                arrayOf(
                    ControllerItem(
                        R.string.makeup_controller_face_smaller,
                        R.mipmap.ic_makeup_controller_face_smaller,
                        MakeupFeature.FaceSlim.ordinal,
                        R.mipmap.ic_edit_face_slim_click
                    ),
                    ControllerItem(
                        R.string.makeup_feature_face_jaw,
                        R.mipmap.ic_jaw_inner,
                        MakeupFeature.JawWidth.ordinal,
                        R.mipmap.ic_jaw_inner_click
                    ),
                    ControllerItem(
                        R.string.makeup_feature_face_cheek,
                        R.mipmap.ic_cheek_plumper,
                        MakeupFeature.CheekPlumer.ordinal,
                        R.mipmap.ic_cheek_plumper_click
                    )
                )
            }
            HospitalMakeupItem.eyeAjust.ordinal -> {
                arrayOf(
                    ControllerItem(
                        R.string.makeup_face_eye_enlarge,
                        R.mipmap.ic_eye_enlarge,
                        MakeupFeature.EyeEnlarge.ordinal,
                        R.mipmap.ic_eye_enlarge_click
                    ),
                    ControllerItem(
                        R.string.makeup_controller_blackEyeRemove,
                        R.mipmap.ic_controller_drark_circle,
                        MakeupFeature.EyeConcealer.ordinal,
                        R.mipmap.ic_controller_dark_circle_click
                    )
                )
            }
            HospitalMakeupItem.noseAjust.ordinal -> {
                arrayOf(
                    ControllerItem(
                        R.string.makeup_feature_nose_resize,
                        R.mipmap.ic_nose_enhence,
                        MakeupFeature.NoseEnhance.ordinal,
                        R.mipmap.ic_nose_enhence_click
                    ),
                    ControllerItem(
                        R.string.makeup_feature_nose_resize_small,
                        R.mipmap.ic_nose_nostrils,
                        MakeupFeature.NoseStril.ordinal,
                        R.mipmap.ic_nose_nostrils_click
                    )
                )
            }
            HospitalMakeupItem.lipAjust.ordinal -> {
                arrayOf(
                    ControllerItem(
                        R.string.makeup_face_lip_size_vertical,
                        R.mipmap.ic_lip_height,
                        MakeupFeature.LipPlumer.ordinal,
                        R.mipmap.ic_lip_height_click
                    ),
                    ControllerItem(
                        R.string.makeup_face_lip_smile,
                        R.mipmap.ic_lip_smile,
                        MakeupFeature.DeepSmile.ordinal,
                        R.mipmap.ic_lip_smile_click
                    )
                )
            }
            else -> {
                // An unrecognised featureId yields an empty array, so the list shows no items.
                arrayOf<ControllerItem>()
            }
        }
        // The adapter field outlives the view, so a second onViewCreated swaps its items and
        // attaches it to the new list.
        // SpacingItemDecoration is added only on first creation, while ItemSpacingDecoration is
        // added on every call.
        if (adapter == null) {
            // The adapter is built with this fragment wrapped in a SkinFeatureAction.
            val adapter = CategoryAdapter(
                items, -1,
                true,
                SkinFeatureAction(this), 2
            )
            contentRecyclerView.adapter = adapter
            contentRecyclerView.addItemDecoration(SpacingItemDecoration())
            this.adapter = adapter
        } else {
            adapter!!.setItems(items)
            // The retained adapter is reattached because contentRecyclerView now points at the
            // newly inflated list.
            contentRecyclerView.adapter = adapter
        }

        // The face group view is hidden on every view creation, whatever the featureId.
        val faceGroup: View = view.findViewById(R.id.faceGroup)
        faceGroup.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // Only the cancel and apply branches reach the back-stack pop at the end; the origin
        // branch and any other view return early.
        when (v?.id) {
            R.id.fragment_feature_origin -> {
                // INVISIBLE hides the slider but keeps its layout space, and the panel stays open.
                seekBar.visibility = View.INVISIBLE
                return
            }
            R.id.fragment_feature_cancel -> {
                // Cancel passes true then false, so the second argument is false even when changes
                // are pending.
                releaseMakeupContext(true, false)
            }
            R.id.fragment_feature_apply -> {
                // Disabling the button stops a second tap from repeating the release before
                // navigation completes.
                v?.isEnabled = false
                // The second argument is true only when at least one slider change was recorded.
                releaseMakeupContext(false, pendingParams != null)
                if (pendingParams != null) {
                    // The "parameterFeatureApply" key is written with a null value, and only when
                    // changes are pending.
                    setSavedStateValue("parameterFeatureApply", null)
                }
            }
            else -> {
                return
            }
        }
        // Leaves this panel after either cancel or apply has released the makeup context.
        NavHostFragment.findNavController(this).popBackStack()
    }
}
