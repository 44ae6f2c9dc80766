/*
 * Holds one makeup item's placement as a scale, an offset and an angle, and treats it as a value.
 * Each cloneWith method builds a new instance through createWith with one part changed and leaves
 * the source unchanged. The static defaults (scale 1, offsets and angle 0) fill
 * createWithDefualtParam and are also the baseline that isValidParam compares against.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo;

public class APLMakeupParamInfo {
    private float mScale;
    private float mAngle;
    private float mOffsetX;
    private float mOffsetY;

    /**
     * These are public and non-final, so assigning them changes both the defaults handed out and
     * the baseline of isValidParam for every instance.
     */
    static public float DFMOffsetX;
    static public float DFMOffsetY;
    static public float DFAngle;
    static public float DFScale;

    static {
        DFMOffsetX = 0.0f;
        DFMOffsetY = 0.0f;
        DFAngle = 0.0f;
        DFScale = 1.0f;
    }

    public static APLMakeupParamInfo createWith(float scale, float offsetX, float offsetY, float angle) {
        APLMakeupParamInfo pInfo = new APLMakeupParamInfo();
        pInfo.initWith(scale, offsetX, offsetY, angle);
        return pInfo;
    }

    public static APLMakeupParamInfo createWithDefualtParam() {
        APLMakeupParamInfo pInfo = new APLMakeupParamInfo();
        pInfo.initWith(DFScale, DFMOffsetX, DFMOffsetY, DFAngle);
        return pInfo;
    }

    /**
     * Scale and offsets are copied from this instance, and only the angle is replaced.
     */
    public APLMakeupParamInfo cloneWithAngle(float angel) {
        return APLMakeupParamInfo.createWith(getScale(), getOffsetX(), getOffsetY(), angel);
    }

    public APLMakeupParamInfo cloneWithOffset(float offsetX, float offsetY) {
        return APLMakeupParamInfo.createWith(getScale(), offsetX, offsetY, getAngel());
    }

    public APLMakeupParamInfo cloneWithScale(float scale) {
        return APLMakeupParamInfo.createWith(scale, getOffsetX(), getOffsetY(), getAngel());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if(!(obj instanceof APLMakeupParamInfo)) {
            return  false;
        }

        APLMakeupParamInfo pInfo = (APLMakeupParamInfo)obj;

        // Plain float equality: NaN never matches, while 0.0f and -0.0f do.
        return  (mScale == pInfo.getScale()) &&
                (mAngle == pInfo.getAngel()) &&
                (mOffsetX == pInfo.getOffsetX()) &&
                (mOffsetY == pInfo.getOffsetY());

    }

    public float getAngel() {
        return  mAngle;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Overwrites all four fields in place, in the argument order scale, offsets, angle, which
     * createWith passes straight through.
     */
    public void initWith(float scale,  float offsetX, float offsetY, float angel) {
        mScale = scale;
        mAngle = angel;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    /**
     * True when any one field differs from its default. For example, scale 1.0 with everything
     * else 0 gives false, and cloneWithScale(1.5f) on that instance gives true.
     */
    public  boolean  isValidParam() {
        return  ((mScale != DFScale) ||
                (mAngle != DFAngle) ||
                (mOffsetX != DFMOffsetX) ||
                (mOffsetY != DFMOffsetY));
    }
}
