/*
 * Builds one skin-feature row in code: a feature-name label and a bold level label side by side,
 * with a SkinFeatureView scale below them. The feature type and name come from styled attributes.
 * The type selects the scale's icons, layout and cell count, and the level label is filled once
 * from the scale's current level name.
 */
package com.jalsario.business.skin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalsario.smartcam.R;

import util.DimensionUtils;

import app.util.AppUtils;

import drawable.NetworkHelper;

import kotlin.jvm.internal.Intrinsics;

public final class SkinTextureView extends ConstraintLayout {
    public final TextView levelNameView;
    public final SkinFeatureView featureView;

    public SkinTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");

        // Attribute 0 is the feature type, defaulting to 0 (wrinkles icons), and attribute 1 is
        // the name, which becomes empty when absent. Both are copied to locals before the array is
        // recycled.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, AppUtils.featureAttrs);
        Intrinsics.checkNotNullExpressionValue(attributes, "obtainStyledAttributes(...)");
        int featureType = attributes.getInt(0, 0);
        String featureName = attributes.getString(1);
        if (featureName == null) {
            featureName = "";
        }

        attributes.recycle();
        int padding = NetworkHelper.dipToPxInt(10f);
        this.setPadding(padding, 0, padding, 0);
        TextView nameView = new AppCompatTextView(context);
        // -2 is WRAP_CONTENT and 0 in a constraint is the parent. Baseline alignment keeps the
        // 15sp and 19sp texts on one line.
        ConstraintLayout.LayoutParams nameParams = new ConstraintLayout.LayoutParams(-2, -2);
        nameParams.leftToLeft = 0;
        nameParams.rightToLeft = R.id.skinFeatureLevelName;
        nameParams.baselineToBaseline = R.id.skinFeatureLevelName;
        nameView.setLayoutParams(nameParams);
        nameView.setId(R.id.skinFeatureName);
        nameView.setText(featureName);
        nameView.setTextColor(-12434878);
        nameView.setTextSize(15f);
        this.addView(nameView);
        TextView levelView = new AppCompatTextView(context);
        int margin = DimensionUtils.dpToPx(context, 15f);
        ConstraintLayout.LayoutParams levelParams = new ConstraintLayout.LayoutParams(-2, -2);
        // The level label sits right of the name label, pinned to the parent top, with 15dp
        // margins left, top and bottom.
        levelParams.leftToRight = R.id.skinFeatureName;
        levelParams.topToTop = 0;
        levelParams.setMargins(margin, margin, 0, margin);
        levelView.setLayoutParams(levelParams);
        levelView.setId(R.id.skinFeatureLevelName);
        // 17 is Gravity.CENTER and style 1 is Typeface.BOLD.
        levelView.setGravity(17);
        levelView.setTextSize(19f);
        levelView.setTextColor(-14935012);
        levelView.setTypeface(Typeface.defaultFromStyle(1));
        this.addView(levelView);
        this.levelNameView = levelView;
        SkinFeatureView feature = new SkinFeatureView(context, null);
        // These are set before any level-name lookup, which the scale's cached names need. Spot
        // location ends up with no icons and five cells for its five names.
        feature.iconIds = feature.iconsForType(featureType);
        feature.type = featureType;
        if (featureType == feature.getTypeOfSpotLocation()) {
            feature.levelCount = 5;
        }

        // The scale spans the full parent width under the level label, with padding-sized side and
        // top margins.
        ConstraintLayout.LayoutParams featureParams = new ConstraintLayout.LayoutParams(-2, -2);
        featureParams.leftToLeft = 0;
        featureParams.topToBottom = R.id.skinFeatureLevelName;
        featureParams.rightToRight = 0;
        featureParams.bottomToBottom = 0;
        featureParams.setMargins(padding, padding, padding, 0);
        feature.setLayoutParams(featureParams);
        this.addView(feature);
        // Written once here from the scale's starting level, which is 1.
        this.levelNameView.setText(feature.getLevelString());
        this.featureView = feature;
    }
}
