/*
 * Click callback for video items in MeContentFragment, as a one-argument Kotlin function: the
 * typed invoke puts the VideoShow into a Bundle as a Parcelable and starts LeafActivity hosting
 * VideoPlayFragment with that Bundle.
 */
package com.jalsario.business.setup.fragments;

import android.os.Bundle;

import com.jalsario.business.common.LeafActivity;
import com.jalsario.business.setup.VideoShow;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class VideoClickHandler extends Lambda implements Function1 {

    public final MeContentFragment fragment;

    public VideoClickHandler(MeContentFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object item) {
        this.invoke((VideoShow) item);
        return Unit.INSTANCE;
    }

    public void invoke(VideoShow it) {
        Intrinsics.checkNotNullParameter(it, "video");
        Bundle args = new Bundle();
        // The item travels under the key "video", so the fragment that reads it must use the same
        // key.
        args.putParcelable("video", it);

        LeafActivity.Companion.start(this.fragment.requireContext(), VideoPlayFragment.class, args);
    }
}
