/*
 * A float width and height with value equality and a matching hash code.
 */
package arcsoft.pssg.aplmakeupprocess.api;

/**
 * A width and height pair; two sizes are equal when both values are.
 */
public class CGSize {

    public static final CGSize CGSizeZero = new CGSize(0, 0);

    public float width;
    public float height;

    public CGSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CGSize)) {
            return false;
        }
        CGSize other = (CGSize) obj;
        // Compared with ==, so a size holding NaN is never equal to another size, not even to
        // itself.
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(width) + Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return "CGSize(" + width + ", " + height + ")";
    }
}
