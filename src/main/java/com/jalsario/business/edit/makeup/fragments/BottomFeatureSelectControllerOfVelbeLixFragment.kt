/*
 * Hosts a bottom control panel for adjusting a VelbeLix makeup look on a photo. The panel has a
 * horizontal item list, a row of five tab controls, a slider and cancel and apply buttons. Item
 * data comes from a LiveData on the EditSessionState held in WeakObjectCache. The first successful
 * emission builds both adapters, and later emissions only replace the item list. Each slider move
 * stores its value in the VelbeLixModel's sparseCounts and opens a BeautyConfig for the current
 * item. That config is merged into inputData, and the image is re-rendered, with the optional
 * makeupFilter applied last.
 */
package com.jalsario.business.edit.makeup.fragments

import app.makeup.coroutines.VelbeLixSelectAction
import app.makeup.coroutines.FeatureSelectAction
import app.makeup.ui.ControllerImageAdapter
import app.makeup.ui.MakeupFeatureAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.velbelix.VelbeLixModel
import app.beauty.BeautyConfig
import com.jalsario.business.common.Result
import com.jalsario.business.common.WeakObjectCache
import com.jalsario.business.edit.MakeupFilter
import com.jalsario.business.edit.dao.VelbeLixItem
import com.jalsario.business.edit.dao.ControllerItem
import com.jalsario.business.edit.dao.Intensity
import com.jalsario.business.edit.dao.MakeupBase
import com.jalsario.business.edit.fragments.BaseMakeupBottomControllerFragment
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.smartcam.R
import drawable.DrawableBuilder
import drawable.ViewHelper
import drawable.NetworkHelper.showToast
import feature.FeatureType
import app.makeup2.applyFilter
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic
import app.makeup2.applyStyleFromContext
import app.json.GsonProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.makeup.coroutines.IntensityLevels.featureLevel
import decoration.ItemSpacingDecoration as ItemMarginDecoration
import decoration.ItemSpacingDecoration
import app.makeup3.EditSessionState
import util.DimensionUtils

class BottomFeatureSelectControllerOfVelbeLixFragment : BaseMakeupBottomControllerFragment(), View.OnClickListener {
    /**
     * Ordinal of a FeatureType, read from the arguments in onViewCreated and used to look up the
     * matching enum value.
     */
    var featureId = 0

    /**
     * Item whose intensity and model path drive every slider update; while it is null, slider
     * moves only record their progress.
     */
    @JvmField var velbeLixItem: VelbeLixItem? = null
    /**
     * Config built up across slider moves: each non-replacing call to applyFilterWithImage merges
     * into it, so earlier adjustments are kept.
     */
    var inputData: BeautyConfig? = null
    /**
     * When set, every re-rendered image also goes through this filter, using the filter slider's
     * stored value.
     */
    var makeupFilter: MakeupFilter? = null
    @JvmField var featureHelper: Job? = null
    override fun getTargetViewId(): Int = backgroundRectId
    val backgroundRectId = R.id.hasBackgroundRect
    /**
     * Key under which slider progress is stored in controller.sparseCounts and passed to
     * openMbaPackage.
     */
    @JvmField var currentFeatureKey = 0
    lateinit var seekBar: StyledSeekBar
    @JvmField var makeupIndicator: TextView? = null
    lateinit var contentContentView: RecyclerView
    lateinit var titleView: TextView
    /**
     * Built lazily, so the child fragment manager and lifecycleScope are first touched when a
     * slider callback or applyFilterWithImage needs the model.
     */
    val controller: VelbeLixModel by lazy {
        VelbeLixModel(childFragmentManager, lifecycleScope, null)
    }
    /**
     * Stays null until the first successful list emission and acts as the flag that separates
     * first-time setup from a data refresh.
     */
    var adapter: RecyclerView.Adapter<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_layout_filter_like, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val param = arguments
        // Bundle.getInt returns 0 when the key is absent, so the VelbeLix fallback applies only
        // when there are no arguments at all.
        featureId = param?.getInt("featureId") ?: FeatureType.VelbeLix.ordinal
        view.findViewById<View>(R.id.fragment_feature_origin).visibility = View.GONE
        seekBar = view.findViewById(R.id.seekBar)
        // An ordinal with no matching FeatureType leaves type null, and the slider range is then
        // not set here.
        val type = FeatureType.values().firstOrNull { it.ordinal == featureId }
        if (type != null) {
            GsonProvider.getMinCount(type)
            GsonProvider.getMaxCount(type)
            GsonProvider.isBlocked(type)
            seekBar.setProgressRange(0, 100)
        }
        seekBar.visibility = View.VISIBLE
        view.findViewById<View>(R.id.fragment_feature_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.fragment_feature_apply).setOnClickListener(this)
        titleView = view.findViewById(R.id.fragment_feature_title)

        contentContentView = view.findViewById(R.id.fragment_feature_content_items)
        contentContentView.setHasFixedSize(true)
        contentContentView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        contentContentView.addItemDecoration(ItemSpacingDecoration())


        val contentTitleView: RecyclerView = view.findViewById(R.id.fragment_feature_content_title)


        makeupIndicator = view.findViewById(R.id.fragment_feature_makeup_indicator)
        makeupIndicator?.visibility = View.VISIBLE


        (WeakObjectCache.map["photoMakeupContext"] as EditSessionState?)?.makeupViewModel?.velbeLixList?.observe(viewLifecycleOwner, Observer {
            when (it) {
                is Result.Error -> showToast(it)
                is Result.Success<*> -> {
                    val data = it.data as List<VelbeLixItem>
                    // Building the adapters only once stops repeated emissions from adding a
                    // second item decoration and background to the title list.
                    if (adapter == null) {
                        adapter = MakeupFeatureAdapter(data, 0, null, VelbeLixSelectAction(this), 4).apply {
                            contentContentView.adapter = this
                        }
                        // The third argument of the five ControllerItems runs from 0 to 4.
                        contentTitleView.adapter = ControllerImageAdapter(arrayOf(
                            ControllerItem(
                                R.string.makeup_auto_makeup_skin,
                                R.mipmap.ic_auto_makeup_skin_soft,
                                0,
                                R.mipmap.ic_auto_makeup_skin_soft_selected
                            ),
                            ControllerItem(
                                R.string.makeup_auto_makeup_shape,
                                R.mipmap.ic_auto_makeup_slime,
                                1,
                                R.mipmap.ic_auto_makeup_slime_selected
                            ),
                            ControllerItem(
                                R.string.makeup_auto_makeup_makeup,
                                R.mipmap.ic_auto_makeup_makeup,
                                2,
                                R.mipmap.ic_auto_makeup_makeup_selecte
                            ),
                            ControllerItem(
                                R.string.makeup_auto_makeup_concealer,
                                R.mipmap.ic_auto_makeup_acne_remove,
                                3,
                                R.mipmap.ic_auto_makeup_acne_remove_selected
                            ),
                            ControllerItem(
                                R.string.live_filter,
                                R.mipmap.ic_atuo_makeup_filter,
                                4,
                                R.mipmap.ic_auto_makeup_filter_selected
                            )), 4, FeatureSelectAction(this@BottomFeatureSelectControllerOfVelbeLixFragment) as (Boolean, ControllerItem) -> Unit)
                        ViewHelper.applyLayoutManager(contentTitleView, true)
                        contentTitleView.addItemDecoration(ItemMarginDecoration(17.5f))
                        // Sets a 15dp bottom margin and a 35dp height; the params are assigned
                        // back so the view picks up the change.
                        val layoutParams = contentTitleView.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.setMargins(
                            layoutParams.leftMargin,
                            layoutParams.topMargin,
                            layoutParams.rightMargin,
                            DimensionUtils.dpToPx(requireContext(), 15f)
                        )
                        layoutParams.height = DimensionUtils.dpToPx(requireContext(), 35f)
                        contentTitleView.layoutParams = layoutParams
                        val background =
                            DrawableBuilder.build { it.apply {
                                strokeWidth = 1f
                                strokeColor = 0x80ffffff.toInt()
                                strokeColor = 0x80ffffff.toInt()
                                colors = intArrayOf(0x4affffff)
                            } }
                        contentTitleView.background = background

                    } else if (adapter is MakeupFeatureAdapter) {
                        (adapter as MakeupFeatureAdapter).setData(data, 0)
                    }
                }
            }
        })

        // Progress is stored before the update is applied, so applyFilterWithImage reads the new
        // value when the filter slider at key 4 is the one moving.
        seekBar.setProgressChangeListener { progress ->
            controller.sparseCounts.put(currentFeatureKey, progress)
            val k = currentFeatureKey
            val i = velbeLixItem?.intensity
            applyIntensity(k, progress, i)
        }
    }

    /**
     * Does nothing when the intensity is null or the item has no entry in pathsByMakeup. Otherwise
     * it launches a coroutine on the lifecycle scope, so updates run off the listener and are
     * cancelled with the fragment.
     */
    fun applyIntensity(k: Int, progress: Int, i: Intensity?) {
        i?.run {
            // The level index comes from the currentFeatureKey field, not from the k parameter.
            val index = featureLevel(this, currentFeatureKey)

            controller.pathsByMakeup[velbeLixItem as MakeupBase]?.let {
                lifecycleScope.launch {
                    val config = controller.openMbaPackage(it, k, k, index, progress)
                    // Passing false merges the new config into inputData instead of replacing it.
                    applyFilterWithImage(config, false)
                }
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fragment_feature_cancel -> {
                // Cancel and apply pass opposite flag pairs to releaseMakeupContext before
                // leaving.
                releaseMakeupContext(true, false)
                findNavController().navigateUp()
            }

            R.id.fragment_feature_apply -> {
                // Disabling the button stops a second tap from running the release and navigation
                // again before this destination is popped.
                v?.isEnabled = false
                // Records the parameterFeatureApply key, with a null value, before navigating up.
                setSavedStateValue("parameterFeatureApply", null)
                releaseMakeupContext(false, true)
                findNavController().navigateUp()
            }
        }
    }

    /**
     * With replace false, config is merged into the existing inputData, or becomes inputData if
     * there is none yet. With replace true, config overwrites it. A null config leaves inputData
     * unchanged. The style is then applied to the accumulated payload, and refreshImage receives
     * either the filtered image or the plain one.
     */
    suspend fun applyFilterWithImage(config: BeautyConfig?, replace: Boolean) {
        config?.run {
            inputData = if (replace.not()) {
                inputData?.apply { merge(this@run) } ?: this
            } else {
                this
            }
        }

        // Throws if no config has ever been stored, because inputData is then still null.
        val image = applyStyleFromContext(bs = inputData!!.payload, s = null)

        image?.run {
            refreshImage(makeupFilter?.let {
                // 4 is the index of the filter item in the controller list
                val key = controller.sparseCounts.get(4, -1)
                // Example: if sparseCounts has no entry for 4, get returns -1. The item's
                // intensity.filter is then used, for instance 55. If the item or its intensity is
                // null, the value is 70. A stored slider value such as 30 takes priority over
                // both.
                val intensityValue = if (key != -1) key else velbeLixItem?.run {
                    intensity?.filter ?: 70
                } ?: 70
                (null as APLFilterPublic.APLFilterBaseBehavior?).applyFilter(intensityValue, this, it.getAplId())
            } ?: this)
        }
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }
}
