/*
 * Shows a bottom panel for choosing one makeup from a series, and turns each choice or intensity
 * change into a downloaded makeup file that is posted through a view model shared with the parent
 * fragment. When the series list arrives, a new adapter selects the item whose id matches the
 * "productId" argument and calls applyMakeup. applyMakeup updates the title, seek bar and preview,
 * then starts a download. downloadAndNotify keeps only the newest download job running. Title
 * changes and photo requests go to the parent as fragment results.
 */
package com.jalsario.business.edit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalsario.business.edit.dao.SameSeriesMakeup
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.smartcam.R
import app.makeup3.MbaMakeupDownloader
import app.makeup3.ServerMakeupManger as ServerMakeupManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import decoration.ItemSpacingDecoration
import drawable.NetworkHelper.dipToPxInt
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import app.fragment.SameSeriesMakeupViewModel

class BrandSeriesBottomFragment : BaseMakeupBottomControllerFragment(),
    View.OnClickListener {

    companion object {
        const val INITIAL_INDEX = 0
    }

    private lateinit var sameSeriesViewModel: SameSeriesMakeupViewModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(
        R.layout.fragment_brand_bottom, container,false)

    lateinit var seekBar: StyledSeekBar
    lateinit var imageView: ImageView
    lateinit var recyclerView: RecyclerView

    private var downloadJob: Job? = null

    override fun getTargetViewId() = R.id.whiteBg

    /**
     * Holds the current makeup's preset intensity. applyMakeup overwrites it, and the seek bar
     * never changes it.
     */
    private var intensity = 70
    /**
     * Remote file of the current makeup, used again whenever the seek bar asks for a new
     * intensity.
     */
    private var fileUrl = ""

    /**
     * Built on the first download, because it needs childFragmentManager.
     */
    private val repositoryLazy by lazy {
        ServerMakeupManager(
            MbaMakeupDownloader,
            childFragmentManager
        )
    }

    // Cancels any pending download, then fetches the makeup file and posts it with both intensity values.
    fun downloadAndNotify(path: String, index: Int, intensity: Int) {
        // Cancelling first means that during a fast drag only the newest request can post a
        // result.
        downloadJob?.cancel()
        downloadJob = lifecycleScope.launch {
            val data = repositoryLazy.downloadFeature(path)
            if (data != null) {
                // A null download posts nothing, so observers keep the last good value.
                sameSeriesViewModel.renderSizeData.value = Triple(index, intensity, data)
            }
            downloadJob = null
        }
    }

    fun applyMakeup(sameSeriesMakeup: SameSeriesMakeup) {
        // The key is BrandSeriesFragment's class name, so only a listener registered under that
        // name receives "setTitle" with the sku name.
        BrandSeriesFragment::class.java.name.let {
            val result = Bundle()
            result.putString("action", "setTitle")
            result.putString("data", sameSeriesMakeup.skuName)
            parentFragmentManager.setFragmentResult(it, result)
        }
        intensity = sameSeriesMakeup.intensity
        seekBar.setProgress(sameSeriesMakeup.intensity)
        Glide.with(imageView).load(sameSeriesMakeup.imageUrl)
            .transform(RoundedCornersTransformation(dipToPxInt(4f), 0, RoundedCornersTransformation.CornerType.ALL))
            .into(imageView)
        fileUrl = sameSeriesMakeup.fileUrl
        // The stored intensity fills both the first and second slots of the triple. For example, a
        // makeup with intensity 70 posts (70, 70, data).
        downloadAndNotify(
            sameSeriesMakeup.fileUrl,
            intensity,
            intensity
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val id = arguments?.getString("productId")

        seekBar = view.findViewById(R.id.seekBar)
        // The first slot stays at the preset while the second follows the bar. With a preset of 70
        // and the bar dragged to 40, the post is (70, 40, data).
        seekBar.setProgressChangeListener {
            downloadAndNotify(fileUrl,intensity,it)
        }

        imageView = view.findViewById(R.id.imgSeries)

        recyclerView = view.findViewById(R.id.live_makeup_bottom_styles)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(ItemSpacingDecoration(2.0F))
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        view.findViewById<ImageView>(R.id.live_makeup_bottom_styles_take_picture).setOnClickListener(
            this
        )

        // Scoped to the parent BrandSeriesFragment, so the list and render data are shared with it.
        sameSeriesViewModel = ViewModelProvider(requireParentFragment())[SameSeriesMakeupViewModel::class.java]
        // Each new list builds a fresh adapter, and its init applies the selected makeup and
        // downloads it again.
        sameSeriesViewModel.sameSeriesMakeupsData.observe(viewLifecycleOwner) {
            recyclerView.adapter = MakeupAdapter(it, id)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.live_makeup_bottom_styles_take_picture -> {
                // The key is the parent's class name, or an empty string when there is no parent
                // fragment.
                val className = parentFragment?.javaClass?.name ?: ""
                val result = Bundle()
                result.putString("action", "actionTakePhoto")
                parentFragmentManager.setFragmentResult(className, result)
            }
        }
    }

    private inner class MakeupAdapter(
        private val makeups: List<SameSeriesMakeup>,
        id: String?
    ) : RecyclerView.Adapter<MakeupAdapter.MakeupViewHolder>() {

        /**
         * Defaults to the first item when no id matches or the id is null.
         */
        private var selectedIndex = 0

        init {
            // The loop does not stop at a match, so with duplicate ids the last one wins. The list
            // must not be empty, because makeups[selectedIndex] is read below.
            for (index in makeups.indices) {
                if (makeups[index].id == id) {
                    selectedIndex = index
                }
            }
            // The scroll waits until the fragment is resumed, so the list is on screen before it
            // moves to the selection.
            lifecycleScope.launchWhenResumed {
                recyclerView.scrollToPosition(selectedIndex)
            }
            applyMakeup(makeups[selectedIndex])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MakeupViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_makeup_featue_squere, parent, false)
        )

        override fun onBindViewHolder(holder: MakeupViewHolder, position: Int) {
            val item = makeups[position]
            // INVISIBLE rather than GONE gives every row the same layout whether or not it is
            // selected.
            holder.coverView.visibility = if (selectedIndex == position) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            Glide.with(holder.imageView).load(item.specificationUrl)
                .transform(RoundedCornersTransformation(dipToPxInt(4f), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(holder.imageView)
        }


        override fun getItemCount(): Int {
            return makeups.size
        }

        inner class MakeupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
            init {
                itemView.setOnClickListener(this)
            }

            val imageView = itemView.findViewById<ImageView>(R.id.item_makeup_feature_image)!!
            val coverView = itemView.findViewById<ImageView>(R.id.item_makeup_feature_cover)!!

            override fun onClick(v: View?) {
                // A row that is being removed or is not yet laid out has no position, so taps on
                // it are ignored.
                if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
                val previousIndex = selectedIndex
                selectedIndex = absoluteAdapterPosition
                // Both rows are refreshed so the old cover hides and the new one shows. Tapping
                // the row that is already selected applies its makeup again.
                notifyItemChanged(previousIndex)
                notifyItemChanged(selectedIndex)
                applyMakeup(makeups[selectedIndex])
            }
        }
    }
}
