/*
 * Builds the tag pages of a BrandFragment from a Result. An error goes to NetworkHelper.showToast.
 * A success list is wrapped in a TagPagerAdapter that uses the fragment's child FragmentManager,
 * and that adapter is set on the fragment's ViewPager.
 */
package app.setup.callbacks;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.functions.Function1;
import app.setup.TagPagerAdapter;

import com.jalsario.business.common.Result;
import com.jalsario.business.setup.fragments.BrandFragment;

import drawable.NetworkHelper;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BrandPagerHandler extends Lambda implements Function1 {
        public final BrandFragment fragment;

        @Override
        public Object invoke(Object obj) {
                Result result = (Result) obj;
                if (result instanceof Result.Error) {
                        NetworkHelper.showToast((Result.Error) result);
                } else if (result instanceof Result.Success) {
                        ViewPager viewPager = this.fragment.getViewPager();
                        FragmentManager manager = this.fragment.getChildFragmentManager();
                        // The child manager must be non-null before it is passed on. A null throws
                        // with the given message.
                        Intrinsics.checkNotNullExpressionValue(manager, "getChildFragmentManager(...)");
                        // Each success installs a new adapter built only from that result's list.
                        // Pages from an earlier result are replaced, not merged.
                        viewPager.setAdapter(new TagPagerAdapter(manager, (List) ((Result.Success) result).data, 0));
                }
                return Unit.INSTANCE;
        }

        public BrandPagerHandler(BrandFragment brandFragment) {
                super(1);
                this.fragment = brandFragment;
        }
}
