/*
 * Pages one BrandContentsFragment per tag in a ViewPager. The tag list sets the page count and
 * titles. Each page's fragment receives its own tag plus the category id that every page shares.
 */
package app.setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalsario.business.edit.dao.TagBean;
import com.jalsario.business.setup.fragments.BrandContentsFragment;

import java.util.List;

public final class BrandContentsPagerAdapter extends FragmentPagerAdapter {
    public final List<TagBean> tags;
    public final int categoryId;

    /**
     * The list is stored as given. Its size and order decide the pages, so index i in getItem and
     * getPageTitle refers to the same tag.
     */
    public BrandContentsPagerAdapter(FragmentManager fragmentManager, List<TagBean> list, int i) {
        super(fragmentManager);
        this.tags = list;
        this.categoryId = i;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return this.tags.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int index) {
        return this.tags.get(index).getName();
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when the page's fragment is not yet in the
        // FragmentManager, so the tag and category id travel in the arguments Bundle, which is
        // restored with the fragment.
        Fragment brandContentsFragment = new BrandContentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", this.tags.get(i));
        bundle.putInt("categoryId", this.categoryId);
        brandContentsFragment.setArguments(bundle);
        return brandContentsFragment;
    }
}
