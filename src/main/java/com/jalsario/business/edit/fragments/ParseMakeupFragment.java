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

import error.Lazy;
import error.LazyKt;
import error.Unit;

import app.fragment.DetectFaceCoroutine;
import app.fragment.UploadInfoCoroutine;

import app.makeup3.FaceDetectorForPalette;

import app.functional.Function1;

import java.io.File;

import m5.Lambda;

import v5.Intrinsics;

/**
 * Runs face detection on the photo passed as "photoPath" and lets the user pick makeup tags. "Try"
 * launches the upload coroutine once a parse color exists.
 */
public final class ParseMakeupFragment extends NaviViewSaveParentFragment implements View.OnClickListener {

    public ImageView indicatorView;
    public GLImageView glImageView;
    public CheckableMakeupTagView tagView;
    public TextView goButton;
    public MakeupParseColor parseColor;
    /**
     * The PaletteHelper is built on first access only, through MakeupParserFactory.
     */
    public final Lazy parserLazy = LazyKt.lazy(MakeupParserFactory.INSTANCE);
    public FaceDetectorForPalette rawImageHolder;

    public final boolean keepAlive = true;

    /**
     * keepAlive is a constant true, so this fragment always reports that its view is retained.
     */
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

        View view1 = view.findViewById(R.id.parse_makeup_indicator);
        Intrinsics.g(view1, "findViewById(...)");
        indicatorView = (ImageView) view1;

        View tryBtnView = view.findViewById(R.id.parse_makeup_try);
        Intrinsics.g(tryBtnView, "findViewById(...)");
        goButton = (TextView) tryBtnView;
        goButton.setOnClickListener(this);

        View tagViewRoot = view.findViewById(R.id.parse_tag_view);
        Intrinsics.g(tagViewRoot, "findViewById(...)");
        // Shows the indicator and enables the try button only while the tag selection is
        // non-empty.
        final class SelectionListener extends Lambda implements Function1 {
            SelectionListener() {
                super(1);
            }

            @Override
            public Object invoke(Object isEmptySelect) {
                boolean isEmpty = (Boolean) isEmptySelect;
                ImageView indicator = ParseMakeupFragment.this.indicatorView;
                if (indicator == null) {
                    Intrinsics.t("indicatorView");
                    throw null;
                }
                indicator.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
                TextView button = ParseMakeupFragment.this.goButton;
                if (button == null) {
                    Intrinsics.t("btnGo");
                    throw null;
                }
                button.setEnabled(!isEmpty);
                return Unit.INSTANCE;
            }
        }
        // Registered after indicatorView and goButton are assigned. A callback before that would
        // throw on the unset fields.
        tagView = (CheckableMakeupTagView) tagViewRoot;
        tagView.setSelectChangeListener(new SelectionListener());

        View view2 = view.findViewById(R.id.parse_gl_image);
        Intrinsics.g(view2, "findViewById(...)");
        glImageView = (GLImageView) view2;

        Bundle argument = this.g;
        // Missing arguments or a missing "photoPath" produce a File with an empty path. Detection
        // starts last, after every view field is set.
        c.c_2.l(c.c_2.h(this), null, 0, new DetectFaceCoroutine(new File(argument != null ? argument.getString("photoPath", "") : ""), this, null), 3, null);
    }

    @Override
    public void onClick(View v) {
        Integer valueOf = v != null ? v.getId() : null;
        if (valueOf != null && valueOf.intValue() == R.id.titleLeftBack) {
            NavController navController = NavHostFragment.findNavController(this);
            Intrinsics.d(navController, "NavHostFragment.findNavController(this)");
            navController.h();
        } else if (valueOf != null && valueOf.intValue() == R.id.parse_makeup_try && parseColor != null) {
            c.c_2.l(c.c_2.h(this), null, 0, new UploadInfoCoroutine(this, null), 3, null);
        }
    }

    /**
     * Frees the raw image data held by the detector, if detection produced one.
     */
    @Override
    public void Q() {
        super.Q();
        FaceDetectorForPalette faceDetectorForPalette = rawImageHolder;
        if (faceDetectorForPalette != null) {
            RawImage rawImage = faceDetectorForPalette.getRawImage();
            if (rawImage != null) {
                rawImage.destroyData();
            }
        }
    }
}
