/*
 * Maps makeup category id strings to ColorCategory instances and tests whether an id belongs to a
 * smaller set of ids.
 */
package app.makeup3;

import category.ColorCategory;

public final class MakeupModesKt {

    /**
     * Each call builds a new ColorCategory; ids outside 10002 to 10009 return null.
     */
    public static final ColorCategory categoryForId(String id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        switch (id) {
            case "10002":
                return new ColorCategory.Lipstick();
            case "10003":
                return new ColorCategory.Shadow();
            case "10004":
                return new ColorCategory.Brow();
            case "10005":
                return new ColorCategory.Lash();
            case "10006":
                return new ColorCategory.Liner();
            case "10007":
                return new ColorCategory.EyeColor();
            case "10008":
                return new ColorCategory.None();
            case "10009":
                return new ColorCategory.Blush();
            default:
                return null;
        }
    }

    public static final boolean isKnownId(String id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        // The hash code picks a candidate and equals confirms it, so only 10004, 10006 and 10009
        // return true; any other id returns false, even one sharing a hash code, because equals
        // must also match.
        int hashCode = id.hashCode();
        if (hashCode != 46730165) {
            if (hashCode != 46730167) {
                if (hashCode != 46730170 || !id.equals("10009")) {
                    return false;
                }
            } else if (!id.equals("10006")) {
                return false;
            }
        } else if (!id.equals("10004")) {
            return false;
        }
        return true;
    }
}
