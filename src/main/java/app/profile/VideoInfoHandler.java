/*
 * Serves two callbacks with one pair of fields. As an Observer it switches a
 * PhotoMakeupMainBottomFragment to category 1 when the observed action is ChangeCategory. As a
 * PLOnInfoListener it reacts to player info codes for a VideoPlayFragment. Both fields are cast
 * per callback, so videoView must be a SavedStateHandle for the observer and a PLVideoTextureView
 * for the listener.
 */
package app.profile;

import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;

import app.json.GsonProvider;

import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainBottomFragment;
import com.jalsario.business.setup.fragments.VideoPlayFragment;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class VideoInfoHandler implements Observer, PLOnInfoListener {
    public final Object fragment;
    public final Object videoView;

    public VideoInfoHandler(BaseFragment baseFragment, Object target) {
        this.fragment = baseFragment;
        this.videoView = target;
    }

    @Override
    public void onChanged(Object obj) {
        PhotoMakeupMainBottomFragment photoMakeupMainBottomFragment = (PhotoMakeupMainBottomFragment) this.fragment;
        SavedStateHandle handle = (SavedStateHandle) this.videoView;
        String action = (String) obj;
        int filterType = PhotoMakeupMainBottomFragment.FILTER_TYPE;
        Intrinsics.checkNotNullParameter(photoMakeupMainBottomFragment, "this$0");
        Intrinsics.checkNotNullParameter(handle, "$handle");
        // areEqual accepts a null value, which simply leaves the category unchanged.
        if (Intrinsics.areEqual(action, "ChangeCategory")) {
            photoMakeupMainBottomFragment.categoryType = 1;
            photoMakeupMainBottomFragment.updateRecyclerLayout();
        }
        handle.get("action");
    }

    @Override
    public void onInfo(int what, int extra, Object extraObj) {
        VideoPlayFragment videoPlayFragment = (VideoPlayFragment) this.fragment;
        PLVideoTextureView this_apply = (PLVideoTextureView) this.videoView;
        int stateIdle = VideoPlayFragment.STATE_IDLE;
        Intrinsics.checkNotNullParameter(videoPlayFragment, "this$0");
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        // Info code 3 starts the fragment's progress updates, code 340 serializes the player
        // metadata to JSON, and any other code is ignored.
        if (what != 3) {
            if (what == 340) {
                Objects.toString(extraObj);
                GsonProvider.getGson().toJson(this_apply.getMetadata());
                return;
            }
            return;
        }
        videoPlayFragment.startUpdatingProgress();
        Objects.toString(extraObj);
        // The fragment's own player view must be set; if it is not,
        // UninitializedPropertyAccessException is thrown after progress updates have already
        // started.
        PLVideoTextureView pLVideoTextureView = videoPlayFragment.videoPlayerView;
        if (pLVideoTextureView != null) {
            pLVideoTextureView.getDuration();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("videoPlayerView");
            throw null;
        }
    }
}
