/*
 * Holds one shared Gson instance whose String adapter accepts numbers and booleans as strings,
 * plus fixed limits reported for feature types.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import feature.FeatureType;

public class GsonProvider {

    // Built when the class loads: Kotlin callers read this field directly, not through getGson().
    public static Gson gson = getGson();

    public static Gson getGson() {
        // Double-checked creation builds the instance once; normally the static field initializer
        // has already set it.
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = new GsonBuilder()
                            .registerTypeAdapter(String.class,new StringTypeAdapter())
                            .create();
                }
            }
        }
        return gson;
    }

    /**
     * Reports false for every feature type.
     */
    public static final boolean isBlocked(FeatureType $this$isBlocked) {
        return false;
    }

    /**
     * The limits are constant for any feature type: at most 100 and at least 0.
     */
    public static final int getMaxCount(FeatureType $this$maxCount) {
        return 100;
    }

    public static final int getMinCount(FeatureType $this$minCount) {
        return 0;
    }
}
