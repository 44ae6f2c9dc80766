/*
 * Screen that analyses makeup in a photo. initView binds the back button, indicator, try button,
 * tag view and GL image view, then launches a face-detection coroutine on the file named by the
 * photoPath argument. Tag selection changes toggle the indicator's visibility and whether the try
 * button is enabled. Tapping try, once parseColor is set, launches the upload coroutine, and back
 * pops the navigation stack. onDestroy frees the data of the raw image held by rawImageHolder.
 */
package com.jalsario.business.edit.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.selfextui.GLImageView;

import com.jalsario.business.common.NaviViewSaveParentFragment;
import com.jalsario.business.edit.dao.MakeupParseColor;
import com.jalsario.business.edit.widgets.CheckableMakeupTagView;
import com.jalsario.smartcam.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import app.fragment.DetectFaceCoroutineKt;
import app.fragment.UploadInfoCoroutineKt;

import app.makeup3.FaceDetectorForPalette;

import kotlin.jvm.functions.Function1;

import java.io.File;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class ParseMakeupFragment extends NaviViewSaveParentFragment implements View.OnClickListener {

    /**
     * The view fields are assigned in initView, and SelectionListener throws if indicatorView or
     * goButton is read before that.
     */
    public ImageView indicatorView;
    public GLImageView glImageView;
    public CheckableMakeupTagView tagView;
    public TextView goButton;
    public MakeupParseColor parseColor;
    /**
     * PaletteHelper created by MakeupParserFactory on first access and then reused for the
     * fragment's lifetime.
     */
    public final Lazy parserLazy = LazyKt.lazy(MakeupParserFactory.INSTANCE);
    /**
     * When present, its raw image data is released in onDestroy.
     */
    public FaceDetectorForPalette rawImageHolder;

    /**
     * Returned by shouldRetainView, which therefore always returns true.
     */
    public final boolean keepAlive = true;

    @Override
    public boolean shouldRetainView() {
        return keepAlive;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_parse_makeup;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.titleLeftBack).setOnClickListener(this);

        View foundIndicatorView = view.findViewById(R.id.parse_makeup_indicator);
        Intrinsics.checkNotNullExpressionValue(foundIndicatorView, "findViewById(...)");
        indicatorView = (ImageView) foundIndicatorView;

        View tryBtnView = view.findViewById(R.id.parse_makeup_try);
        Intrinsics.checkNotNullExpressionValue(tryBtnView, "findViewById(...)");
        goButton = (TextView) tryBtnView;
        goButton.setOnClickListener(this);

        View tagViewRoot = view.findViewById(R.id.parse_tag_view);
        Intrinsics.checkNotNullExpressionValue(tagViewRoot, "findViewById(...)");
        // Receives true when no tag is selected. That makes the indicator INVISIBLE and disables
        // the try button, while false shows the indicator and enables the button.
        final class SelectionListener extends Lambda implements Function1 {
            SelectionListener() {
                super(1);
            }

            @Override
            public Object invoke(Object isEmptySelect) {
                boolean isEmpty = (Boolean) isEmptySelect;
                ImageView indicator = ParseMakeupFragment.this.indicatorView;
                if (indicator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("indicatorView");
                    throw null;
                }
                indicator.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
                TextView button = ParseMakeupFragment.this.goButton;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnGo");
                    throw null;
                }
                button.setEnabled(!isEmpty);
                return Unit.INSTANCE;
            }
        }
        tagView = (CheckableMakeupTagView) tagViewRoot;
        tagView.setSelectChangeListener(new SelectionListener());

        View foundGlImageView = view.findViewById(R.id.parse_gl_image);
        Intrinsics.checkNotNullExpressionValue(foundGlImageView, "findViewById(...)");
        glImageView = (GLImageView) foundGlImageView;

        // Missing arguments or a missing photoPath key give an empty path, which is what
        // detectFaceCoroutine is handed.
        Bundle argument = getArguments();
        // Runs on the lifecycle scope, so the job is cancelled when the fragment's lifecycle is
        // destroyed.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> DetectFaceCoroutineKt.detectFaceCoroutine(this, new File(argument != null ? argument.getString("photoPath", "") : ""), cont));
    }

    @Override
    public void onClick(View v) {
        Integer viewId = v != null ? v.getId() : null;
        if (viewId != null && viewId.intValue() == R.id.titleLeftBack) {
            NavController navController = NavHostFragment.findNavController(this);
            Intrinsics.checkExpressionValueIsNotNull(navController, "NavHostFragment.findNavController(this)");
            navController.popBackStack();
        } else if (viewId != null && viewId.intValue() == R.id.parse_makeup_try && parseColor != null) {
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> UploadInfoCoroutineKt.uploadInfoCoroutine(this, cont));
        }
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first. The raw image data is freed afterwards, and a null holder or
        // null image is skipped.
        super.onDestroy();
        FaceDetectorForPalette faceDetectorForPalette = rawImageHolder;
        if (faceDetectorForPalette != null) {
            RawImage rawImage = faceDetectorForPalette.getRawImage();
            if (rawImage != null) {
                rawImage.destroyData();
            }
        }
    }
}
