/*
 * Shows products as fixed-width cards and lets the user vote on them. Page loads replace or extend
 * the differ's list through updateList, while vote taps change the current items in place and
 * refresh single rows by hand. A tap flips the vote locally at once and then sends the request on
 * a background coroutine. The lazily created job cache tracks one running request per product;
 * success is announced to the optional vote view model and failure reverts the toggle.
 */
package app.setup

import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.banner.ProductVoteViewModel
import app.makeup.ui.ItemClickHandler
import app.session.UserSessionManager
import app.util.CountFormatter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jalsario.business.MakeupApp
import com.jalsario.business.common.AppCoroutineScope
import com.jalsario.business.common.Result
import com.jalsario.business.common.NavigationKt.openLoginPage
import com.jalsario.business.setup.ShowProduct
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import drawable.NetworkHelper.dipToPxInt
import drawable.drawable
import kotlinx.coroutines.launch
import jp.wasabeef.glide.transformations.ColorFilterTransformation as ColorOverlayTransform
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * itemWidth, in pixels, sets the card width, the square image size and the Glide decode size; when
 * listener is null, successful votes are not broadcast.
 */
class MakeupAdapter(
    val itemWidth: Int,
    val listener: ProductVoteViewModel?,
    @JvmField val onItemClick: (ShowProduct) -> Unit,
) : RecyclerView.Adapter<MakeupAdapter.MakeupViewHolder>() {
    /**
     * Rounds only the top corners, by 9 dp converted to pixels, with no margin; both image load
     * paths use it.
     */
    val cornerTransform = RoundedCornersTransformation(dipToPxInt(9f), 0, RoundedCornersTransformation.CornerType.TOP)
    /**
     * Diffing runs off the main thread, and item count and binding both read currentList, so a
     * submitted list shows only once the differ commits it.
     */
    @JvmField val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<ShowProduct>() {
        // Items match by id; vote state, the two counters, name, image and expiry count as changed
        // content.
        override fun areItemsTheSame(oldItem: ShowProduct, newItem: ShowProduct) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ShowProduct, newItem: ShowProduct) = oldItem.upTotal == newItem.upTotal
                && oldItem.hitTotal == newItem.hitTotal && oldItem.isVote == newItem.isVote
                && oldItem.name == newItem.name && oldItem.imageUrl == newItem.imageUrl
                && oldItem.isInvalid == newItem.isInvalid
    })
    /**
     * Created on the first vote tap; its cache maps a product id to the vote job still running for
     * it.
     */
    val jobs = lazy { ViewTypeCache() }
    /**
     * Shared Glide options: cache the source data on disk, show a placeholder colour while loading
     * and decode at itemWidth.
     */
    val requestOptions = RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).placeholder(R.color.color_a).override(itemWidth)
    val expiredBg = lazy { drawable(CornerStyle.INSTANCE) }
    /**
     * Appending builds a new list: with 20 items shown and 20 arriving, the differ receives 40 and
     * diffs them against the old 20; without append the list is replaced.
     */
    fun updateList(append: Boolean, data: List<ShowProduct>) {
        differ.submitList(if (append) differ.currentList + data else data)
    }
    override fun getItemCount() = differ.currentList.size
    /**
     * Expired products get rounded corners plus a translucent white colour filter so they look
     * faded; the others are centre-cropped before the corners are rounded.
     */
    override fun onBindViewHolder(holder: MakeupViewHolder, position: Int) {
        val product = differ.currentList[position]
        (if (product.isInvalid) Glide.with(holder.image)
            .load(product.imageUrl)
            .apply(requestOptions)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
            .placeholder(R.color.color_a)
            .override(itemWidth)
            .transform(cornerTransform, ColorOverlayTransform(0x66FFFFFF))
        else Glide.with(holder.image)
            .load(product.imageUrl)
            .centerCrop()
            .transform(CenterCrop(), cornerTransform)
            .apply(requestOptions))
            .into(holder.image)
        holder.titleView.text = product.name
        holder.subtitleView.text = product.description
        // Vote state and counts are read straight from the item, so in-place changes made by the
        // click handler or the vote listener appear after notifyItemChanged.
        holder.likeIcon.setImageResource(if (product.isVote) R.mipmap.ic_likeed else R.mipmap.ic_like)
        holder.likeCount.text = CountFormatter.format(product.upTotal)
        holder.tryInfo.text = MakeupApp.getApp().getString(R.string.main_try_desc, CountFormatter.format(product.hitTotal))
        if (product.isInvalid) {
            holder.invalidTag.visibility = View.VISIBLE
            holder.invalidTag.background = expiredBg.value
            holder.invalidTag.text = "已失效"
        } else {
            // Holders are recycled, so the expired tag must be hidden again and its alpha reset
            // when the holder is reused for a valid product.
            holder.invalidTag.visibility = View.GONE
            holder.invalidTag.alpha = 1f
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MakeupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.makeup_show_item, parent, false)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.width = itemWidth
        view.layoutParams = params
        return MakeupViewHolder(view, this)
    }
    /**
     * Payloads are ignored; the super call falls through to the full bind above.
     */
    override fun onBindViewHolder(
        holder: MakeupViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }
    class MakeupViewHolder(view: View, private val adapter: MakeupAdapter) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val image: ImageView = view.findViewById(R.id.makeup_item_show_img)
        val titleView: TextView = view.findViewById(R.id.makeup_item_show_title)
        val subtitleView: TextView = view.findViewById(R.id.makeup_item_show_subtitle)
        val likeIcon: ImageView = view.findViewById(R.id.makeup_item_show_like_indicator)
        val likeCount: TextView = view.findViewById(R.id.makeup_item_show_like_number)
        val tryInfo: TextView = view.findViewById(R.id.makeup_item_show_try_info)
        val invalidTag: TextView = view.findViewById(R.id.invalidateTag)
        /**
         * Makes the image a square of itemWidth on each side before anything is loaded into it.
         */
        init {
            val layoutParams = image.layoutParams
            layoutParams.width = adapter.itemWidth
            layoutParams.height = adapter.itemWidth
            image.layoutParams = layoutParams
            view.findViewById<View>(R.id.makeup_item_show_content_bg).background = drawable {
                colors = intArrayOf(-1)
                cornerFlags = 12
                radius = 9f
            }
            view.findViewById<View>(R.id.likeRect).setOnClickListener(this)
            view.setOnClickListener(ItemClickHandler(adapter, this, 6))
        }
        override fun onClick(v: View?) {
            // Ignores clicks on other views and clicks that arrive after the row has left the
            // adapter, when the position would be invalid.
            if (v == null || v.id != R.id.likeRect || absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            // Logged-out users are sent to the login page and nothing is changed.
            if (!UserSessionManager.isLoggedIn()) {
                openLoginPage(v.context)
                return
            }
            val product = adapter.differ.currentList[absoluteAdapterPosition]
            // The toggle is optimistic: a product that is not voted, with upTotal 10, becomes
            // voted with 11 and is redrawn before the server answers.
            product.isVote = !product.isVote
            product.upTotal += if (product.isVote) 1 else -1
            adapter.notifyItemChanged(absoluteAdapterPosition)
            val cacheMap = adapter.jobs.value
            val productId = product.id
            // The action and the flow are captured now so the coroutine can check against the
            // state this click requested.
            val action = if (product.isVote) 1 else 0
            val listenerRef = adapter.listener?.voteChanges
            // Only the latest vote request per product is kept running
            cacheMap.cache[productId]?.cancel(null)
            cacheMap.cache.remove(productId)
            // Runs on a background dispatcher in the app-wide scope, so the request is not tied to
            // this view holder.
            val newJob = AppCoroutineScope.instance.launch(Dispatchers.Default) {
                val request = HttpRequest("https://services.example/svr/home/style/upVote")
                request.addParam("id", productId.toString())
                request.addParam("action", action.toString())
                val resp = request.getFormattedResponse<Any>()
                // Only a successful response is announced; on failure the local toggle is
                // reverted.
                if (resp is Result.Success<*>) listenerRef?.tryEmit(product)
                else withContext(Dispatchers.Main) {
                    // Rolls back only if the item still holds the state this request set; for
                    // example, voted with 11 returns to not voted with 10.
                    if (product.isVote == (action == 1)) {
                        product.isVote = !product.isVote
                        product.upTotal += if (product.isVote) 1 else -1
                        // The row is looked up again because the list may have been replaced since
                        // the click.
                        val index = adapter.differ.currentList.indexOf(product)
                        if (index >= 0) adapter.notifyItemChanged(index)
                    }
                }
                cacheMap.cache.remove(productId)
            }
            cacheMap.cache[productId] = newJob
        }
        /**
         * Function object that writes the product's id into a request parameter map under the key
         * id.
         */
        class ProductIdParams(private val product: ShowProduct) : (ArrayMap<String, Any>) -> Unit {
            override fun invoke(params: ArrayMap<String, Any>) {
                params["id"] = product.id
            }
        }
        companion object {
            const val DEFAULT_FLAG = 0
        }
    }
}
