/*
 * Shows the result screen after an image is saved. onViewCreated reads the image Uri from the
 * arguments and leaves through goBack when it is absent. Otherwise it loads a thumbnail, styles
 * the buttons with the DrawableSpec lambdas and sizes two promo images to the screen width. The
 * isMedicalMakeup argument picks which continue entries are shown. onClick switches on the view id
 * to go back, share the stored imageUri through a chooser, finish the activity, or navigate to the
 * change-image screen with a mode argument; the finish and navigate paths first remove
 * photoMakeupContext from WeakObjectCache.
 */
package com.jalsario.business.edit.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.NavOptionsHolder;
import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.smartcam.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import drawable.DrawableBuilder;
import drawable.DrawableSpec;
import drawable.NetworkHelper;

public final class ImageSaveSuccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onViewCreated only once a non-null Uri is found, and read by the share branch of
     * onClick.
     */
    public Uri imageUri;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Missing arguments and a missing imageUri key both leave this null, and the screen then
        // closes through goBack before any view is wired.
        Uri imageUri;
        Bundle argu = getArguments();
        if (argu == null) {
            imageUri = null;
        } else {
            imageUri = (Uri) argu.getParcelable("imageUri");
        }
        if (imageUri == null) {
            goBack();
            return;
        }
        Bundle arguments2 = getArguments();
        // Defaults to false when there are no arguments or the key is absent, which selects the
        // beauty and makeup entries below.
        boolean isFromMedical = arguments2 != null ? arguments2.getBoolean("isMedicalMakeup", false) : false;

        this.imageUri = imageUri;
        view.findViewById(R.id.titleLeftBack).setOnClickListener(this);
        view.findViewById(R.id.titleRightText).setOnClickListener(this);
        ImageView imageView = view.findViewById(R.id.imageThumb);
        ((RequestBuilder) Glide.with(this).load(imageUri).transform(NetworkHelper.createInsetSpec(10.0F, 0, 2))).into(imageView);

        TextView shareBtn = view.findViewById(R.id.shareBtn);
        // ShareButtonStyle keeps the button so it can resolve its stroke color from the view's
        // context at build time.
        shareBtn.setBackground(DrawableBuilder.build(new ShareButtonStyle(shareBtn)));
        shareBtn.setOnClickListener(this);
        // Medical mode shows only continueMedical and hides the eight beauty and makeup entry
        // views. INVISIBLE, unlike GONE, keeps their space in the layout.
        if (isFromMedical) {
            TextView medicalBtn = view.findViewById(R.id.continueMedical);
            medicalBtn.setVisibility(View.VISIBLE);
            medicalBtn.setBackground(DrawableBuilder.build(MedicalButtonStyle.INSTANCE));
            medicalBtn.setOnClickListener(this);
            for (int id : new int[]{R.id.continueMakeupImageBg, R.id.continueBeautyBg, R.id.continueMakeupImage, R.id.continueMakeupImageDivider, R.id.makeupImageText, R.id.continueBeautyImage, R.id.continueBeautyImageDivider, R.id.beautyText}) {
                View entry = view.findViewById(id);
                // Ids that are not in the inflated layout are skipped instead of dereferenced.
                if (entry != null) {
                    entry.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Non-medical mode wires both entries directly, without a null check, so the layout
            // must contain these ids.
            View beautyEntry = view.findViewById(R.id.continueBeautyBg);
            beautyEntry.setOnClickListener(this);
            beautyEntry.setBackground(DrawableBuilder.build(BeautyButtonStyle.INSTANCE));

            View makeupEntry = view.findViewById(R.id.continueMakeupImageBg);
            makeupEntry.setOnClickListener(this);
            makeupEntry.setBackground(DrawableBuilder.build(MakeupButtonStyle.INSTANCE));
        }
        // Local style for the ad container. It reads color_f2 through the enclosing fragment's
        // requireContext, so it must be built while the fragment is attached, as it is just below.
        final class AdBackgroundStyle extends Lambda implements Function1 {
            AdBackgroundStyle() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                DrawableSpec drawableSpec = (DrawableSpec) obj;
                Intrinsics.checkNotNullParameter(drawableSpec, "$this$drawable");
                drawableSpec.radius = 20.0f;
                drawableSpec.colors = new int[]{ImageSaveSuccessFragment.this.requireContext().getColor(R.color.color_f2)};
                drawableSpec.cornerFlags = 15;
                return Unit.INSTANCE;
            }
        }
        View adBg = view.findViewById(R.id.adBg);
        adBg.setBackground(DrawableBuilder.build(new AdBackgroundStyle()));

        final DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
        // Both promo images span the screen width minus 30dp converted to pixels.
        int availableWidth = displayMetrics.widthPixels - NetworkHelper.dipToPxInt(30.0F);

        ImageView ad1 = view.findViewById(R.id.saveImageAd1);
        ViewGroup.LayoutParams layoutParams1 = ad1.getLayoutParams();
        layoutParams1.width = availableWidth;
        // Integer math keeps a 69:40 aspect. For example, availableWidth 990 gives 990*40 = 39600,
        // and 39600/69 = 573 with the fraction dropped.
        layoutParams1.height = layoutParams1.width * 40/69;
        // One 9dp all-corner rounding transform is shared by both loads. CenterCrop is listed
        // first, so the rounding applies to the cropped bitmap.
        jp.wasabeef.glide.transformations.RoundedCornersTransformation cornerTransform = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(NetworkHelper.dipToPxInt(9.0F), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL);

        ((RequestBuilder) Glide.with(this).load(R.mipmap.image_save_ad_2).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), cornerTransform)).into(ad1);
        ImageView ad2 = view.findViewById(R.id.saveImageAd2);
        ViewGroup.LayoutParams layoutParams2 = ad2.getLayoutParams();
        layoutParams2.width = availableWidth;
        // Reuses the first image's computed height so both images match.
        layoutParams2.height = layoutParams1.height;
        ((RequestBuilder) Glide.with(this).load(R.mipmap.image_save_ad_1).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), cornerTransform)).into(ad2);
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        Integer valueOf = v != null ? v.getId() : null;
        if (valueOf != null && valueOf.intValue() == R.id.titleLeftBack) {
            goBack();
        } else {
            if (valueOf != null && valueOf.intValue() == R.id.shareBtn) {
                Context context = requireContext();
                Uri uri = imageUri;
                if (uri == null) {
                    // Throws if imageUri was never assigned.
                    Intrinsics.throwUninitializedPropertyAccessException("uri");
                    throw null;
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.addCategory("android.intent.category.DEFAULT");
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                shareIntent.setType("image/*");
                context.startActivity(Intent.createChooser(shareIntent, "share intent"));
            } else if (valueOf != null && valueOf.intValue() == R.id.titleRightText) {
                // Clears the shared photoMakeupContext entry before closing the whole activity.
                WeakObjectCache.INSTANCE.remove("photoMakeupContext");
                requireActivity().finish();
            } else {
                Bundle withBundle;
                // All three continue entries clear photoMakeupContext and navigate through
                // goToBeautyChangeImage with the shared nav options. Only the bundle differs:
                // argument 1 for beauty, argument 0 for makeup, and isMedicalCosme true for
                // medical.
                if (valueOf != null && valueOf.intValue() == R.id.continueBeautyBg) {
                    WeakObjectCache.INSTANCE.remove("photoMakeupContext");
                    withBundle = new Bundle();
                    withBundle.putInt("argument", 1);
                    NavController navController = NavHostFragment.findNavController(this);
                    Intrinsics.checkExpressionValueIsNotNull(navController, "NavHostFragment.findNavController(this)");
                    navController.navigate(R.id.goToBeautyChangeImage, withBundle, NavOptionsHolder.getNavOptions());
                } else if (valueOf != null && valueOf.intValue() == R.id.continueMakeupImageBg) {
                    WeakObjectCache.INSTANCE.remove("photoMakeupContext");
                    withBundle = new Bundle();
                    withBundle.putInt("argument", 0);
                    NavController navController2 = NavHostFragment.findNavController(this);
                    Intrinsics.checkExpressionValueIsNotNull(navController2, "NavHostFragment.findNavController(this)");
                    navController2.navigate(R.id.goToBeautyChangeImage, withBundle, NavOptionsHolder.getNavOptions());
                } else if (valueOf != null && valueOf.intValue() == R.id.continueMedical) {
                    WeakObjectCache.INSTANCE.remove("photoMakeupContext");
                    withBundle = new Bundle();
                    withBundle.putBoolean("isMedicalCosme", true);
                    NavController navController3 = NavHostFragment.findNavController(this);
                    Intrinsics.checkExpressionValueIsNotNull(navController3, "NavHostFragment.findNavController(this)");
                    navController3.navigate(R.id.goToBeautyChangeImage, withBundle, NavOptionsHolder.getNavOptions());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates without attaching, because the returned view is added to the container by the
        // fragment framework.
        View inflate = inflater.inflate(R.layout.fragment_image_save_sucess, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }
}
