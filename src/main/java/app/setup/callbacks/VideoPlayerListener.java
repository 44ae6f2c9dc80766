/*
 * Receives player callbacks for a VideoPlayFragment. Completion fills the fragment's progress bar
 * and cancels its progress job. A finished seek restarts progress updates. A video size change
 * stretches the player container to the screen width, with a height that keeps the video's aspect
 * ratio. The fragment's progressBar must be set before completion arrives, and videoPlayerView
 * before a size change, or the call throws.
 */
package app.setup.callbacks;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.jalsario.business.setup.fragments.VideoPlayFragment;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import kotlinx.coroutines.Job;
import kotlin.jvm.internal.Intrinsics;

public final class VideoPlayerListener implements PLOnCompletionListener, PLOnVideoSizeChangedListener, PLOnSeekCompleteListener {
        public final VideoPlayFragment fragment;

        @Override
        public void onCompletion() {
                VideoPlayFragment videoPlayFragment = this.fragment;
                int state = VideoPlayFragment.STATE_IDLE;
                Intrinsics.checkNotNullParameter(videoPlayFragment, "this$0");
                SeekBar seekBar = videoPlayFragment.progressBar;
                if (seekBar != null) {
                        // The bar is filled before the job is cancelled. If there is no job, the
                        // cancel step is simply skipped.
                        seekBar.setProgress(100);
                        Job progressJob = videoPlayFragment.progressJob;
                        if (progressJob != null) {
                                // Passing a null cause cancels the job with a default
                                // CancellationException.
                                progressJob.cancel((java.util.concurrent.CancellationException) null);
                                return;
                        }
                        return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
        }

        @Override
        public void onSeekComplete() {
                VideoPlayFragment videoPlayFragment = this.fragment;
                int state = VideoPlayFragment.STATE_IDLE;
                Intrinsics.checkNotNullParameter(videoPlayFragment, "this$0");
                // Progress updates are restarted after each finished seek.
                videoPlayFragment.startUpdatingProgress();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
                VideoPlayFragment videoPlayFragment = this.fragment;
                int state = VideoPlayFragment.STATE_IDLE;
                Intrinsics.checkNotNullParameter(videoPlayFragment, "this$0");
                FrameLayout frameLayout = videoPlayFragment.videoPlayerView;
                if (frameLayout != null) {
                        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                        int screenWidth = videoPlayFragment.requireContext().getResources().getDisplayMetrics().widthPixels;
                        layoutParams.width = screenWidth;
                        if (width != 0) {
                                // The height is scaled by screenWidth / width using integer
                                // division. For example, a 1920x1080 video on a 1080-pixel-wide
                                // screen gives 1080 * 1080 / 1920 = 607. A zero width keeps the
                                // previous height and avoids dividing by zero.
                                layoutParams.height = (height * screenWidth) / width;
                        }
                        frameLayout.setLayoutParams(layoutParams);
                        return;
                }
                // Reaching this point means videoPlayerView was never set. The layout is left
                // untouched and the call throws.
                Intrinsics.throwUninitializedPropertyAccessException("videoPlayerView");
                throw null;
        }

        public VideoPlayerListener(VideoPlayFragment videoPlayFragment) {
                this.fragment = videoPlayFragment;
        }
}
