/*
 * Observer callback for the makeup tags result. An error is shown as a toast, and a success
 * replaces the pager's adapter with a TagPagerAdapter over the returned list. Any other Result
 * type is ignored.
 */
package com.jalsario.business.setup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;

import com.jalsario.business.common.Result;

import drawable.NetworkHelper;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.List;

import app.setup.TagPagerAdapter;

public final class TagsResultHandler extends Lambda implements Function1 {
    public final ViewPager viewPager;
    public final MakeupFragment fragment;

    public TagsResultHandler(ViewPager viewPager, MakeupFragment fragment) {
        super(1);
        this.viewPager = viewPager;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Result result = (Result) obj;
        if (result instanceof Result.Error) {
            NetworkHelper.showToast((Result.Error) result);
        } else if (result instanceof Result.Success) {
            // Uses MakeupFragment's child fragment manager, so the tag pages belong to that
            // fragment rather than the activity. Each success builds a fresh adapter.
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            List tags = (List) ((Result.Success) result).data;
            viewPager.setAdapter(new TagPagerAdapter(fragmentManager, tags, 1));
        }
        return Unit.INSTANCE;
    }
}
