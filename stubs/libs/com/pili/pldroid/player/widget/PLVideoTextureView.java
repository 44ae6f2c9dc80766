/*
 * Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player), which the package registry
 * does not serve. Only the members the app calls are here; playback goes through
 * android.media.MediaPlayer on a TextureView's surface, and the PLOn* listeners are fired from
 * MediaPlayer's callbacks.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.IOException;
import java.util.HashMap;

/**
 * A video view: set the path, then start/pause. The video keeps its aspect ratio inside the view
 * according to {@link #setDisplayAspectRatio(int)}.
 */
public class PLVideoTextureView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;

    private final TextureView textureView;
    private MediaPlayer player;
    private Surface surface;
    private String videoPath;
    private boolean prepared;
    private boolean playRequested;
    private AVOptions options;
    private View bufferingIndicator;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private int videoWidth;
    private int videoHeight;

    private PLOnInfoListener onInfoListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;
    private PLOnSeekCompleteListener onSeekCompleteListener;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Not opaque: where no frame has been drawn (or the video is letterboxed) the view's background shows.
        textureView.setOpaque(false);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setBufferingIndicator(View indicator) {
        this.bufferingIndicator = indicator;
    }

    public void setDisplayAspectRatio(int ratio) {
        this.aspectRatio = ratio;
        requestLayout();
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    /** A file path or a URL. Playback is prepared at once; the picture shows once the surface exists. */
    public void setVideoPath(String path) {
        this.videoPath = path;
        openVideo();
    }

    public void start() {
        playRequested = true;
        if (prepared && player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playRequested = false;
        if (prepared && player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long positionMs) {
        if (prepared && player != null) {
            player.seekTo((int) positionMs);
        }
    }

    /** Stops and releases the player; a new setVideoPath is needed to play again. */
    public void stopPlayback() {
        playRequested = false;
        videoPath = null;
        releasePlayer();
    }

    public boolean isPlaying() {
        return prepared && player != null && player.isPlaying();
    }

    /** The length in ms; 0 until the video is prepared. */
    public long getDuration() {
        return prepared && player != null ? player.getDuration() : 0L;
    }

    public long getCurrentPosition() {
        return prepared && player != null ? player.getCurrentPosition() : 0L;
    }

    /** What is known about the stream: its size and duration once prepared. */
    public HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<>();
        if (videoPath != null) {
            metadata.put("url", videoPath);
        }
        if (prepared) {
            metadata.put("width", String.valueOf(videoWidth));
            metadata.put("height", String.valueOf(videoHeight));
            metadata.put("duration", String.valueOf(getDuration()));
        }
        return metadata;
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        releasePlayer();
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        // The surface is attached when it comes (a view that is never drawn still plays).
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(mp -> {
            if (mp != player) {
                return;
            }
            prepared = true;
            setBuffering(false);
            // Only start-position is read from the options, so any other option stored in
            // AVOptions has no effect here, whereas the PLDroid player applies its options to its
            // own playback engine.
            int startPosition = options != null ? options.getInteger("start-position", 0) : 0;
            if (startPosition > 0) {
                mp.seekTo(startPosition);
            }
            if (playRequested) {
                mp.start();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_START) {
                setBuffering(true);
            } else if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_END) {
                setBuffering(false);
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(what, extra, null);
            }
            return true;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (width == 0 || height == 0) {
                return;
            }
            videoWidth = width;
            videoHeight = height;
            requestLayout();
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete();
            }
        });
        // Errors only hide the buffering indicator and never reach the app, unlike the PLDroid
        // player, which reports them through its error listener. Returning true also keeps
        // MediaPlayer from calling the completion listener after an error.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setBuffering(false);
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(videoPath));
            setBuffering(true);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setBuffering(false);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            old.reset();
            old.release();
        }
    }

    private void setBuffering(boolean buffering) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(buffering ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int contentWidth = videoWidth;
        int contentHeight = videoHeight;
        if (aspectRatio == ASPECT_RATIO_16_9) {
            contentWidth = 16;
            contentHeight = 9;
        } else if (aspectRatio == ASPECT_RATIO_4_3) {
            contentWidth = 4;
            contentHeight = 3;
        }
        if (contentWidth <= 0 || contentHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int width;
        int height;
        if (aspectRatio == ASPECT_RATIO_ORIGIN) {
            width = Math.min(videoWidth, viewWidth);
            height = Math.min(videoHeight, viewHeight);
        } else {
            float scaleX = (float) viewWidth / contentWidth;
            float scaleY = (float) viewHeight / contentHeight;
            // Paved fills the view (cropping), the others fit inside it.
            float scale = aspectRatio == ASPECT_RATIO_PAVED_PARENT ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            width = Math.round(contentWidth * scale);
            height = Math.round(contentHeight * scale);
        }
        textureView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        } else {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        releasePlayer();
        super.onDetachedFromWindow();
    }
}
