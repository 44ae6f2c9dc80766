/*
 * Builds the two pages of a user's content screen, each a MeContentFragment given its index and
 * the user id. Titles come from first-person string resources when the page belongs to the
 * signed-in user. Otherwise they come from third-person ones.
 */
package app.setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.session.UserSessionManager;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.account.User;
import com.jalsario.business.setup.fragments.MeContentFragment;
import com.jalsario.smartcam.R;

import kotlin.jvm.internal.Intrinsics;

public final class MeContentPagerAdapter extends FragmentPagerAdapter {
    public final int userId;

    public MeContentPagerAdapter(int i, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.userId = i;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment meContentFragment = new MeContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        bundle.putInt("userId", this.userId);
        meContentFragment.setArguments(bundle);
        return meContentFragment;
    }

    @Override
    public CharSequence getPageTitle(int index) {
        // -1 stands for the signed-in user's own page.
        boolean userIdEqualsCurrentUserId = true;
        if (this.userId != -1) {
            UserSessionManager userSessionManager = UserSessionManager.INSTANCE;
            User user = UserSessionManager.currentUser;
            // A signed-out session (null user) or a different id makes the page someone else's.
            // For example, userId 42 with a current user whose id is 42 still counts as the own
            // page.
            if (user == null || this.userId != user.getUserId()) {
                userIdEqualsCurrentUserId = false;
            }
        }

        int titleRes = com.jalsario.smartcam.R.string.me_my_liked;
        // Own page: index 0 uses me_my_post_video and any other index uses me_my_liked. Someone
        // else's page uses user_post_video and user_liked the same way.
        if (userIdEqualsCurrentUserId){
            int ownTitleRes = com.jalsario.smartcam.R.string.me_my_post_video;
            if (index != 0) {
                ownTitleRes = R.string.me_my_liked;
            }
            titleRes = ownTitleRes;
        } else if (index != 0) {
            titleRes = R.string.user_liked;
        }  else
            titleRes = R.string.user_post_video;

        // Resolved through the application object, so no context has to be passed to the adapter.
        String title = MakeupApp.getApp().getString(titleRes);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        return title;
    }
}
