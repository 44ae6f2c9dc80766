/*
 * Pages one MainContentsFragment per tab tag. The tabs give the count and titles, and every page's
 * fragment receives its tag and the same video flag.
 */
package app.setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalsario.business.edit.dao.TagBean;
import com.jalsario.business.setup.MainContentsFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MainContentsPagerAdapter extends FragmentPagerAdapter {

    public final List<TagBean> tabs;
    public final boolean isVideo;

    public MainContentsPagerAdapter(FragmentManager fragmentManager, List<TagBean> list, boolean z) {
        super(fragmentManager);
        // A null tab list fails here, at construction, instead of at the first getCount call.
        Intrinsics.checkNotNullParameter(list, "tabs");
        this.tabs = list;
        this.isVideo = z;
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int index) {
        return this.tabs.get(index).getName();
    }

    @Override
    public Fragment getItem(int i) {
        // Called only for pages whose fragment is not yet in the FragmentManager, so the tag and
        // flag go through the arguments Bundle, which is restored with the fragment.
        Fragment mainContentsFragment = new MainContentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", this.tabs.get(i));
        bundle.putBoolean("isVideo", this.isVideo);
        mainContentsFragment.setArguments(bundle);
        return mainContentsFragment;
    }
}
