/*
 * Plays one video passed in the fragment arguments under "video", showing its author's avatar and
 * name, title and description beside a texture-view player. Lifecycle callbacks pause and resume
 * playback and hold a window flag while attached. A coroutine job moves the seek bar as the clip
 * plays. Every click, including those on the views built for the popup menu, goes to one onClick
 * handler, which toggles pause, opens the popup, shares the file URL or deletes the video, then
 * broadcasts the deleted id locally and leaves the screen.
 */
package com.jalsario.business.setup.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.Result
import com.jalsario.business.setup.VideoShow
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.widget.PLVideoTextureView

import app.setup.callbacks.VideoPlayerListener
import androidx.appcompat.content.res.AppCompatResources
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.profile.VideoInfoHandler
import app.session.UserSessionManager
import drawable.NetworkHelper.dipToPxInt
import drawable.NetworkHelper.showToast
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is the click listener for the title buttons, the pause overlay and every popup
 * entry, so onClick dispatches on the view id.
 */
class VideoPlayFragment : BaseFragment(), View.OnClickListener {

    companion object {
        const val STATE_IDLE = 0
    }

    /**
     * Holds the coroutine that refreshes the seek bar; it is cancelled on pause and replaced on
     * each restart.
     */
    @JvmField var progressJob: Job? = null

    /**
     * Samples the player position and writes it to progressBar as a percentage until it reaches
     * 100; a 120000 ms video at 30000 ms gives 30000*100/120000 = 25.
     */
    fun startUpdatingProgress() {
        // Cancelling first keeps two loops from writing to the bar when this is called again.
        progressJob?.cancel()
        // Running in lifecycleScope, the loop ends on its own when the fragment's lifecycle is
        // destroyed; a 45000 ms clip polls every 500 ms, a 90000 ms clip every 1000 ms.
        progressJob = lifecycleScope.launch {
            // short videos refresh the progress more often
            val interval = if (videoPlayerView.duration < 60000L) 500L else 1000L
            do {
                // Multiplying by 100f before dividing keeps the fraction in floating point; toInt
                // then truncates, so 999 of 1000 ms gives 99 and the loop goes on.
                val progress = (videoPlayerView.currentPosition * 100f / videoPlayerView.duration).toInt()
                progressBar.setProgress(progress, true)

                // delay suspends without blocking the main thread, and it is where
                // progressJob?.cancel() takes effect.
                delay(interval)
            } while (progress < 100)
        }
    }

    /**
     * Set from the arguments in onViewCreated; onClick reads it for the share URL, the ownership
     * check and the delete request.
     */
    lateinit var videoInfo: VideoShow
    /**
     * Built on the first title-right click and reused afterwards, so its entries reflect ownership
     * as checked at that first click.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Shown while paused and hidden while playing; only the pause overlay branch of onClick
     * changes it.
     */
    lateinit var pauseIconView: ImageView

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // FLAG_KEEP_SCREEN_ON
        activity.window.addFlags(128)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the info listener before stopping, so the VideoInfoHandler that was given this
        // fragment gets no further callbacks.
        videoPlayerView.setOnInfoListener(null)
        videoPlayerView.stopPlayback()
    }

    /**
     * Clears the same window flag that onAttach added, so the flag lasts only while the fragment
     * is attached.
     */
    override fun onDetach() {
        super.onDetach()
        activity?.window?.clearFlags(128)
    }

    override fun onPause() {
        super.onPause()
        // Playback follows visibility: paused in onPause and resumed in onResume.
        videoPlayerView.pause()
    }

    /**
     * onStart and onResume both call start, so showing the fragment calls it twice in a row, after
     * onViewCreated has set the path.
     */
    override fun onResume() {
        super.onResume()
        videoPlayerView.start()
    }

    override fun onStart() {
        super.onStart()
        videoPlayerView.start()
    }

    /**
     * Both are bound in onViewCreated and read by the progress loop and the click handlers.
     */
    lateinit var progressBar: SeekBar
    lateinit var videoPlayerView: PLVideoTextureView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener(this)

        view.findViewById<View>(R.id.titleRightImg).setOnClickListener(this)

        // Without a "video" argument the method returns before any view besides the two title
        // buttons is bound.
        val video = arguments?.getParcelable<VideoShow>("video")
        if (video == null) {
            return
        }
        videoInfo = video

        // The avatar is center-cropped and then clipped to a circle, with the default avatar shown
        // while loading.
        Glide.with(this).load(videoInfo.authorPicUrl)
            .placeholder(R.mipmap.home_main_avatar).transform(CenterCrop(), CircleCrop())
            .into(view.findViewById<ImageView>(R.id.videoUserAvatar))


        ContextCompat.getDrawable(requireContext(), R.mipmap.ic_title_back)?.also {
            // mutate gives this view its own drawable state, so the white tint does not change
            // other users of the same resource.
            val drawable = it.mutate().also { drawable: Drawable ->
                drawable.setTint(Color.WHITE)
            }
            view.findViewById<ImageView>(R.id.titleLeftBack).setImageDrawable(drawable)
        }

        view.findViewById<TextView>(R.id.videoUserName).text = videoInfo.authorName
        view.findViewById<TextView>(R.id.videoTitle).text = videoInfo.title
        view.findViewById<TextView>(R.id.videoDescription).text = videoInfo.description

        pauseIconView = view.findViewById<ImageView>(R.id.videoPause)
        progressBar = view.findViewById(R.id.videoProgressBar)

        // The overlay receives the taps, while pauseIconView only shows the paused state.
        view.findViewById<View>(R.id.videoPauseReceive).setOnClickListener(this)

        videoPlayerView = view.findViewById(R.id.videoPlayerView)
        val videoLoadingView = view.findViewById<ContentLoadingProgressBar>(R.id.loadingView)
        // MULTIPLY tints the loading spinner with color_c28af9.
        videoLoadingView.indeterminateDrawable.colorFilter =
            PorterDuffColorFilter(
                requireContext().getColor(R.color.color_c28af9), PorterDuff.Mode.MULTIPLY
            )
        // The player shows and hides this spinner itself while buffering.
        videoPlayerView.setBufferingIndicator(videoLoadingView)
        // The options are set here, before the path is given at the end of this method.
        videoPlayerView.setAVOptions(AVOptions().apply {
            setInteger("timeout", 30000)
            setInteger("accurate-seek", 1)
            setInteger("mediacodec", 2)
            setInteger(
                "live-streaming", 0
            )// live or not
            setInteger("log-level", 5)
            setInteger("cache-buffer-duration", 200)
            setInteger("cache-buffer-duration-speed-adjust", 0)
            setInteger("video-data-callback", 1)
            setInteger("start-position", 0)
        })

        videoPlayerView.setDisplayAspectRatio(1)
        // Each of the player callbacks below gets its own VideoPlayerListener bound to this
        // fragment.
        videoPlayerView.setOnInfoListener(
            VideoInfoHandler(
                this, videoPlayerView
            )
        )
        videoPlayerView.setOnCompletionListener(
            VideoPlayerListener(this)
        )
        videoPlayerView.setOnVideoSizeChangedListener(
            VideoPlayerListener(this)
        )
        videoPlayerView.setOnSeekCompleteListener(
            VideoPlayerListener(this)
        )
        // The path is set last, after options, aspect ratio and listeners are in place; onStart
        // then begins playback.
        videoPlayerView.setVideoPath(videoInfo.fileUrl)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_video_play, container, false)

    /**
     * Handles both the fixed views and the popup entries built below, which all set this fragment
     * as their listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleLeftBack -> {
                videoPlayerView.pause()
                goBack()
            }

            R.id.videoPauseReceive -> {
                // The branch yields the icon visibility: pausing cancels the progress loop and
                // shows the icon, while resuming restarts the loop and hides it.
                val visibility = if (videoPlayerView.isPlaying) {
                    progressJob?.cancel()
                    videoPlayerView.pause()
                    View.VISIBLE
                } else {
                    videoPlayerView.start()
                    startUpdatingProgress()
                    View.INVISIBLE
                }
                pauseIconView.visibility = visibility
            }

            R.id.titleRightImg -> {
                // The local copy lets the null check smart-cast, which the mutable field would not
                // allow.
                var popupWindow = popupWindow
                if (popupWindow == null) {
                    val width = dipToPxInt(120f)
                    val height = dipToPxInt(44f)
                    val splitHeight = dipToPxInt(0.5f)
                    // False when no user is signed in; otherwise it compares the current user id
                    // with the video's author id.
                    val isBelongToUser =
                        UserSessionManager.currentUser?.run { userId == videoInfo.authorId }
                            ?: false
                    val popupContentView = LinearLayout(requireContext()).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        background = AppCompatResources.getDrawable(context, R.mipmap.popup_widow_bg)
                    }
                    val splitColor = popupContentView.context.getColor(R.color.color_d9)
                    // One drawable is shared by both divider views.
                    val splitDrawable = ColorDrawable(splitColor)
                    popupContentView.addView(AppCompatTextView(popupContentView.context).apply {
                        layoutParams = LinearLayout.LayoutParams(width, height)
                        text = getString(R.string.com_share)
                        gravity = Gravity.CENTER
                        textSize = 15f
                        id = R.id.id_video_detail_share
                        setOnClickListener(this@VideoPlayFragment)
                        setTextColor(context.getColor(R.color.color_1c))
                    })
                    // Only the author gets the extra divider and the Delete entry; everyone else
                    // sees Share and Cancel.
                    if (isBelongToUser) {
                        popupContentView.addView(View(popupContentView.context).apply {
                            layoutParams = LinearLayout.LayoutParams(width, splitHeight)
                            background = splitDrawable
                        })
                        popupContentView.addView(AppCompatTextView(popupContentView.context).apply {
                            layoutParams = LinearLayout.LayoutParams(width, height)
                            text = getString(R.string.com_delete)
                            id = R.id.id_video_detail_delete
                            gravity = Gravity.CENTER
                            textSize = 15f
                            setOnClickListener(this@VideoPlayFragment)
                            setTextColor(context.getColor(R.color.color_1c))
                        })
                    }
                    popupContentView.addView(View(popupContentView.context).apply {
                        layoutParams = LinearLayout.LayoutParams(width, splitHeight)
                        background = splitDrawable
                    })
                    popupContentView.addView(AppCompatTextView(popupContentView.context).apply {
                        id = R.id.id_video_detail_cancel
                        layoutParams = LinearLayout.LayoutParams(width, height)
                        gravity = Gravity.CENTER
                        textSize = 15f
                        text = getString(R.string.com_cancel)
                        setOnClickListener(this@VideoPlayFragment)
                        setTextColor(context.getColor(R.color.color_a))
                    })
                    // Matches the rows added above: three rows and two dividers for the author,
                    // two rows and one divider otherwise; with 88 px rows and 1 px dividers that
                    // is 266 or 177 px.
                    val popupHeight =
                        (if (isBelongToUser) height * 3 + splitHeight * 2 else height * 2 + splitHeight)
                    popupWindow = PopupWindow(popupContentView, width, popupHeight).apply {
                        isOutsideTouchable = true
                    }
                    // Stored in the field so later clicks reuse this window instead of rebuilding
                    // it.
                    this.popupWindow = popupWindow
                }
                // Skipped when the popup is already showing, so a second tap does not reposition
                // it.
                if (!popupWindow.isShowing) {
                    // The offset is half the popup width plus 15 dp, applied leftward; a 240 px
                    // popup with a 30 px margin shifts 120 + 30 = 150 px left of the anchor.
                    val marginEnd = dipToPxInt(15f).plus(popupWindow.width.shr(1))
                    popupWindow.showAsDropDown(
                        v, -marginEnd, 0, Gravity.BOTTOM
                    )
                }
            }

            R.id.id_video_detail_share -> {
                popupWindow?.dismiss()
                // Shares the video's file URL as plain text through a chooser, not the file
                // itself.
                val url = videoInfo.fileUrl

                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                sharingIntent.addCategory(Intent.CATEGORY_DEFAULT)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, url)
                sharingIntent.type = "text/plain"
                requireContext().startActivity(
                    Intent.createChooser(
                        sharingIntent, "share intent"
                    )
                )
            }

            R.id.id_video_detail_delete -> {
                // Pausing first keeps the clip from playing while the request runs.
                videoPlayerView.pause()
                lifecycleScope.launch {
                    // The delete request runs in the Dispatchers.Default context. The result is handled back in
                    // lifecycleScope.
                    withContext(Dispatchers.Default) {
                        // The video id goes as the parameter "videoId", and the response is parsed
                        // with Any as its body type.
                        HttpRequest("https://services.example/svr/video/del").apply {
                            addParam("videoId", videoInfo.id.toString())
                        }.getFormattedResponse<Any>()
                    }.let { result ->
                        when (result) {
                            is Result.Success -> {
                                // On success, this intent with action "delete" and the video id as
                                // "featureId" is sent as a local broadcast, then the popup is closed and
                                // the screen leaves.
                                val intent = Intent("com.smart.video")
                                intent.putExtra("action", "delete")
                                intent.putExtra("featureId", videoInfo.id)
                                // Paused again, since the overlay can restart playback while the
                                // request is pending.
                                if (videoPlayerView.isPlaying) videoPlayerView.pause()
                                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                                popupWindow?.dismiss()
                                goBack()
                            }

                            is Result.Error -> {
                                // On failure the screen stays open with playback paused, and the
                                // error is shown as a toast.
                                showToast(result)
                            }
                        }
                    }
                }
            }

            R.id.id_video_detail_cancel -> {
                // Cancel only hides the popup; the window object is kept for the next open.
                popupWindow?.dismiss()
            }
        }
    }
}
