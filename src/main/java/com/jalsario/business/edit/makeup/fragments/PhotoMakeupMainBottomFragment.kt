/*
 * Shows a bottom strip of makeup feature buttons in one of three categories, with a side switch
 * that flips between two of them. onViewCreated picks the category from the "type" argument, binds
 * the views and calls updateRecyclerLayout, which sets the list constraints, builds the adapter
 * from createItems and refreshes the switch through updateCategoryViews. A click on the switch
 * changes categoryType and swaps the adapter's items in place. The fragment also observes an
 * "action" key in the saved state of the parent's current navigation back stack entry.
 */
package com.jalsario.business.edit.makeup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.makeup.coroutines.PhotoMakeupFeatureAction
import app.makeup.ui.CategoryAdapter
import app.makeup.ui.SpacingItemDecoration
import app.profile.VideoInfoHandler
import com.jalsario.business.edit.dao.ControllerItem
import com.jalsario.business.edit.fragments.BaseMakeupBottomControllerFragment
import com.jalsario.smartcam.R
import drawable.ViewHelper
import feature.FeatureType
import feature.HospitalMakeupItem
import kotlinx.coroutines.Job

class PhotoMakeupMainBottomFragment : BaseMakeupBottomControllerFragment(), View.OnClickListener {
    /**
     * FILTER_TYPE is the only public value; TOP_TYPE is the category that hides the switch.
     */
    companion object {
        private const val AUTO_TYPE = 1
        const val FILTER_TYPE = 0
        private const val TOP_TYPE = 2
    }

    lateinit var changeCategoryLayout: View
    lateinit var categoryImageView: ImageView
    lateinit var categoryTextView: TextView
    lateinit var recyclerView: RecyclerView

    /**
     * Defaults to AUTO_TYPE, but the first onViewCreated replaces it with the argument value.
     */
    @JvmField var categoryType = AUTO_TYPE
    var categoryAdapter: CategoryAdapter? = null
    lateinit var categoryHolder: Job


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pohot_main_bottom_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // recyclerView is only initialized by an earlier onViewCreated on this same instance, so a
        // recreated view keeps the category the user toggled to instead of going back to the
        // argument. With no arguments the value is FILTER_TYPE; a missing key in a present bundle
        // gives getInt's 0, which is also FILTER_TYPE.
        if (!this::recyclerView.isInitialized) {
            categoryType = arguments?.getInt("type") ?: FILTER_TYPE
        }

        categoryImageView = view.findViewById(R.id.makeup_bottom_controller_category_change)
        categoryTextView = view.findViewById(R.id.makeup_bottom_controller_category_change_text)

        recyclerView = view.findViewById(R.id.makeup_controller_category)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(SpacingItemDecoration())

        changeCategoryLayout = view.findViewById(R.id.changeCategoryLayout)
        changeCategoryLayout.setOnClickListener(this)

        updateRecyclerLayout()
        parentFragment?.let {
            // The observer is bound to viewLifecycleOwner, so it is removed when this view is
            // destroyed and added again when the view is recreated.
            val entry = it.findNavController().currentBackStackEntry
            entry?.savedStateHandle?.let { handle ->
                handle.getLiveData<String>("action").observe(viewLifecycleOwner, VideoInfoHandler(this, handle) as Observer<String>)
            }
        }



    }








    /**
     * Each item holds a label, an icon and an enum ordinal: FILTER_TYPE gives 3 items, AUTO_TYPE
     * gives 10, and any other value, TOP_TYPE included, gives 7 from HospitalMakeupItem. Ordinals
     * from the two enums can overlap, so the number only tells features apart together with the
     * category.
     */
    fun createItems(type: Int): Array<ControllerItem> {
        // the third argument is the feature's ordinal
        val items = when (type) {
            FILTER_TYPE -> arrayOf(
                ControllerItem(R.string.live_filter, R.mipmap.ic_makeup_controller_filter, FeatureType.Filter.ordinal),
                ControllerItem(R.string.makeup_controller_background, R.mipmap.ic_makeup_controller_background, FeatureType.Background.ordinal),
                ControllerItem(R.string.makeup_controller_magicBrash, R.mipmap.ic_makeup_controller_magic_brash, FeatureType.MagicBrash.ordinal)
            )
            AUTO_TYPE -> arrayOf(
                ControllerItem(R.string.makeup_controller_one_step, R.mipmap.ic_makeup_controller_one_step, FeatureType.VelbeLix.ordinal),
                ControllerItem(R.string.makeup_controller_features, R.mipmap.ic_makeup_controller_features, FeatureType.Makeup.ordinal),
                ControllerItem(R.string.makeup_controller_face_rect, R.mipmap.ic_makeup_controller_face_shape, FeatureType.FaceShape.ordinal),
                ControllerItem(R.string.makeup_controller_face_smaller, R.mipmap.ic_makeup_controller_face_smaller, FeatureType.Slender.ordinal),
                ControllerItem(R.string.makeup_controller_skin_soft, R.mipmap.ic_makeup_controller_skin_soft, FeatureType.SoftSkin.ordinal),
                ControllerItem(R.string.makeup_controller_acne_remove, R.mipmap.ic_makeup_controller_acne_remove, FeatureType.Blemishes.ordinal),
                ControllerItem(R.string.makeup_controller_skin_whitening, R.mipmap.ic_makeup_controller_skin_whitening, FeatureType.FaceBrighten.ordinal),
                ControllerItem(R.string.makeup_controller_teeth_whitening, R.mipmap.ic_makeup_controller_teeth_whitening, FeatureType.WhitenTeeth.ordinal),
                ControllerItem(R.string.makeup_controller_black_eye_remove, R.mipmap.ic_makup_controller_balck_eye_remove, FeatureType.RemoveBlackCircles.ordinal),
                ControllerItem(R.string.makeup_controller_eye_bright, R.mipmap.ic_makeup_controller_eye_brighten, FeatureType.EyeBrighten.ordinal)
            )
            else -> arrayOf(
                ControllerItem(R.string.hospital_makeup_skin, R.mipmap.ic_medical_skin, HospitalMakeupItem.skinMakeup.ordinal),
                ControllerItem(R.string.hospital_makeup_face, R.mipmap.ic_medical_face, HospitalMakeupItem.faceShape.ordinal),
                ControllerItem(R.string.hospital_makeup_eyebrow, R.mipmap.ic_medical_eyebrow, HospitalMakeupItem.eyebrowAjust.ordinal),
                ControllerItem(R.string.hospital_makeup_eye, R.mipmap.ic_medical_eye, HospitalMakeupItem.eyeAjust.ordinal),
                ControllerItem(R.string.hospital_makeup_nose, R.mipmap.ic_medical_nose, HospitalMakeupItem.noseAjust.ordinal),
                ControllerItem(R.string.hospital_makeup_lips, R.mipmap.ic_medical_lips, HospitalMakeupItem.lipAjust.ordinal),
                ControllerItem(R.string.hospital_makeup_teeth, R.mipmap.ic_live_beauty_teeth_whitening, HospitalMakeupItem.teethAjust.ordinal)
            )
        }
        return items
    }

    /**
     * Reads categoryType and needs the views bound in onViewCreated. In TOP_TYPE the icon and text
     * are INVISIBLE, so they still take up their space.
     */
    fun updateCategoryViews() {
        categoryImageView.setImageResource(
            if (categoryType == AUTO_TYPE) R.mipmap.ic_makeup_controller_beauty else R.mipmap.ic_makeup_controller_feature_color
        )
        categoryImageView.visibility = if (categoryType == TOP_TYPE) View.INVISIBLE else View.VISIBLE

        categoryTextView.text = if (categoryType == AUTO_TYPE) "去美化" else "去美容"
        categoryTextView.visibility = if (categoryType == TOP_TYPE) View.INVISIBLE else View.VISIBLE

        // Passes true only for FILTER_TYPE, so the list's layout manager is reapplied on each
        // category change.
        ViewHelper.applyLayoutManager(recyclerView, categoryType == FILTER_TYPE)
    }

    fun updateRecyclerLayout() {
        val lp = recyclerView.layoutParams as ConstraintLayout.LayoutParams
        // without the category switch the list spans the full width
        if (categoryType == TOP_TYPE) {
            // Both sides are pinned to the parent and rightToLeft is cleared; if it were left set,
            // the list would still be tied to the switch, which becomes GONE below.
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            lp.topToTop = R.id.makeup_bottom_controller_divider_top
            lp.rightToLeft = ConstraintLayout.LayoutParams.UNSET
        } else {
            lp.rightToRight = ConstraintLayout.LayoutParams.UNSET
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            lp.topToTop = R.id.makeup_bottom_controller_divider_top
            // For the other categories the right edge stops at the switch's left edge.
            lp.rightToLeft = R.id.changeCategoryLayout
        }
        // Reassigning the params applies the changed constraints to the layout.
        recyclerView.layoutParams = lp

        // A new adapter is built on each call, for the current category, with a
        // PhotoMakeupFeatureAction bound to this fragment.
        categoryAdapter = CategoryAdapter(createItems(categoryType), -1, false, PhotoMakeupFeatureAction(this), 6)
        recyclerView.adapter = categoryAdapter

        updateCategoryViews()
        // GONE removes the switch from the layout, so the list can use its width.
        changeCategoryLayout.visibility = if (categoryType == TOP_TYPE) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        // A null view maps to -1, which matches no id and falls into the empty branch.
        when (v?.id ?: -1) {
            R.id.changeCategoryLayout -> {
                // Flips FILTER_TYPE to AUTO_TYPE and AUTO_TYPE back to FILTER_TYPE. In TOP_TYPE
                // the switch is GONE, so it gets no clicks.
                categoryType = if (categoryType == FILTER_TYPE) AUTO_TYPE else FILTER_TYPE
                updateCategoryViews()
                val newItems = createItems(categoryType)
                // The existing adapter is reused here. The constraints are not reset because both
                // toggled categories share the same constraints.
                categoryAdapter?.setItems(newItems)
            }

            else -> {

            }
        }
    }

}
