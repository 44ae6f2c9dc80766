package com.jalsario.business.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.navigation.NavController;

import com.jalsario.business.common.LeafActivity;
import com.jalsario.smartcam.R;

import kotlin.Unit;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.HashMap;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs after a capture completes: it re-enables the shutter, then routes the photo path.
 */
@DebugMetadata(c = "com.jalsario.business.edit.fragments.ParseMakeupTakePhotoFragment$initViews$4$1", f = "ParseMakeupTakePhotoFragment.kt", l = {}, m = "invokeSuspend")
public final class PhotoPathContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParseMakeupTakePhotoFragment fragment;
    public final String photoPath;

    public PhotoPathContinuation(ParseMakeupTakePhotoFragment parseMakeupTakePhotoFragment, String str, Continuation continuation) {
        super(2, continuation);
        this.fragment = parseMakeupTakePhotoFragment;
        this.photoPath = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Each run gets a fresh instance carrying the same fragment and path.
        return (Continuation<Unit>) (Continuation) new PhotoPathContinuation(fragment, this.photoPath, completion);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((PhotoPathContinuation) (Continuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ImageView imageView = this.fragment.takePhotoButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("takePhotoView");
            throw null;
        }
        // Re-enabled before the null check, so a capture with no path still leaves the button
        // usable.
        imageView.setEnabled(true);
        if (this.photoPath == null) {
            return Unit.INSTANCE;
        }
        // With no current makeup result, the path goes to color parsing. Otherwise
        // LiveTakePhotoFragment opens in a LeafActivity with the path under "data".
        if (this.fragment.getCurrentMakeupResult() == null) {
            HashMap hashMap = new HashMap();
            hashMap.put("photoPath", this.photoPath);
            NavController navController = androidx.navigation.fragment.NavHostFragment.findNavController(this.fragment);
            Bundle bundle = new Bundle();
            // Always true here, because the map was filled just above.
            if (hashMap.containsKey("photoPath")) {
                bundle.putString("photoPath", (String) hashMap.get("photoPath"));
            }
            navController.navigate(R.id.goParseMakeupColors, bundle, null);
        } else {
            LeafActivity.Companion companion = LeafActivity.Companion;
            Context context = this.fragment.requireContext();
            Bundle bundle2 = new Bundle();
            bundle2.putString("data", this.photoPath);
            companion.start(context, LiveTakePhotoFragment.class, bundle2);
        }
        return Unit.INSTANCE;
    }
}
