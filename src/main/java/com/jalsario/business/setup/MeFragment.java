/*
 * Profile tab that shows either the signed-in user or another user whose id comes in the fragment
 * arguments. onViewCreated picks the id and wires the clicks. It then either fills the header from
 * UserSessionManager.currentUser or launches fetchUser for another user, and updateUserInfo sets
 * the avatar, name and edit button. userId and isCurrentUser are shared by onViewCreated,
 * onResume, updateUserInfo and onClick, with -1 meaning no user. onResume reconciles them with the
 * session after a sign-in or sign-out.
 */
package com.jalsario.business.setup;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalsario.business.account.User;
import com.jalsario.business.account.fragments.SettingFragment;
import com.jalsario.business.common.LeafActivity;
import com.jalsario.business.common.views.TitleSelectIndicatorView;
import com.jalsario.business.edit.ContainerActivity;
import com.jalsario.business.setup.adapter.HomeBaseFragment;
import com.jalsario.smartcam.R;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import drawable.DrawableBuilder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.setup.FetchUserJobKt;
import app.setup.MeContentPagerAdapter;

import app.session.UserSessionManager;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import ui.ViewStyler;

public final class MeFragment extends HomeBaseFragment implements View.OnClickListener {


    public static final int DEFAULT_INDEX = 0;
    public TextView userNameView;
    public ImageView avatarView;
    /**
     * -1 means no user is shown: the name view then shows the login prompt, and tapping the avatar
     * or name opens login.
     */
    public int userId = -1;


    /**
     * Built once for each fragment instance from BackgroundStyleFunction, and reused if the view
     * is recreated.
     */
    public final GradientDrawable tabBackground = DrawableBuilder.build(BackgroundStyleFunction.INSTANCE);

    /**
     * Records whether userId matched the session user at the last check. onResume relies on it to
     * notice a sign-out.
     */
    public boolean isCurrentUser;
    public TextView editUserInfoView;

    /**
     * needShowEdit forces the edit button visible even when userId is not the session user's. With
     * a null user, the avatar falls back to the default image, and the name shows the login prompt
     * only if userId is -1, otherwise it is blank. A non-null user overwrites userId with its own
     * id.
     */
    public final void updateUserInfo(User user, boolean needShowEdit) {
        User currentUser = UserSessionManager.currentUser;
        editUserInfoView.setVisibility((currentUser != null && currentUser.getUserId() == userId) || needShowEdit ? View.VISIBLE : View.INVISIBLE);
        if (user == null) {
            avatarView.setImageResource(R.mipmap.home_main_avatar);
            userNameView.setText(userId == -1 ? requireContext().getString(R.string.login_now) : "");
        } else {
            userId = user.getUserId();
            userNameView.setText(user.getNickname());

            // Crops to the centre and then to a circle, shows the default avatar while loading,
            // and caches both the source and the transformed image on disk.
            Glide.with(avatarView).load(user.getPhotoUrl()).transform(new CenterCrop(), new CircleCrop()).placeholder(R.mipmap.home_main_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);
        }
        // Recomputed because userId may have just been replaced by the user's id.
        isCurrentUser = UserSessionManager.currentUser != null && userId == UserSessionManager.currentUser.getUserId();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // If the session user was shown but has since signed out, the fragment resets to -1 and
        // the default header.
        if (isCurrentUser && !UserSessionManager.isLoggedIn()) {
            userId = -1;
            updateUserInfo(null, false);
            return;
        }
        // Another user's header is left untouched here; only the session user or the empty state
        // is redrawn.
        boolean showsSessionUser = UserSessionManager.currentUser != null && userId == UserSessionManager.currentUser.getUserId();
        if (showsSessionUser || userId == -1) {
            // After a sign-in from the empty state, the new session user's id is adopted before
            // the header is redrawn.
            if (userId == -1 && UserSessionManager.isLoggedIn()) {
                User user = UserSessionManager.currentUser;
                if (user != null) {
                    userId = user.getUserId();
                }
            }
            // isLoggedIn is passed as needShowEdit, so the edit button shows whenever a session
            // exists.
            updateUserInfo(UserSessionManager.currentUser, UserSessionManager.isLoggedIn());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // An id in the arguments takes priority over the session user.
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so a bundle without userId gives 0, not -1.
            userId = getArguments().getInt("userId");
        } else if (UserSessionManager.currentUser != null) {
            userId = UserSessionManager.currentUser.getUserId();
        } else {
            userId = -1;
        }
        isCurrentUser = UserSessionManager.currentUser != null && userId == UserSessionManager.currentUser.getUserId();

        View settingView = view.findViewById(R.id.me_setting);
        // Settings show for the empty state or the session user. For anyone else they are
        // INVISIBLE, so they still take up their space in the layout.
        settingView.setVisibility(userId == -1 || (UserSessionManager.currentUser != null && UserSessionManager.currentUser.getUserId() == userId) ? View.VISIBLE : View.INVISIBLE);
        settingView.setOnClickListener(this);

        TextView textView = view.findViewById(R.id.me_edit);
        textView.setVisibility(UserSessionManager.currentUser != null && userId == UserSessionManager.currentUser.getUserId() ? View.VISIBLE : View.INVISIBLE);
        textView.setOnClickListener(this);
        editUserInfoView = textView;

        avatarView = view.findViewById(R.id.me_avatar);
        ViewStyler.applyTopInset(requireActivity(), 0, avatarView);

        userNameView = view.findViewById(R.id.me_user_name_text);
        userNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // Another user's profile is fetched in the view lifecycle scope, so the request is
        // cancelled if the view goes away. Otherwise the header is drawn straight from the
        // session.
        if ((UserSessionManager.currentUser == null || UserSessionManager.currentUser.getUserId() != userId) && userId != -1) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> FetchUserJobKt.fetchUser(this, userId, cont));
        } else {
            User user = UserSessionManager.currentUser;
            updateUserInfo(user, user != null && user.getUserId() == userId);
        }
        ViewPager viewPager = view.findViewById(R.id.me_contents);
        // The adapter receives userId as a plain int, so later changes to the field in onResume or
        // updateUserInfo are not passed to it.
        viewPager.setAdapter(new MeContentPagerAdapter(userId, getChildFragmentManager()));

        TitleSelectIndicatorView titleSelectIndicatorView = view.findViewById(R.id.me_tab);
        titleSelectIndicatorView.setupWithViewPager(viewPager);
        titleSelectIndicatorView.setBackground(tabBackground);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The id stays null for a null view, so none of the branches below matches.
        Integer viewId;
        if (view != null) {
            viewId = Integer.valueOf(view.getId());
        } else {
            viewId = null;
        }
        Intent loginIntent;
        if ((viewId != null && viewId.intValue() == R.id.me_avatar) || (viewId != null && viewId.intValue() == R.id.me_user_name_text)) {
            // The avatar and name open the login flow only when no user is shown; otherwise the
            // tap does nothing.
            if (userId == -1) {
                loginIntent = new Intent(requireContext(), ContainerActivity.class);
                loginIntent.putExtra("MakeupCategory", 4);
                loginIntent.putExtra("actionId", R.id.actionGoLogin);
                startActivity(loginIntent);
            }
        } else if (viewId != null && viewId.intValue() == R.id.me_setting) {
            LeafActivity.Companion.start(requireContext(), SettingFragment.class, null);
        } else if (viewId != null && viewId.intValue() == R.id.me_edit) {
            // Uses the same extras as the login intent, category 4 plus an actionId, and only the
            // action id differs.
            Intent editIntent = new Intent(requireContext(), ContainerActivity.class);
            editIntent.putExtra("MakeupCategory", 4);
            editIntent.putExtra("actionId", R.id.actionGoEditUserInfo);
            startActivity(editIntent);
        }
    }


    @Override // com.jalsario.business.setup.adapter.HomeBaseFragment
    public boolean isLightStatusBar() {
        return false;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_home_me, container, false);
    }
}
