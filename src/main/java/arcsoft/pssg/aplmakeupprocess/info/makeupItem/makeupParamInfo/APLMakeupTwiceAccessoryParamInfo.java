/*
 * Extends the single placement with a second, right-hand placement (scale, angle, offsets), left
 * and right visibility flags, a change-visibility flag and a standard paint size. Like its base,
 * it is handled as a value: each cloneWith method rebuilds a whole instance through the
 * twelve-argument createWith, copying every field except the one being replaced. The defaults
 * reuse the base statics for the right placement and DEFUALTSTANDARDSIZE for the paint size, with
 * both sides visible and the change flag off. isValidParam reports any departure from those
 * defaults, and equals adds the extra fields to the base comparison.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo;

public class APLMakeupTwiceAccessoryParamInfo extends APLMakeupParamInfo {

    /**
     * Default paint size. Like the base defaults it is public and non-final, and isValidParam
     * compares against its current value.
     */
    static public float DEFUALTSTANDARDSIZE = 24;

    private float standardPaintSize;

    private boolean isLeftVisible;
    private boolean isRightVisible;
    /**
     * Set to true by the two visibility clones, while the other clones copy it unchanged. It plays
     * no part in isValidParam.
     */
    private boolean isChangeVisible;
    private float rightScale;
    private float rightAngle;
    private float rOffsetX;
    private float rOffsetY;

    /**
     * The first four arguments fill the base (left) placement through the base initWith, and the
     * rest map one to one onto this class's fields.
     */
    public static APLMakeupTwiceAccessoryParamInfo createWith(float scale, float offsetX,
                                                              float offsetY, float angle,
                                                              float standardPaintSize,
                                                              boolean isLeftVisible, boolean isRightVisible,
                                                              boolean isChangeVisible,
                                                              float rightScale, float rightAngle,
                                                              float rOffsetX, float rOffsetY) {
        APLMakeupTwiceAccessoryParamInfo twiceInfo = new APLMakeupTwiceAccessoryParamInfo();
        twiceInfo.initWith(scale,offsetX,offsetY, angle, standardPaintSize,
                isLeftVisible, isRightVisible, isChangeVisible, rightScale, rightAngle,
                rOffsetX, rOffsetY
        );
        return twiceInfo;
    }

    /**
     * Hides the base static method of the same name, so calling it through APLMakeupParamInfo
     * still yields a plain base instance.
     */
    public static APLMakeupTwiceAccessoryParamInfo createWithDefualtParam() {
        APLMakeupTwiceAccessoryParamInfo twiceInfo = new APLMakeupTwiceAccessoryParamInfo();
        twiceInfo.initWith(DFScale,DFMOffsetX,DFMOffsetY, DFAngle, DEFUALTSTANDARDSIZE,
                true, true, false, DFScale, DFAngle,
                DFMOffsetX, DFMOffsetY
        );
        return twiceInfo;
    }


    /**
     * Overridden so that a clone keeps its subclass type and extra fields. The inherited version
     * would build a plain APLMakeupParamInfo and drop them; the same holds for cloneWithOffset and
     * cloneWithScale.
     */
    @Override
    public APLMakeupTwiceAccessoryParamInfo cloneWithAngle(float angel) {
        return APLMakeupTwiceAccessoryParamInfo.createWith(getScale(),
                getOffsetX(),getOffsetY(), angel, getStandardPaintSize(),
                getLeftVisible(), getRightVisible(),getChangeVisible(),
                getRightScale(),getRightAngle(), getROffsetX(), getROffsetY());
    }

    /**
     * Besides setting the left flag, this forces the change flag to true. So
     * cloneWithLeftVisible(getLeftVisible()) on an instance whose flag was false yields an unequal
     * instance.
     */
    public APLMakeupTwiceAccessoryParamInfo cloneWithLeftVisible(boolean isOn) {
        return APLMakeupTwiceAccessoryParamInfo.createWith(getScale(),
                getOffsetX(),getOffsetY(), getAngel(), getStandardPaintSize(),
                isOn, getRightVisible(),true,
                getRightScale(),getRightAngle(), getROffsetX(), getROffsetY());
    }

    @Override
    public APLMakeupTwiceAccessoryParamInfo cloneWithOffset(float offsetX, float offsetY) {
        return APLMakeupTwiceAccessoryParamInfo.createWith(getScale(), offsetX, offsetY,
                getAngel(), getStandardPaintSize(), getLeftVisible(), getRightVisible(),
                getChangeVisible(), getRightScale(), getRightAngle(), getROffsetX(),
                getROffsetY());
    }

    public APLMakeupTwiceAccessoryParamInfo cloneWithRightAngle(float angle) {
        return APLMakeupTwiceAccessoryParamInfo.createWith(getScale(),
                getOffsetX(),getOffsetY(), getAngel(), getStandardPaintSize(),
                getLeftVisible(), getRightVisible(),getChangeVisible(),
                getRightScale(),angle, getROffsetX(), getROffsetY());
    }

    public APLMakeupTwiceAccessoryParamInfo cloneWithRightOffset(float rOffsetX, float rOffsetY) {
        return APLMakeupTwiceAccessoryParamInfo.createWith(getScale(),
                getOffsetX(),getOffsetY(), getAngel(), getStandardPaintSize(),
                getLeftVisible(), getRightVisible(),getChangeVisible(),
                getRightScale(),getRightAngle(), rOffsetX, rOffsetY);
    }


    public APLMakeupTwiceAccessoryParamInfo cloneWithRightScale(float scale) {
        return APLMakeupTwiceAccessoryParamInfo.createWith(getScale(),
                getOffsetX(),getOffsetY(), getAngel(), getStandardPaintSize(),
                getLeftVisible(), getRightVisible(),getChangeVisible(),
                scale,getRightAngle(), getROffsetX(), getROffsetY());
    }

    public APLMakeupTwiceAccessoryParamInfo cloneWithRightVisible(boolean isOn) {
        return APLMakeupTwiceAccessoryParamInfo.createWith(getScale(),
                getOffsetX(),getOffsetY(), getAngel(), getStandardPaintSize(),
                getLeftVisible(), isOn,true,
                getRightScale(),getRightAngle(), getROffsetX(), getROffsetY());
    }

    @Override
    public APLMakeupTwiceAccessoryParamInfo cloneWithScale(float scale) {
        return APLMakeupTwiceAccessoryParamInfo.createWith(scale,
                getOffsetX(),getOffsetY(), getAngel(), getStandardPaintSize(),
                getLeftVisible(), getRightVisible(),getChangeVisible(),
                getRightScale(),getRightAngle(), getROffsetX(), getROffsetY());
    }

    public APLMakeupTwiceAccessoryParamInfo cloneWithStandardPaintSize(float standardPaintSize) {
        return APLMakeupTwiceAccessoryParamInfo.createWith(getScale(),
                getOffsetX(),getOffsetY(), getAngel(), standardPaintSize,
                getLeftVisible(), getRightVisible(),getChangeVisible(),
                getRightScale(),getRightAngle(), getROffsetX(), getROffsetY());
    }

    /**
     * Resets every placement, visibility and change field to its default but keeps this instance's
     * standard paint size. For example, size 30 with scale 2 becomes size 30 with scale 1.
     */
    public APLMakeupTwiceAccessoryParamInfo cloneWithoutStandardSize() {
        return APLMakeupTwiceAccessoryParamInfo.createWith(DFScale,DFMOffsetX,DFMOffsetY, DFAngle, standardPaintSize,
                true, true, false, DFScale, DFAngle,
                DFMOffsetX, DFMOffsetY
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof APLMakeupTwiceAccessoryParamInfo)) {
            return false;
        }

        APLMakeupTwiceAccessoryParamInfo sInfo = (APLMakeupTwiceAccessoryParamInfo) obj;

        // super.equals checks the four base fields first. Objects not of this type have already
        // failed the instanceof test above.
        return super.equals(sInfo) &&
                (standardPaintSize == sInfo.getStandardPaintSize()) &&
                (isLeftVisible == sInfo.getLeftVisible()) &&
                (isRightVisible == sInfo.getRightVisible()) &&
                (isChangeVisible == sInfo.getChangeVisible()) &&
                (rightScale == sInfo.getRightScale()) &&
                (rightAngle == sInfo.getRightAngle()) &&
                (rOffsetX == sInfo.getROffsetX()) &&
                (rOffsetY == sInfo.getROffsetY());
    }

    public boolean getChangeVisible() {
        return  this.isChangeVisible;
    }

    public boolean getLeftVisible() {
        return isLeftVisible;
    }

    public float getROffsetX() {
        return rOffsetX;
    }

    public float getROffsetY() {
        return rOffsetY;
    }

    public float getRightAngle() {
        return rightAngle;
    }

    public float getRightScale() {
        return rightScale;
    }

    public boolean getRightVisible() {
        return isRightVisible;
    }

    public float getStandardPaintSize() {
        return standardPaintSize;
    }


    /**
     * Overloads the base initWith rather than overriding it, so calling the four-argument form on
     * this type leaves the extra fields untouched.
     */
    public void initWith(float scale, float offsetX,
                         float offsetY, float angle,
                         float standardPaintSize,
                         boolean isLeftVisible, boolean isRightVisible,
                         boolean isChangeVisible,
                         float rightScale, float rightAngle,
                         float rOffsetX, float rOffsetY) {

        super.initWith(scale, offsetX, offsetY, angle);

        this.standardPaintSize = standardPaintSize;
        this.isLeftVisible = isLeftVisible;
        this.isRightVisible = isRightVisible;
        this.isChangeVisible = isChangeVisible;
        this.rightScale = rightScale;
        this.rightAngle = rightAngle;
        this.rOffsetX = rOffsetX;
        this.rOffsetY = rOffsetY;
    }

    @Override
    public boolean isValidParam() {
        // True when anything other than the change flag departs from its default. For example, a
        // default instance with only the left side hidden returns true, while one differing only
        // in isChangeVisible returns false.
        return super.isValidParam() ||
                (standardPaintSize !=DEFUALTSTANDARDSIZE)||
                (!isLeftVisible) ||
                (!isRightVisible) ||
                (rightScale !=DFScale) ||
                (rightAngle !=DFAngle) ||
                (rOffsetX !=DFMOffsetX) ||
                (rOffsetY !=DFMOffsetY);
    }
}
