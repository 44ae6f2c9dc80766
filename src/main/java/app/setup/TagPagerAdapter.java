/*
 * Pages a tab list of one of two element kinds, chosen by type. With type 0 the items are
 * BrandTagBean and each page is a BrandTabFragment. With any other type they are TagBean and each
 * page is a MakeupContentsFragment. Every method switches on the same type, and each fragment
 * receives its item's id and name as arguments.
 */
package app.setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalsario.business.edit.dao.TagBean;
import com.jalsario.business.setup.BrandTabFragment;
import com.jalsario.business.setup.BrandTagBean;
import com.jalsario.business.setup.fragments.MakeupContentsFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TagPagerAdapter extends FragmentPagerAdapter {

    /**
     * 单个List 可能值：List<BrandTagBean>   List<TagBean>
     */
    public final List items;
    public final int type;

    public TagPagerAdapter(FragmentManager fragmentManager, List list, int type) {
        super(fragmentManager);
        this.type = type;
        // The two branches differ only in the parameter name reported when the list is null. Both
        // store the list as given.
        if(type != 1){
            Intrinsics.checkNotNullParameter(list, "tabs");
            this.items = list;
        }else{
            Intrinsics.checkNotNullParameter(list, "tagList");
            this.items = list;
        }
    }

    @Override
    public int getCount() {
        // Both branches return the item count, so the count does not depend on type.
        switch (this.type) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int index) {
        // The cast follows type, so the list's elements must match it. A TagBean list passed with
        // type 0 fails with ClassCastException on the first title.
        switch (this.type) {
            case 0:
                return ((BrandTagBean)this.items.get(index)).getName();
            default:
                return ((TagBean)this.items.get(index)).getName();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // For type 3, say, the default branch runs, so any non-zero type behaves as the TagBean
        // case.
        switch (this.type) {
            case 0:
                Fragment brandTabFragment = new BrandTabFragment();
                Bundle brandTabArguments = new Bundle();
                brandTabArguments.putInt("id", ((BrandTagBean) this.items.get(position)).getId());
                brandTabArguments.putString("name", ((BrandTagBean) this.items.get(position)).getName());
                brandTabFragment.setArguments(brandTabArguments);
                return brandTabFragment;
            default:
                Fragment makeupContentsFragment = new MakeupContentsFragment();
                Bundle makeupContentsArguments = new Bundle();
                makeupContentsArguments.putInt("id", ((TagBean) this.items.get(position)).getId());
                makeupContentsArguments.putString("name", ((TagBean) this.items.get(position)).getName());
                makeupContentsFragment.setArguments(makeupContentsArguments);
                return makeupContentsFragment;
        }
    }
}
