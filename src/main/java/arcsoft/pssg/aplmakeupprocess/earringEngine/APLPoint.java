/*
 * Mutable pair of float coordinates; its ordering sorts the landmark list before getAndrewScan
 * builds the hull.
 */
package arcsoft.pssg.aplmakeupprocess.earringEngine;

public class APLPoint
implements Comparable<APLPoint> {
    private float x;
    private float y;

    /**
     * Leaves both coordinates at 0.
     */
    public APLPoint() {
    }

    public APLPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static APLPoint createWith(float x, float y) {
        return new APLPoint(x, y);
    }

    // Orders by descending x, then descending y.
    @Override
    public int compareTo(APLPoint other) {
        // Uses exact float equality, so two points compare as 0 only when both coordinates match
        // exactly.
        if (this.x == other.getX()) {
            if (this.y == other.getY()) return 0;
            return this.y < other.getY() ? 1 : -1;
        }
        return this.x < other.getX() ? 1 : -1;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
