/*
 * Shows a bottom panel where the user picks a filter, a makeup item or a background image for the
 * photo being edited, previews it, and leaves with apply or cancel. The "featureId" argument
 * decides the branch. Categories come from the shared session's view model and go to a category
 * adapter. Choosing a category fills the item list, and clicking an item leads to applyFeature, or
 * to launchRefreshItem for backgrounds. Each path ends by redrawing through refreshImage.
 * lastChosenIds, selectedItem and the pending fields are shared across these callbacks, and
 * onViewCreated must run first because the seek bar and color helper are only set there.
 */
package com.jalsario.business.edit.makeup.fragments

import app.makeup.ui.CategoryAdapter2 as CategoryAdapter
import app.makeup.ui.MakeupFeatureAdapter as FilterItemAdapter
import app.makeup.ui.MakeupItemAdapter
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arcsoft.aisg.dataprovider.RawImage
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic
import app.makeup3.PendingChoice.BackgroundImage
import app.beauty.BeautyConfig
import app.beauty.MakeupBundle
import app.makeup.helpers.OptionalColorHelper
import com.jalsario.business.common.Result
import com.jalsario.business.common.WeakObjectCache
import com.jalsario.business.common.NavOptionsHolder.getNavOptions as defaultNavOptions
import com.jalsario.business.edit.MakeupFilter
import com.jalsario.business.edit.dao.MakeupCategory
import com.jalsario.business.edit.dao.MakeupItem
import com.jalsario.business.edit.fragments.BaseMakeupBottomControllerFragment
import com.jalsario.business.edit.widgets.ColorIndicatorViews
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.smartcam.R
import app.velbelix.VelbeLixModel
import decoration.ItemSpacingDecoration as ContentItemDecoration
import feature.FeatureType
import feature.MakeupType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.makeup3.BackgroundMakeupDownloader
import app.makeup3.EditSessionState
import app.makeup3.FilterMakeupDownloader
import app.makeup3.DownloadStorage as MakeupDownloader
import app.makeup3.MakeupViewModel
import app.makeup3.MbaMakeupDownloader
import app.makeup3.ModelHistory
import app.makeup3.createModelForId as makeupTypeOf
import app.makeup.MakeupDefaults.Companion.loadEmptyData as loadMakeupData
import app.makeup2.applyFilter
import app.makeup2.changeBackgroundBitmap
import app.makeup2.resetBackgroundEffect
import app.makeup2.applyStyleFromContext
import app.velbelix.downloadFeature
import app.velbelix.getMakeupMbaModel
import app.makeup.coroutines.applyBg
import app.makeup.helpers.ColorCheckListener
import drawable.ViewHelper
import drawable.NetworkHelper.showToast
import java.io.File

class BottomFilterLikeFragment : BaseMakeupBottomControllerFragment(), View.OnClickListener {

    /**
     * Ordinal of FeatureType, replaced in onViewCreated by the "featureId" argument, or by Filter
     * when there is none; every branch in this class compares against it.
     */
    @JvmField var featureType = 0
    override fun getTargetViewId() = R.id.hasBackgroundRect
    private var filterAdapter: FilterItemAdapter? = null
    var makeupAdapter: MakeupItemAdapter? = null
    /**
     * Stays null until the first makeup item is applied in applyFeature. Until then the color and
     * seek-bar callbacks skip their model work, because a safe call on null does not evaluate its
     * arguments.
     */
    private var featureController: ModelHistory? = null
    @JvmField var selectedItem: MakeupItem? = null
    @JvmField var currentCategoryId = ""
    lateinit var contentContentView: RecyclerView
    /**
     * Becomes a BackgroundImage in refreshItem or a BeautyConfig in applyColorAsync, and is
     * cleared for "imageIdNone"; a non-null value makes the apply button report a result.
     */
    var pendingChoice: Any? = null
    /**
     * Lazy, so the downloader is chosen from featureType on first use, after onViewCreated has set
     * it. An earlier read would fix the choice from the initial value 0.
     */
    private val controllerLazy: Lazy<VelbeLixModel> = lazy {
        val loader: MakeupDownloader = when (featureType) {
            FeatureType.Filter.ordinal -> FilterMakeupDownloader
            FeatureType.Background.ordinal -> BackgroundMakeupDownloader
            else -> MbaMakeupDownloader
        }
        val mgr = childFragmentManager
        VelbeLixModel(mgr, lifecycleScope, loader)
    }
    /**
     * Background items are remembered under this single key, while filter and makeup items are
     * remembered under their category id.
     */
    @JvmField val lastChoseIdKey = "keyForLastChoseId"
    /**
     * Maps a category id (or lastChoseIdKey) to the id of the item last chosen there; the origin
     * button clears it.
     */
    @JvmField val lastChosenIds = HashMap<String, Int>(10)

    private var featureName = ""
    lateinit var colorHelper: OptionalColorHelper
    lateinit var seekBar: StyledSeekBar
    /**
     * Job of the latest preview render; applyFeature cancels it while it is still active, so an
     * older choice cannot finish after a newer one.
     */
    private var currentJob: Job? = null
    /**
     * Together with pendingChoice, a non-null value marks that something is to be applied when the
     * user taps apply; the origin button resets it.
     */
    var pendingFilter: MakeupBundle? = null
    /**
     * Unfiltered shared image kept so the origin button can restore the preview.
     */
    private var sourceImage: RawImage? = null
    private var filterBehavior: APLFilterPublic.APLFilterBaseBehavior? = null
    var makeupSession: APLMakeupPublic.APLMakeupSession? = null
    lateinit var titleView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_layout_filter_like, container, false)
    }

    /**
     * Releases the filter behaviour built in onViewCreated; because it is created only when null,
     * one instance lives as long as the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The filter behaviour, created once in onViewCreated, is released here.
        filterBehavior?.destroyBehavior()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        featureType = arguments?.getInt("featureId") ?: FeatureType.Filter.ordinal
        featureName = arguments?.getString("featureName") ?: ""

        val filterOrigin = view.findViewById<View>(R.id.fragment_feature_origin)
        val colorIndicator = view.findViewById<ColorIndicatorViews>(R.id.colorIndicator)
        colorHelper = OptionalColorHelper(lifecycleScope, colorIndicator!!)
        // Runs when a color is checked. It shows the selection on the current model. With no look
        // active, it merges that model into the base and into latestModel, or copies it when
        // latestModel is null. With a look active, it merges the base into the look. It then
        // reapplies the step from the selected item's intensity to the seek-bar progress and
        // renders latestModel.
        val onColorChecked: (Int, String, Array<String>) -> Unit = { _, key, colors ->
            featureController?.let { model ->
                val applyColors: (BeautyConfig) -> Unit = { config -> colorHelper.showSelection(config, key, colors) }
                val style = model.currentModel
                if (style != null) {
                    applyColors(style)
                    val latest: BeautyConfig
                    if (!model.lookActive) {
                        model.baseModel?.merge(style)
                        val existing = model.latestModel
                        if (existing == null) {
                            latest = style.copy()
                        } else {
                            existing.merge(style)
                            latest = existing
                        }
                    } else {
                        val look = model.lookModel
                        if (look == null) {
                            latest = style.copy()
                        } else {
                            look.merge(model.baseModel)
                            latest = look
                        }
                    }
                    model.latestModel = latest
                }
            }
            featureController?.applyStep(selectedItem!!.intensity, seekBar.getCurrentProgress(), true)
            featureController?.latestModel?.let { latest ->
                lifecycleScope.launch {
                    applyColorAsync(latest)
                }
            }
        }
        colorIndicator.setOnCheckChangeListener(ColorCheckListener(colorHelper, onColorChecked))
        seekBar = view.findViewById(R.id.seekBar)
        // The 0 to 100 range is set only when featureType matches a known FeatureType ordinal;
        // otherwise the seek bar keeps its own range.
        if (FeatureType.values().find { it.ordinal == featureType } != null) {
            seekBar.setProgressRange(0, 100)
        }
        // Only non-background features have an intensity. Each seek change is stored in the color
        // helper and reapplied with fromSeekBar true. Backgrounds instead take the makeup session
        // from the shared cache.
        if (featureType != FeatureType.Background.ordinal) {
            seekBar.setProgressChangeListener { progress: Int ->
                colorHelper.saveSelectedValue(progress)
                applyFeature(selectedItem, progress, true)
            }
        } else {
            val session = WeakObjectCache.map["photoMakeupContext"] as EditSessionState?
            makeupSession = session?.makeupSession
        }

        view.findViewById<View>(R.id.fragment_feature_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.fragment_feature_apply).setOnClickListener(this)
        titleView = view.findViewById<TextView>(R.id.fragment_feature_title).apply {
            text = featureName
        }

        contentContentView = view.findViewById(R.id.fragment_feature_content_items)
        contentContentView.setHasFixedSize(true)
        contentContentView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        contentContentView.addItemDecoration(ContentItemDecoration())

        // Hides the seek bar until an item is picked, then fills the item list for the category.
        // Background and other features keep separate adapters (makeupAdapter and filterAdapter).
        val onCategorySelected: (MakeupCategory) -> Unit = { category ->
            seekBar.visibility = View.INVISIBLE
            currentCategoryId = category.id
            if (featureType == FeatureType.Background.ordinal) {
                val session = WeakObjectCache.map["photoMakeupContext"] as EditSessionState?
                session?.makeupViewModel?.selectedId = category.id
                category.items?.let { items ->
                    val adapter = makeupAdapter
                    if (adapter == null) {
                        val newAdapter = MakeupItemAdapter(items) { item -> launchRefreshItem(item) }
                        contentContentView.adapter = newAdapter
                        this.makeupAdapter = newAdapter
                    } else {
                        // When the adapter is reused for a new list, the remembered background is
                        // looked up by id. For example, with id 7 and items [3, 7, 9],
                        // selectedPosition becomes 1, the list scrolls to 1 after 500 ms, and
                        // onItemClick reapplies that item. With no match, selectedPosition stays
                        // -1 and nothing is applied.
                        val selectId = lastChosenIds[lastChoseIdKey] ?: -1
                        val recyclerView = contentContentView
                        if (adapter.items != items) {
                            adapter.items = items
                            adapter.selectedPosition = -1
                            for (index in 0 until items.size) {
                                if (items[index].id == selectId) {
                                    adapter.selectedPosition = index
                                    break
                                }
                            }
                            adapter.notifyDataSetChanged()
                            if (adapter.selectedPosition >= 0) {
                                recyclerView.postDelayed({ recyclerView.scrollToPosition(adapter.selectedPosition) }, 500L)
                                adapter.onItemClick(adapter.items[adapter.selectedPosition])
                            }
                        }
                        contentContentView.adapter = adapter
                    }
                }
            } else {
                colorHelper.setupOptionalColor(requireContext(), currentCategoryId)
                category.items?.let { items ->
                    val selectId = lastChosenIds[currentCategoryId] ?: when (featureType) {
                        FeatureType.Filter.ordinal -> -1
                        FeatureType.Makeup.ordinal -> {
                            // Preselect the first item only while nothing has been chosen yet
                            if (lastChosenIds.isEmpty() || lastChosenIds.all { it.value == 0 }) {
                                items[0].id
                            } else {
                                -1
                            }
                        }
                        else -> items[0].id
                    }
                    val adapter = filterAdapter
                    if (adapter == null) {
                        // An item click records it as selectedItem and as the category's last
                        // choice, shows the seek bar, and applies it at the current progress with
                        // fromSeekBar false.
                        val newAdapter = FilterItemAdapter(items, selectId, null, { _: Boolean, item: MakeupItem ->
                            selectedItem = item
                            lastChosenIds[currentCategoryId] = item.id
                            seekBar.visibility = View.VISIBLE
                            applyFeature(item, seekBar.getCurrentProgress(), false)
                        }, 4)
                        contentContentView.adapter = newAdapter
                        this.filterAdapter = newAdapter
                    } else {
                        adapter.selectById(selectId, items, contentContentView)
                        contentContentView.adapter = adapter
                    }
                }
                // Restores the color helper's saved value for the category and moves the seek bar
                // to that category's stored progress, if any.
                colorHelper.restoreSelectedValue()
                colorHelper.selectedValues[colorHelper.currentCategory]?.let { progress -> seekBar.setProgress(progress) }
            }
        }
        val titleContentView = view.findViewById<RecyclerView>(R.id.fragment_feature_content_title)
        titleContentView.let {
            it.setHasFixedSize(true)
            ViewHelper.applyLayoutManager(it, false)
        }

        // Only filters offer the origin button, which restores the unfiltered image.
        if (featureType == FeatureType.Filter.ordinal) {
            filterOrigin.setOnClickListener(this)
        }
        filterOrigin.visibility = if (featureType == FeatureType.Filter.ordinal) View.VISIBLE else View.GONE

        val session = WeakObjectCache.map["photoMakeupContext"] as EditSessionState?
        val model: MakeupViewModel?
        if (session != null) {
            val image = session.featureSelectShareImage
            // The filter session is built once from the shared image; filters are applied through
            // it later. A recreated view keeps the existing one, which owns the shared image.
            if (filterBehavior == null) {
                filterBehavior = APLMakeupConfig.sharedInstance().makeupFactory().createFilterSessionWith(image)
            }
            sourceImage = image
            model = session.makeupViewModel
        } else {
            model = null
        }
        // Backgrounds take categories from categoryList. The initial one is the saved selectedId
        // or else the first category, so the list must be non-null and non-empty.
        if (featureType == FeatureType.Background.ordinal) {
            model?.categoryList?.let {
                it.observe(viewLifecycleOwner) { list ->
                    val item = model.selectedId ?: list[0].id
                    titleContentView.adapter = CategoryAdapter(list!!, item, onCategorySelected)
                }
            }
            // Handles a picked photo Uri. Its last path segment becomes the item's thumbUrl, and
            // after 200 ms the item is matched against the adapter by thumbUrl. If several items
            // match, the last one stays selected. If none match, the item is appended; for
            // example, with 4 items it lands at index 4, which is selected and scrolled to.
            // Appending requires the adapter's list to be an ArrayList.
            observeSavedState<Uri>("pickPhotoActionResultPath") { uri ->
                val item = MakeupItem().apply { thumbUrl = uri.lastPathSegment }
                lifecycleScope.launch {
                    delay(200L)
                    val adapter = makeupAdapter ?: return@launch
                    // Select the picked image, adding it to the list when it is not there yet
                    var position = -1
                    adapter.items.forEachIndexed { index, existing ->
                        if (item.thumbUrl == existing.thumbUrl) {
                            adapter.selectedPosition = index
                            position = index
                        }
                    }
                    if (position < 0) {
                        (adapter.items as ArrayList<MakeupItem>).add(item)
                        adapter.selectedPosition = adapter.items.size - 1
                        adapter.notifyItemInserted(adapter.items.size - 1)
                        position = adapter.items.size - 1
                    }
                    contentContentView.smoothScrollToPosition(position)
                    launchRefreshItem(item)
                }
            }
            filterOrigin.visibility = View.GONE
        } else if (model != null) {
            // Makeup observes makeupList and Filter observes filterList; any other type observes
            // nothing. An error shows a toast, and a success preselects the first category, which
            // must exist.
            val flow = when (featureType) {
                FeatureType.Makeup.ordinal -> model.makeupList
                FeatureType.Filter.ordinal -> model.filterList
                else -> null
            }
            flow?.let {
                it.observe(viewLifecycleOwner) { result ->
                    if (result is Result.Error) {
                        showToast(result)
                    } else if (result is Result.Success) {
                        val categories = result.data
                        titleContentView.adapter = CategoryAdapter(categories, categories[0].id, onCategorySelected)
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Clears every remembered choice. For filters, it also drops pendingFilter, deselects
            // the adapter and redraws the old row, then shows sourceImage again.
            R.id.fragment_feature_origin -> {
                lastChosenIds.clear()
                seekBar.visibility = View.INVISIBLE
                if (featureType == FeatureType.Filter.ordinal) {
                    pendingFilter = null
                    filterAdapter?.let { adapter ->
                        val pos = adapter.selectedPosition
                        adapter.selectedPosition = -1
                        adapter.notifyItemChanged(pos)
                    }
                    refreshImage(sourceImage)
                }
            }
            R.id.fragment_feature_cancel -> {
                // Cancel releases the context with the flag pair (true, false) and leaves without
                // reporting.
                releaseMakeupContext(true, false)
                NavHostFragment.findNavController(this).popBackStack()
            }
            R.id.fragment_feature_apply -> {
                // Apply sets the saved-state key "parameterFeatureApply" only when a choice is
                // pending, then releases the context with that outcome and pops back.
                val applied = pendingChoice != null || pendingFilter != null
                if (applied) {
                    setSavedStateValue("parameterFeatureApply", null)
                }
                releaseMakeupContext(false, applied)
                NavHostFragment.findNavController(this).popBackStack()
            }
        }
    }

    private fun getMakeupModel(): VelbeLixModel {
        return controllerLazy.value
    }

    /**
     * Applies an item along one of three paths after cancelling any running render. Items with a
     * type load a predefined config on the IO dispatcher and apply it as a look or a model.
     * Makeup-like features go through ModelHistory. Filter and Background download the item's file
     * first. A null item does nothing.
     */
    fun applyFeature(
        item: MakeupItem?,
        intensity: Int,
        fromSeekBar: Boolean,
        toggleLook: Boolean = true
    ) {
        item ?: return
        if (currentJob?.isActive == true) {
            currentJob?.cancel()
        }
        if (item.type != null) {
            currentJob = lifecycleScope.launch {
                val config = withContext(Dispatchers.IO) {
                    BeautyConfig(loadMakeupData(item.type))
                }
                // When featureController is null, the result is null and the freshly loaded config
                // is rendered directly.
                val result = if (item.type is MakeupType.Look) {
                    featureController?.applyLook(config, toggleLook)
                } else {
                    featureController?.applyModel(config)
                }
                applyColorAsync(result ?: config)
            }
            return
        }
        if (featureType != FeatureType.Filter.ordinal && featureType != FeatureType.Background.ordinal) {
            // A seek-bar change steps the existing model from the selected item's base intensity
            // to the new value and renders latestModel without fetching anything.
            if (fromSeekBar) {
                featureController?.let { model ->
                    model.applyStep(selectedItem!!.intensity, intensity, true)
                    model.latestModel?.let { latest ->
                        lifecycleScope.launch {
                            applyColorAsync(latest)
                        }
                    }
                }
            } else {
                // A click resolves the category's makeup type, fetches its MBA config, and creates
                // the history on first use. It applies the config as a look or a model, then
                // renders it at the progress read when the config arrives.
                val type = makeupTypeOf(currentCategoryId)
                val makeupModel = getMakeupModel()
                val current = selectedItem!!
                makeupModel.getMakeupMbaModel(current, { mba: BeautyConfig ->
                    val history = featureController ?: ModelHistory(null, null, 3).also { featureController = it }
                    if (type is MakeupType.Look) {
                        history.applyLook(mba, toggleLook)
                    } else {
                        history.applyModel(mba)
                    }
                    val progress = seekBar.getCurrentProgress()
                    currentJob = lifecycleScope.launch {
                        applyMakeupIntensity(this@BottomFilterLikeFragment, history, toggleLook, progress)
                    }
                }, type)
            }
            return
        }
        // The intensity passed in is captured here; filter files are applied with it after the
        // download callback, whatever the seek bar shows by then.
        val makeupModel = getMakeupModel()
        val scope = lifecycleScope
        makeupModel.downloadFeature(item) { file: File? ->
            if (featureType == FeatureType.Background.ordinal) {
                currentJob = lifecycleScope.launch {
                    applyFilterLike(file, item)
                }
            } else if (featureType == FeatureType.Filter.ordinal) {
                currentJob = lifecycleScope.launch {
                    applyFilterFromFile(file, this@BottomFilterLikeFragment, intensity)
                }
            }
        }
    }

    fun launchRefreshItem(item: MakeupItem) {
        lifecycleScope.launch {
            applyBg(item)
        }
    }

    /**
     * Handles two sentinel thumbUrls first. "imageIdAdd" navigates the parent to addMoreImage,
     * asking for the source Uri back, and returns null without changing the preview. "imageIdNone"
     * clears pendingChoice and resets the background effect. Any other thumbUrl is appended as a
     * path segment to the external images Uri; for example "42" gives that Uri ending in /42. The
     * bitmap is then loaded on the IO dispatcher and set as the new background.
     */
    suspend fun refreshItem(item: MakeupItem): Any? {
        val thumbUrl = item.thumbUrl
        if (thumbUrl == "imageIdAdd") {
            parentFragment?.let { parent ->
                val controller = NavHostFragment.findNavController(parent)
                val options = defaultNavOptions()
                val args = Bundle()
                args.putBoolean("returnSourceUri", true)
                controller.navigate(R.id.addMoreImage, args, options)
            }
            return null
        }
        if (thumbUrl == "imageIdNone") {
            pendingChoice = null
            return (null as APLMakeupPublic.APLMakeupSession?).resetBackgroundEffect()
        }
        val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.thumbUrl)
        val bitmap = withContext(Dispatchers.IO) {
            MediaStore.Images.Media.getBitmap(requireContext().contentResolver, uri)
        }
        pendingChoice = BackgroundImage(item.thumbUrl, uri!!, bitmap!!)
        return changeBackgroundBitmap(null, item.thumbUrl, bitmap)
    }

    /**
     * Returns without effect when no edit session is cached. The filter is applied to
     * cloneRawImg() of the shared image, not to the shared image itself, and a null result leaves
     * the preview unchanged.
     */
    suspend fun applyFilterAsync(intensity: Int, filter: MakeupFilter) {
        val type = filter.getAplId()
        val session = WeakObjectCache.map["photoMakeupContext"] as EditSessionState? ?: return
        val behavior = filterBehavior
        val raw = session.featureSelectShareImage.cloneRawImg()
        val result = behavior.applyFilter(intensity, raw, type)
        if (result != null) {
            refreshImage(result)
        }
    }

    /**
     * Records the config as pendingChoice so that apply reports it, then renders its payload and
     * shows the result.
     */
    suspend fun applyColorAsync(config: BeautyConfig) {
        pendingChoice = config
        val result = applyStyleFromContext(bs = config.payload, s = null)
        refreshImage(result)
    }
}
