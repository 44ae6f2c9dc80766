/*
 * Holds a background placement made of an offset point, a scale factor and a rotation angle.
 * createWithOffset builds and fills an instance, and createWithDefualtParam gives the identity
 * placement: offset (0,0), scale 1, angle 0. The clone methods return new instances and leave this
 * one unchanged.
 */
package arcsoft.pssg.aplmakeupprocess.background.makeupItem;

import android.graphics.Point;

import java.util.Objects;

public class APLBGParam {
    private Point offset ;
    private float scale;
    private float angle;

    public APLBGParam cloneWithOffset(Point offset){
        return createWithOffset(offset,scale,angle);
    }
    public APLBGParam cloneWithScale(float scale){
        return createWithOffset(offset,scale,angle);
    }
    public APLBGParam clonwWithAngle(float angle){
        return createWithOffset(offset,scale,angle);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLBGParam)) return false;
        APLBGParam bgParam = (APLBGParam) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which == does
        // not, and Objects.hash agrees with it.
        return Float.compare(bgParam.scale, scale) == 0 && Float.compare(bgParam.angle, angle) == 0 && Objects.equals(offset, bgParam.offset);
    }

    public float getAngle() {
        return angle;
    }
    public Point getOffset() {
        return offset;
    }
    public float getScale() {
        return scale;
    }


    @Override
    public int hashCode() {
        return Objects.hash(offset, scale, angle);
    }
    /**
     * Keeps the given Point reference without copying it, so later changes to that Point show
     * through this param and through any clone built from it.
     */
    public void initWithOffset(Point offset ,float scale,float angle){
        this.offset = offset;
        this.scale  = scale;
        this.angle  = angle;
    }
    public boolean isValidParam(){
        // True when the angle, scale or offset differs from the default (0,0), 1, 0. For
        // example, the default param (0,0), 1, 0 returns false. A null offset throws when
        // angle is 0 and scale is 1.
        boolean bValid = !(Float.compare(angle,0.0f) == 0 && Float.compare(scale,1.0f) == 0 && offset.equals(new Point(0,0)));
        return bValid;
    }

    public static APLBGParam createWithDefualtParam(){
       return createWithOffset(new Point(0,0),1.0f,0.0f);
    }
    public static APLBGParam createWithOffset(Point offset ,float scale,float angle)
    {
        APLBGParam bg = new APLBGParam();
        bg.initWithOffset(offset, scale, angle);
        return bg;
    }
}
