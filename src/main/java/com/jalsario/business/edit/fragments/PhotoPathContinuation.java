/*
 * Coroutine body that ParseMakeupTakePhotoFragment runs after a photo capture. It re-enables the
 * fragment's take-photo button and, when a path was produced, routes it. With no current makeup
 * result it navigates to goParseMakeupColors with photoPath in the arguments. Otherwise it opens
 * LiveTakePhotoFragment in a LeafActivity with the path under "data".
 */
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

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.HashMap;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the fragment and the photo path. photoPath may be null, in which case only the button is
 * re-enabled.
 */
@DebugMetadata(c = "com.jalsario.business.edit.fragments.ParseMakeupTakePhotoFragment$initViews$4$1", f = "ParseMakeupTakePhotoFragment.kt", l = {}, m = "invokeSuspend")
public final class PhotoPathContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParseMakeupTakePhotoFragment fragment;
    public final String photoPath;

    public PhotoPathContinuation(ParseMakeupTakePhotoFragment fragment, String photoPath, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.photoPath = photoPath;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each create returns a fresh instance with the same fragment and path and the new
        // completion.
        return (Continuation<Unit>) (Continuation) new PhotoPathContinuation(fragment, this.photoPath, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Runs invokeSuspend on the copy made by create, not on this instance.
        return ((PhotoPathContinuation) (Continuation) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the result passed in holds a failure.
        ResultKt.throwOnFailure(result);
        ImageView takePhotoButton = this.fragment.takePhotoButton;
        if (takePhotoButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("takePhotoView");
            throw null;
        }
        // Re-enabled before the path check, so the button is enabled again even when photoPath is
        // null.
        takePhotoButton.setEnabled(true);
        if (this.photoPath == null) {
            return Unit.INSTANCE;
        }
        if (this.fragment.getCurrentMakeupResult() == null) {
            HashMap hashMap = new HashMap();
            hashMap.put("photoPath", this.photoPath);
            NavController navController = androidx.navigation.fragment.NavHostFragment.findNavController(this.fragment);
            Bundle arguments = new Bundle();
            // The key was put just above, so the path is always copied into the bundle.
            if (hashMap.containsKey("photoPath")) {
                arguments.putString("photoPath", (String) hashMap.get("photoPath"));
            }
            // Navigates with null nav options, unlike the ImageSaveSuccessFragment routes.
            navController.navigate(R.id.goParseMakeupColors, arguments, null);
        } else {
            Context context = this.fragment.requireContext();
            Bundle arguments = new Bundle();
            arguments.putString("data", this.photoPath);
            LeafActivity.Companion.start(context, LiveTakePhotoFragment.class, arguments);
        }
        return Unit.INSTANCE;
    }
}
