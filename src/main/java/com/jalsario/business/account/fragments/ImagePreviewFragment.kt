/*
 * Pages through attachment uris kept in one mutable list that the adapter holds. The page
 * callback, the title counter and finishWithResult all read viewPagerAdapter.images, so a change
 * to that list shows in the counter and in the returned result. onViewCreated runs in this order:
 * click listeners, then adapter and page callback, then the empty check, then the start page, and
 * last the back handler. The back arrow, system back and an empty list all leave through
 * finishWithResult.
 */
package com.jalsario.business.account.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.profile.DialogClickHandler
import app.profile.DismissClickHandler
import com.bumptech.glide.Glide
import com.jalsario.business.common.BaseFragment
import com.jalsario.smartcam.R

/**
 * Full-screen preview of the feedback attachments, started for a result by FeedbackFragment with
 * "images" (uri strings) and "position" (the tapped one). The user can page through them and
 * remove the current one (confirmed through DialogClickHandler kind 2). Leaving always returns
 * RESULT_OK with the remaining uris, in order, under "images".
 */
class ImagePreviewFragment : BaseFragment() {
    lateinit var viewPager: ViewPager2
    /**
     * Set in onViewCreated before any callback can fire. Its images list is the live attachment
     * list.
     */
    lateinit var viewPagerAdapter: ImagePreviewAdapter
    lateinit var titleView: TextView
    private var videoTag: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_image_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is a mutable copy that the adapter keeps as its own list. Missing arguments give an
        // empty list, and the empty list closes the screen below.
        val images = arguments?.getStringArray("images")?.toMutableList() ?: ArrayList()
        // If "position" is absent, or there are no arguments at all, this falls back to page 0.
        val position = arguments?.getInt("position", DEFAULT_POSITION) ?: DEFAULT_POSITION

        titleView = view.findViewById(R.id.previewTitle)
        videoTag = view.findViewById(R.id.previewVideoTag)
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener { finishWithResult() }
        view.findViewById<View>(R.id.previewDelete).setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.image_preview_delete_confirm)
                .setNegativeButton(R.string.com_cancel, DismissClickHandler.dismissListener)
                .setPositiveButton(R.string.com_ok, DialogClickHandler(this, 2))
                .show()
        }

        // The adapter gets the same list instance, so images[...] below and
        // viewPagerAdapter.images refer to one list.
        viewPagerAdapter = ImagePreviewAdapter(images)
        viewPager = view.findViewById(R.id.previewPager)
        viewPager.adapter = viewPagerAdapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(page: Int) {
                updateTitle()
                // The bounds check covers a list that has shrunk while the selected page still
                // points past its end.
                if (page < viewPagerAdapter.images.size) {
                    updateMimeType(viewPagerAdapter.images[page])
                }
            }
        })
        // With no attachments the empty array is returned at once, and the start page and back
        // callback are never set up.
        if (images.isEmpty()) {
            finishWithResult()
            return
        }
        // Out-of-range positions are clamped. For example, position 5 with 3 images opens page 2,
        // the last one. The upper bound is at least 0 here because the empty case returned above.
        viewPager.setCurrentItem(position.coerceIn(0, images.size - 1), false)
        updateTitle()
        // Reads the uri of the page actually shown after clamping, so the video tag matches it.
        updateMimeType(images[viewPager.currentItem])

        // The callback is bound to viewLifecycleOwner, so it is removed with the view. While it is
        // active, system back returns the result instead of only closing the screen.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishWithResult()
                }
            })
    }

    private fun updateTitle() {
        // The counter is 1-based and follows the live list. For example, the third of five pages
        // reads 3/5.
        titleView.text = "${viewPager.currentItem + 1}/${viewPagerAdapter.itemCount}"
    }

    /** Marks the shown attachment as a video when its uri is one (the same test the upload uses). */
    fun updateMimeType(uri: String) {
        // This is a substring test on the whole uri string, so "video" anywhere in the uri shows
        // the tag.
        videoTag?.visibility = if (uri.contains("video")) View.VISIBLE else View.GONE
    }

    /** Returns the remaining attachments to the caller and closes the screen. */
    fun finishWithResult() {
        val activity = requireActivity()
        // Sent as an array under the same key as the "images" argument, so the caller reads it
        // back the same way.
        val data = Intent().putExtra("images", viewPagerAdapter.images.toTypedArray())
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    /** One page per attachment uri; Glide shows images and a frame of videos. */
    class ImagePreviewAdapter(@JvmField val images: MutableList<String>) :
        RecyclerView.Adapter<ImagePreviewAdapter.PageHolder>() {

        class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            /**
             * Each page is a full-size ImageView built in code. FIT_CENTER keeps the whole image
             * visible, and the black background fills the space it leaves.
             */
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setBackgroundColor(Color.BLACK)
            return PageHolder(imageView)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // Glide binds the request to the view. Loading into a recycled holder replaces that
            // ImageView's earlier request.
            Glide.with(holder.imageView).load(images[position]).into(holder.imageView)
        }

        override fun getItemCount(): Int = images.size
    }

    companion object {
        const val DEFAULT_POSITION: Int = 0
    }
}
