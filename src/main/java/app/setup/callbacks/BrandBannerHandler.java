/*
 * Handles the Result that carries banner data for a BrandFragment. An error is passed to
 * NetworkHelper.showToast. A success wraps its list in a BannerImageAdapter, sets that adapter on
 * the fragment's bannerView and then attaches a FragmentResultHandler as the banner's click
 * listener. The bannerView field must already be set when a success arrives.
 */
package app.setup.callbacks;

import app.makeup.adapter.BannerImageAdapter;
import kotlin.jvm.functions.Function1;
import app.profile.FragmentResultHandler;

import com.jalsario.business.common.Result;
import com.jalsario.business.setup.fragments.BrandFragment;
import com.youth.banner.Banner;

import drawable.NetworkHelper;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Arity 1 is passed to Lambda to match Function1. The only state it holds is the target fragment.
 */
public final class BrandBannerHandler extends Lambda implements Function1 {
        public final BrandFragment fragment;

        @Override
        public Object invoke(Object obj) {
                Result result = (Result) obj;
                if (result instanceof Result.Error) {
                        NetworkHelper.showToast((Result.Error) result);
                } else if (result instanceof Result.Success) {
                        BannerImageAdapter bannerImageAdapter = new BannerImageAdapter((List) ((Result.Success) result).data);
                        // The field is read once before the adapter is set and again before the
                        // listener is attached. If it is null at either point, an
                        // UninitializedPropertyAccessException naming bannerView is thrown instead
                        // of a NullPointerException.
                        Banner bannerView = this.fragment.bannerView;
                        if (bannerView != null) {
                                bannerView.setAdapter(bannerImageAdapter);
                                Banner banner = this.fragment.bannerView;
                                if (banner != null) {
                                        banner.setOnBannerListener(new FragmentResultHandler(this.fragment, 4));
                                } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                                        throw null;
                                }
                        } else {
                                Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                                throw null;
                        }
                }
                // A Result that is neither Error nor Success is ignored, and Unit is returned on
                // every path.
                return Unit.INSTANCE;
        }

        public BrandBannerHandler(BrandFragment brandFragment) {
                super(1);
                this.fragment = brandFragment;
        }
}
