package app.makeup2;

import app.banner.MutablePair;
import kotlin.jvm.internal.Intrinsics;

import app.beauty.FeatureItem;
import app.beauty.MakeupBundle;
import app.util.AppUtils;

public final class MakeupParams {
      public MakeupBundle primaryParams;
      public MakeupBundle secondaryParams;
      public MutablePair layoutAdapter;
      public final FeatureItem[] faceParameters;

        // Only bit 8 of the flags is honoured: it selects the default face parameters.
        public MakeupParams(MakeupBundle primary, MakeupBundle secondary, MutablePair layout, FeatureItem[] faces, int flags) {
            FeatureItem[] parameters;
            // Example: flags 8 or 9 load the defaults, while flags 0 or 7 use the faces argument.
            if ((flags & 8) != 0) {
                parameters = AppUtils.defaultBeautyParams();
            } else {
                parameters = faces;
            }
            Intrinsics.checkNotNullParameter(parameters, "faceParameters");
            this.primaryParams = primary;
            this.secondaryParams = secondary;
            this.layoutAdapter = layout;
            this.faceParameters = parameters;
        }
}
