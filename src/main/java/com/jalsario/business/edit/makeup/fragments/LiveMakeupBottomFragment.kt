/*
 * Bottom panel for live makeup: it wires a color picker, an intensity seek bar, a category title
 * list and a feature list, and pushes each change into the LiveMakeupContext looked up from
 * WeakObjectCache. Color checks and seek bar moves record their value under selectedCategoryId in
 * maps carried by liveMakeupFragmentManager, then hand a BeautyConfig to updateMakeupContext,
 * which stores it in the state's secondaryParams and reapplies the makeup. The category list
 * arrives through the view model's LiveData, observed with the view's lifecycle, and
 * CategorySelectHandler sets selectedCategoryId, so stored values go to the last tapped category.
 */
package com.jalsario.business.edit.makeup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.beauty.BeautyConfig
import app.beauty.MakeupBundle
import app.makeup.helpers.ColorCheckListener
import app.makeup.helpers.OptionalColorHelper
import com.jalsario.business.common.WeakObjectCache
import app.makeup.ui.MakeupFeatureAdapter
import com.jalsario.business.edit.widgets.ColorIndicatorViews
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.smartcam.R
import decoration.ItemSpacingDecoration
import app.makeup.coroutines.LiveMakeupApplier
import app.makeup3.LiveMakeupContext
import app.makeup3.MbaMakeupDownloader
import app.makeup3.ServerMakeupManger as ServerMakeupManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job

class LiveMakeupBottomFragment : LiveBottomParentFragment(), View.OnClickListener {
    val backgroundRectId = R.id.hasBackgroundRect
    /**
     * Assigned in onViewCreated; the check listener and CategorySelectHandler use it, so neither
     * may run before the view is created.
     */
    lateinit var colorHelper: OptionalColorHelper
    lateinit var seekBar: StyledSeekBar
    val styleManager by lazy { ServerMakeupManager(MbaMakeupDownloader, childFragmentManager) }

    var itemAdapter: MakeupFeatureAdapter? = null
    /**
     * Set by CategorySelectHandler; the color and seek bar listeners store their values under this
     * id.
     */
    var selectedCategoryId = ""
    /**
     * While null, seek bar moves only record their value and change no makeup.
     */
    var pendingMakeup: BeautyConfig? = null
    /**
     * Reference intensity passed to rescaleIntensity together with the seek bar value.
     */
    var defaultProgress = 75
    /**
     * Seeded from the context's config when the view is created and replaced after each seek bar
     * update, so successive moves build on the same config.
     */
    var currentMakeup: BeautyConfig? = null
    @JvmField var pictureHelper: Job? = null


    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val colorContainer = v.findViewById<ColorIndicatorViews>(R.id.colorIndicator)
        colorHelper = OptionalColorHelper(lifecycleScope, colorContainer)
        // 设置点击染色事件
        val onCheckedClick: (Int, String, Array<String>) -> Unit =
            { value, key, colors ->
                ((liveMakeupFragmentManager?.first as Triple<*, *, *>?)?.first as HashMap<String, Int>?)?.put(selectedCategoryId, value)
                val makeupContext = WeakObjectCache.map["liveMakeupContext"] as? LiveMakeupContext
                val config = makeupContext?.state?.secondaryParams?.config
                if (config != null) {
                    // The selection is shown on the pending config too, if one exists, before the
                    // live config is updated and reapplied.
                    pendingMakeup?.let { colorHelper.showSelection(it, key, colors) }
                    colorHelper.showSelection(config, key, colors)
                    updateMakeupContext(this, config)
                }
            }
        colorContainer.setOnCheckChangeListener(ColorCheckListener(colorHelper, onCheckedClick))

        val makeupContext = WeakObjectCache.map["liveMakeupContext"] as? LiveMakeupContext
        makeupContext?.state?.let { currentMakeup = it.secondaryParams?.config }
        seekBar = v.findViewById(R.id.seekBar)
        seekBar.visibility = View.INVISIBLE
        seekBar.setProgressChangeListener { value ->
            ((liveMakeupFragmentManager?.first as Triple<*, *, *>?)?.second as HashMap<String, Int>?)?.put(
                selectedCategoryId, value
            )
            colorHelper.saveSelectedValue(value)
            pendingMakeup?.also {
                // Rescales it.copy() rather than pendingMakeup itself, so each move starts again
                // from the pending config instead of the previous move's result.
                var needUpdate:BeautyConfig = it.copy()
                val pos = value
                // The SeekBar value is a percentage, applied relative to the default progress
                needUpdate.rescaleIntensity(defaultProgress, pos)
                // With a current config, the rescaled values are merged into it and that merged
                // object is what gets applied and kept.
                currentMakeup?.also {
                    it.merge(needUpdate)
                    needUpdate = it
                }
                updateMakeupContext(this, needUpdate)
                currentMakeup = needUpdate
            }
        }
        val takePictureButton = v.findViewById<ImageView>(R.id.live_makeup_bottom_styles_take_picture)
        setupTakePictureButton(arguments, takePictureButton)
        val dismiss = v.findViewById<View>(R.id.live_makeup_dismiss)
        dismiss.setOnClickListener(this)
        val rvCategories = v.findViewById<RecyclerView>(R.id.live_makeup_bottom_styles)
        rvCategories.setHasFixedSize(true)
        rvCategories.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // titles shows the categories through CategoryLoadObserver, while rvCategories receives
        // the feature adapter from CategorySelectHandler.
        val titles = v.findViewById<RecyclerView>(R.id.fragment_feature_content_title)
        titles.setHasFixedSize(true)
        rvCategories.addItemDecoration(ItemSpacingDecoration())
        titles.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val categorySelectHandler = CategorySelectHandler(this,rvCategories)
        val observer = CategoryLoadObserver(titles,categorySelectHandler)
        (WeakObjectCache.map["liveMakeupContext"] as? LiveMakeupContext)?.run {
            this.makeupViewModel.makeupList.observe(
                viewLifecycleOwner, observer
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tells the parent, through the featureSelectFragmentKey result, to show the main
            // bottom panel, then removes this fragment.
            R.id.live_makeup_dismiss -> {
                val bundle = Bundle().apply {
                    putString("action", "actionShowMainBottomFragment")
                }
                parentFragmentManager.setFragmentResult("featureSelectFragmentKey", bundle)
                parentFragmentManager.beginTransaction().remove(this).commit()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    )
            : View? {
        return inflater.inflate(R.layout.fragment_live_makeup_bottom_makeup, container, false)
    }

    companion object {
        const val INITIAL_INDEX = 0

        @JvmStatic
        fun updateMakeupContext(
            liveMakeupBottomFragment: LiveMakeupBottomFragment,
            config: BeautyConfig
        ) {
            val makeupContext = WeakObjectCache.map["liveMakeupContext"] as? LiveMakeupContext
            makeupContext?.state?.let { state ->
                val bundle = state.secondaryParams ?: MakeupBundle()
                bundle.config = config
                state.secondaryParams = bundle
            }
            LiveMakeupApplier.applyLiveMakeup()
        }
    }

    /**
     * Reports no height and a zero offset, and names the background rect view as its target.
     */
    override fun isHeightReported() = false

    override fun getHeightOffset(): Int = 0

    override fun getTargetViewId(): Int = backgroundRectId

}
