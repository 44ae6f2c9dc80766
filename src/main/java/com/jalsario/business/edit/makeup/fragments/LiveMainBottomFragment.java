/*
 * Main bottom bar of the live makeup screen. It turns clicks into fragment results: sendAction
 * posts a Bundle with "action" and "index" under "featureSelectFragmentKey" to the parent fragment
 * manager. Clicks with ids edit_take_photo and edit_take_video swap the shutter icon and send
 * actionLiveActionMode. The shutter sends actionTakePhoto with a mode taken from the tab view.
 * Each of the four feature icons and its text label sends actionLiveChangeFragmentByIndex with
 * index 0 to 3. The controller bar, the shutter and the feature ids all route to this fragment's
 * onClick.
 */
package com.jalsario.business.edit.makeup.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsario.business.edit.fragments.BaseMakeupBottomControllerFragment;
import com.jalsario.business.edit.widgets.ChosenCenterTabView;
import com.jalsario.smartcam.R.id;
import com.jalsario.smartcam.R.layout;
import com.jalsario.smartcam.R.mipmap;

import drawable.ClickBinder;

public final class LiveMainBottomFragment extends BaseMakeupBottomControllerFragment implements View.OnClickListener {
    /**
     * Returned by getTargetViewId, matching the id used by LiveFilterBottomFragment.
     */
    public final int backgroundRectId = id.hasBackgroundRect;
    
    public ChosenCenterTabView tabChosenView;
    public ImageView takePhotoImageView;

    @Override
    public int getTargetViewId() {
        return backgroundRectId;
    }

    @Override
    public int getHeightOffset() {
        return 0;
    }

    public LiveMainBottomFragment() {
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        view.getHeight();
        View controllerBar = view.findViewById(id.live_main_controller_bar);
        ((ChosenCenterTabView) controllerBar).setOnClickListener(this);

        tabChosenView = (ChosenCenterTabView) controllerBar;
        View takePhoto = view.findViewById(id.live_main_take_photo);
        takePhotoImageView = (ImageView) takePhoto;
        
        ImageView imageViewCast = takePhotoImageView;
        imageViewCast.setOnClickListener(this);
        // The fragment is handed to ClickBinder along with four icon/label id pairs; onClick
        // treats each label exactly like its icon.
        ClickBinder.bind(view, this, id.live_main_makeup, id.live_main_makeup_text, id.live_main_styles, id.live_main_styles_text, id.live_main_beauty, id.live_main_beauty_text, id.live_main_filters, id.live_main_filters_text);
    }

    @Override
    public void onClick(android.view.View view) {
        Integer idValue = null;
        if (view != null) {
            idValue = view.getId();
        }
        
        // Photo gives action mode 0 and video gives mode 1. In both branches the icon is changed
        // before the action is sent.
        if (idValue != null && idValue == id.edit_take_photo) {
            ImageView takePhotoIcon = takePhotoImageView;
            
            takePhotoIcon.setImageResource(mipmap.live_live);
            sendAction("actionLiveActionMode", 0);

        } else if (idValue != null && idValue == id.edit_take_video) {
            ImageView takeVideoIcon = takePhotoImageView;
            
            takeVideoIcon.setImageResource(mipmap.live_video);
            sendAction("actionLiveActionMode", 1);

        } else if (idValue != null && idValue == id.live_main_take_photo) {
            ChosenCenterTabView tabView = tabChosenView;
            
            // Example: if the tab view's chosen id is edit_take_video, mode is 0; any other chosen
            // id, including edit_take_photo, gives 1.
            int mode = tabView.getChosenViewId() != id.edit_take_video ? 1 : 0;
            sendAction("actionTakePhoto", mode);

        } else {
            // The Boolean is either null or true, so only whether it was set matters.
            Boolean isMakeup = null;
            if (idValue != null && idValue == id.live_main_makeup) {
                isMakeup = true;
            } else if (idValue != null && idValue == id.live_main_makeup_text) {
                isMakeup = true;
            }

            if (isMakeup != null) {
                sendAction("actionLiveChangeFragmentByIndex", 0);
                // Returning here stops the later feature checks from running.
                return;
            }

            Boolean isStyle = null;
            if (idValue != null && idValue == id.live_main_styles) {
                isStyle = true;
            } else if (idValue != null && idValue == id.live_main_styles_text) {
                isStyle = true;
            }

            if (isStyle != null) {
                sendAction("actionLiveChangeFragmentByIndex", 1);
                return;
            }

            Boolean isBeauty = null;
            if (idValue != null && idValue == id.live_main_beauty) {
                isBeauty = true;
            } else if (idValue != null && idValue == id.live_main_beauty_text) {
                isBeauty = true;
            }

            if (isBeauty != null) {
                sendAction("actionLiveChangeFragmentByIndex", 2);
                return;
            }

            Boolean isFilter = null;
            if (idValue != null && idValue == id.live_main_filters) {
                isFilter = true;
            } else if (idValue != null && idValue == id.live_main_filters_text) {
                isFilter = true;
            }

            // Ids that match none of these branches produce no action.
            if (isFilter != null) {
                sendAction("actionLiveChangeFragmentByIndex", 3);
            }
        }
    }

    /**
     * A new Bundle is built on every call, so nothing from an earlier action carries over.
     * setFragmentResult delivers it to the listener registered for this key, or holds it until one
     * is registered.
     */
    public final void sendAction(String action, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putInt("index", index);
        getParentFragmentManager().setFragmentResult("featureSelectFragmentKey", bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(layout.fragment_live_bottom_main, container, false);
    }
}
