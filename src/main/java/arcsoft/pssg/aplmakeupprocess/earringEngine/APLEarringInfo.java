/*
 * Holds the result of one earring pass: the cheek width, a visibility flag and an anchor point per
 * side, and a ret flag. createWith builds an instance and fills it through initWith, which is
 * public and can later overwrite all six fields.
 */
package arcsoft.pssg.aplmakeupprocess.earringEngine;

public class APLEarringInfo {
    private float cheekWidth;
    private boolean isLeftVisible;
    private boolean isRightVisible;
    private APLPoint leftEarringAnchor;
    /**
     * Only stored and returned by isRet; processEarringWith always sets it to true.
     */
    private boolean ret;
    private APLPoint rightEarringAnchor;

    public static APLEarringInfo createWith(float cheekWidth, boolean isLeftVisible, boolean isRightVisible, APLPoint leftEarringAnchor, APLPoint rightEarringAnchor, boolean ret) {
        APLEarringInfo info = new APLEarringInfo();
        info.initWith(cheekWidth, isLeftVisible, isRightVisible, leftEarringAnchor, rightEarringAnchor, ret);
        return info;
    }

    public float getCheekWidth() {
        return this.cheekWidth;
    }

    public APLPoint getLeftEarringAnchor() {
        return this.leftEarringAnchor;
    }

    public APLPoint getRightEarringAnchor() {
        return this.rightEarringAnchor;
    }

    public void initWith(float cheekWidth, boolean isLeftVisible, boolean isRightVisible, APLPoint leftEarringAnchor, APLPoint rightEarringAnchor, boolean ret) {
        this.ret = ret;
        this.isLeftVisible = isLeftVisible;
        this.isRightVisible = isRightVisible;
        this.cheekWidth = cheekWidth;
        // Anchor points are stored as given, not copied.
        this.leftEarringAnchor = leftEarringAnchor;
        this.rightEarringAnchor = rightEarringAnchor;
    }

    public boolean isLeftVisible() {
        return this.isLeftVisible;
    }

    public boolean isRet() {
        return this.ret;
    }

    public boolean isRightVisible() {
        return this.isRightVisible;
    }
}
