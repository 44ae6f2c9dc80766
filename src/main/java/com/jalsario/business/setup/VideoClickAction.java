package com.jalsario.business.setup;

import android.os.Bundle;

import kotlin.Unit;

import com.jalsario.business.common.DataRepositoryKt;
import com.jalsario.business.common.LeafActivity;
import com.jalsario.business.setup.fragments.VideoPlayFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * On a video tap (the adapter has already posted the view record), opens VideoPlayFragment. The video is passed in the
 * bundle under "video", so VideoShow must be Parcelable.
 */
public final class VideoClickAction extends Lambda implements Function1 {
    public final MainContentsFragment fragment;

    public VideoClickAction(MainContentsFragment mainContentsFragment) {
        super(1);
        this.fragment = mainContentsFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        VideoShow videoShow = (VideoShow) obj;
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", videoShow);
        LeafActivity.Companion.start(this.fragment.requireContext(), VideoPlayFragment.class, bundle);
        return Unit.INSTANCE;
    }
}
