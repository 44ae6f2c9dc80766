/*
 * Supplies exactly two MainTabFragment pages, telling each which page it is through an "index"
 * argument of 0 or 1.
 */
package app.setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalsario.business.setup.MainTabFragment;

public final class MainTabPagerAdapter extends FragmentPagerAdapter {
    public MainTabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment mainTabFragment = new MainTabFragment();
        Bundle bundle = new Bundle();
        // The position is passed straight through, so the fragment chooses its content from that
        // index alone.
        bundle.putInt("index", i);
        mainTabFragment.setArguments(bundle);
        return mainTabFragment;
    }
}
