package arcsoft.pssg.aplmakeupprocess;

import android.graphics.Rect;

/**
 * One detected face: its box in image pixels and its pose angles in degrees (roll is the
 * in-plane rotation).
 */
public class APLFaceModel {

    private final Rect mFaceRect;
    private float mRoll;
    private float mYaw;
    private float mPitch;

    public APLFaceModel(Rect faceRect) {
        this(faceRect, 0f, 0f, 0f);
    }

    public APLFaceModel(Rect faceRect, float roll, float yaw, float pitch) {
        mFaceRect = faceRect != null ? new Rect(faceRect) : new Rect();
        mRoll = roll;
        mYaw = yaw;
        mPitch = pitch;
    }

    /**
     * A copy with the face box scaled; the angles are kept.
     */
    public APLFaceModel cloneWith(float scaleX, float scaleY) {
        Rect rect = new Rect(Math.round(mFaceRect.left * scaleX), Math.round(mFaceRect.top * scaleY),
                Math.round(mFaceRect.right * scaleX), Math.round(mFaceRect.bottom * scaleY));
        return new APLFaceModel(rect, mRoll, mYaw, mPitch);
    }

    public Rect getFaceRect() {
        return mFaceRect;
    }

    /**
     * The roll as a whole angle in 0..359, so -30 gives 330.
     */
    public int getRollDegree() {
        int degree = ((int) mRoll) % 360;
        if (degree < 0) {
            degree += 360;
        }
        return degree;
    }

    public float getmRoll() {
        return mRoll;
    }

    public float getmYaw() {
        return mYaw;
    }

    public float getmPitch() {
        return mPitch;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof APLFaceModel)) {
            return false;
        }
        APLFaceModel other = (APLFaceModel) obj;
        return mFaceRect.equals(other.mFaceRect) && mRoll == other.mRoll && mYaw == other.mYaw && mPitch == other.mPitch;
    }

    @Override
    public int hashCode() {
        return mFaceRect.hashCode() * 31 + Float.floatToIntBits(mRoll);
    }
}
