/*
 * Places a pair of earrings on a face from its head pose and landmark list. processEarringWith
 * drives the work: getEarringPoints picks two landmarks whose indices depend on pitch, roll and
 * yaw, scales their distance by a pose-dependent ratio and pushes each one outward through
 * getEarringArchorPoint. getEarringVisible then marks as hidden any anchor that lies inside the
 * convex hull of all landmarks, which getAndrewScan builds and isInConvexPolygon tests. Cheek
 * width, the distance between landmarks 3 and 33, sets both the visibility tolerance and the
 * earring scale. Callers then get one placement matrix per side from getEarringMatrix and draw
 * with renderEarring; the engine has no fields, so calls share no state.
 */
package arcsoft.pssg.aplmakeupprocess.earringEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.tool.APLImageRenderHelper;

import java.util.ArrayList;
import java.util.Collections;

public class APLEarringEngine {
    public static APLEarringEngine createEarringEngine() {
        return new APLEarringEngine();
    }

    /**
     * Returns the Euclidean distance between the two points; the local y is point's own y, so the
     * second product is the squared y difference, e.g. (0,0) and (3,4) give sqrt(9+16) = 5.
     */
    private double distanceBetweenP1(APLPoint point, APLPoint other) {
        float x = (point.getX() - other.getX()) * (point.getX() - other.getX());
        float y = point.getY();
        x += (point.getY() - other.getY()) * (y - other.getY());
        return Math.sqrt(x);
    }

    // Convex hull of the points (Andrew's monotone chain).
    private ArrayList<APLPoint> getAndrewScan(ArrayList<APLPoint> points) {
        // firstChain grows from the start of the sorted list and secondChain from its end, and
        // both keep only points that make a clockwise turn under isClockwise. The method returns
        // null for fewer than three points, so callers must supply at least three.
        ArrayList firstChain = new ArrayList();
        ArrayList secondChain = new ArrayList();
        if (points.size() < 3) {
            return null;
        }
        ArrayList sorted = new ArrayList(points);
        // The sort uses APLPoint.compareTo, so the list runs from largest x to smallest, with ties
        // broken by larger y first.
        Collections.sort(sorted);
        firstChain.add((APLPoint) sorted.get(0));
        firstChain.add((APLPoint) sorted.get(1));
        secondChain.add((APLPoint) sorted.get(sorted.size() - 1));
        secondChain.add((APLPoint) sorted.get(sorted.size() - 2));
        for (int i = 2; i < sorted.size(); ++i) {
            // Pops the last chain point while the last two chain points and the new point do not
            // turn clockwise; isClockwise is strict, so collinear middle points are dropped too.
            for (int j = firstChain.size(); j >= 2 && !isClockwise((APLPoint) firstChain.get(j - 2), (APLPoint) firstChain.get(j - 1), (APLPoint) sorted.get(i)); --j) {
                if (firstChain.size() < 1) continue;
                firstChain.remove(firstChain.size() - 1);
            }
            firstChain.add((APLPoint) sorted.get(i));
        }
        // Walks back from the third-last point to the first, building the other chain the same way
        // from its two seed points at the end of the list.
        for (int i = sorted.size() - 3; i >= 0; --i) {
            for (int j = secondChain.size(); j >= 2 && !isClockwise((APLPoint) secondChain.get(j - 2), (APLPoint) secondChain.get(j - 1), (APLPoint) sorted.get(i)); --j) {
                if (secondChain.size() < 1) continue;
                secondChain.remove(secondChain.size() - 1);
            }
            secondChain.add((APLPoint) sorted.get(i));
        }
        // secondChain already starts at the last sorted point and ends at the first, so only the
        // inner points of firstChain are appended, which avoids duplicate vertices.
        for (int i = 1; i < firstChain.size() - 1; ++i) {
            secondChain.add((APLPoint) firstChain.get(i));
        }
        return secondChain;
    }

    /**
     * Cheek width is the straight-line distance between landmarks 3 and 33; it is the unit for the
     * earring scale and for the vertex-proximity test in isInConvexPolygon.
     */
    private float getCheekWidth(ArrayList<APLPoint> points) {
        return (float) this.distanceBetweenP1((APLPoint) points.get(3), (APLPoint) points.get(33));
    }

    /**
     * Moves a landmark by an amount built from distance and the head angles, which are in degrees
     * and converted to radians. By default the left anchor moves to smaller x and the right to
     * larger x. Example: reported pitch 7, roll 0 and yaw 0 give an adjusted pitch of 0, so
     * offsetX = distance*(0+1) and offsetY = distance*(1+0); with distance 14 a left point
     * (100,200) becomes (86,214).
     */
    private APLPoint getEarringArchorPoint(APLPoint point, double distance, APLFaceModel faceModel, boolean isLeft) {
        APLPoint anchor = new APLPoint(point.getX(), point.getY());
        // Pitch is lowered by 7 degrees here and in getEarringPoints, so both methods work from
        // the same adjusted pitch.
        float pitch = faceModel.getmPitch() - 7.0f;
        float roll = faceModel.getmRoll();
        float yaw = faceModel.getmYaw();
        double rollRad = (double) roll * Math.PI / 180.0;
        double yawRad = (double) yaw * Math.PI / 180.0;
        double pitchRad = (double) pitch * Math.PI / 180.0;
        double cosYawCosPitch = Math.cos(pitchRad) * Math.cos(yawRad);
        double rotationYX = Math.cos(pitchRad) * (Math.sin(yawRad) * Math.sin(rollRad)) - Math.sin(pitchRad) * Math.cos(rollRad);
        double sinPitchCosYaw = Math.sin(pitchRad) * Math.cos(yawRad);
        double rotationYY = Math.cos(pitchRad) * Math.cos(rollRad) + Math.sin(pitchRad) * (Math.sin(yawRad) * Math.sin(rollRad));
        // offsetX reduces to distance*cos(yaw)*(sin(pitch)+cos(pitch)).
        double offsetX = sinPitchCosYaw * distance + cosYawCosPitch * distance;
        double offsetY = rotationYY * distance + rotationYX * distance;
        double x = isLeft ? anchor.getX() - offsetX : anchor.getX() + offsetX;
        double y = anchor.getY() + offsetY;
        // A clear yaw overrides the side: above 10 degrees both anchors move toward smaller x,
        // below 0 both move toward larger x, and yaw in [0,10] keeps the default.
        if (yaw > 10.0f) {
            x = anchor.getX() - offsetX;
        } else if (yaw < 0.0f) {
            x = anchor.getX() + offsetX;
        }
        // When roll dominates (compared as truncated ints), some ranges replace x: roll in (30,40)
        // moves each anchor inward by a third of offsetX, above 40 both move right by half, and
        // below -20 both move left by a third. Roll of exactly 40, or between -20 and 30, keeps
        // the earlier x.
        if (Math.abs((int) roll) > Math.abs((int) yaw) && Math.abs((int) roll) > Math.abs((int) pitch)) {
            if (roll > 30.0f && roll < 40.0f) {
                if (isLeft) {
                    x = offsetX / 3.0 + anchor.getX();
                } else {
                    x = anchor.getX() - offsetX / 3.0;
                }
            } else if (roll > 40.0f) {
                x = anchor.getX() + 0.5 * offsetX;
            } else if (roll < -20.0f) {
                x = anchor.getX() - offsetX / 3.0;
            }
        }
        // This test runs last, so a dominant pitch undoes the yaw and roll changes and restores
        // the default outward shift.
        if (Math.abs(pitch) > Math.abs(roll) && Math.abs(pitch) > Math.abs(yaw)) {
            x = isLeft ? anchor.getX() - offsetX : anchor.getX() + offsetX;
            y = anchor.getY() + offsetY;
        }
        return new APLPoint((float) x, (float) y);
    }

    /**
     * Returns the left and right earring anchors: two landmarks chosen by pose, their distance
     * times a pose-dependent ratio as the push length, and getEarringArchorPoint applied to each.
     */
    private ArrayList<APLPoint> getEarringPoints(ArrayList<APLPoint> points, APLFaceModel faceModel) {
        float pitch = faceModel.getmPitch() - 7.0f;
        float roll = faceModel.getmRoll();
        float yaw = faceModel.getmYaw();
        int pitchInt = (int) pitch;
        int rollInt = (int) roll;
        // startIndex stays 1 in the branches that set only endIndex (34 or 35). Many chosen pairs,
        // such as 3 and 33 or 6 and 30, sum to 36.
        int startIndex = 1;
        int endIndex;
        // Pick the landmark indices used as ear points for the current head pose.
        selectIndices:
        {
            // Pitch-dominant branch, compared on truncated ints. Example: reported pitch 37, roll
            // 2 and yaw 5 give an adjusted pitch of 30, which is above 26, so landmarks 7 and 29
            // are used. If pitch beats roll but not yaw, control falls through to the roll tests
            // below.
            if (Math.abs(pitchInt) > Math.abs(rollInt)) {
                int yawInt = (int) yaw;
                if (Math.abs(pitchInt) > Math.abs(yawInt)) {
                    if (pitch > 26.0f) {
                        startIndex = 7;
                        endIndex = 29;
                        break selectIndices;
                    }
                    if (pitch > 7.0f) {
                        endIndex = 30;
                        startIndex = 6;
                        break selectIndices;
                    }
                    if (pitch > -4.0f && pitch < 7.0f && yaw < 0.0f && roll > 0.0f && roll < 0.2) {
                        endIndex = 32;
                        startIndex = 4;
                        break selectIndices;
                    }
                    // The roll bound here is 0.5 while the test above uses 0.2, so pitch 3, roll
                    // 0.3 and yaw -1 pass neither and drop to the 5 and 31 default.
                    if (!(pitch > -4.0f) || !(pitch < 7.0f) || !(yaw < 0.0f) || !(roll > 0.0f) || !(roll < 0.5)) {
                        if (pitch < -4.0f && roll > -1.0f && roll < 3.0f && yaw < 0.0f && yaw > -1.0f) {
                            endIndex = 32;
                            startIndex = 4;
                            break selectIndices;
                        }
                        if (pitch > -4.0f && pitch < 7.0f && yaw < 0.0f || yaw < 0.0f && yaw > -0.5
                                || pitch > -8.0f && pitch < -4.0f && roll > 0.0f
                                || pitch > 5.0f && pitch < 6.0f && yaw > 0.0f && roll > 0.0f) {
                            endIndex = 33;
                            startIndex = 3;
                            break selectIndices;
                        }
                        if (!(pitch > -4.0f) || !(pitch < 7.0f) || Math.abs(yawInt) != 1) {
                            if (pitch > -4.0f && pitch < 7.0f || pitch < -11.0f && pitch > -17.0f) {
                                endIndex = 32;
                                startIndex = 4;
                                break selectIndices;
                            }
                            if (!(pitch < -7.0f) || !(roll > 0.0f) || !(yaw < -3.0f)) {
                                endIndex = 33;
                                startIndex = 3;
                                break selectIndices;
                            }
                        }
                    }
                    // Default for a dominant pitch that no test above claims.
                    startIndex = 5;
                    endIndex = 31;
                    break selectIndices;
                }
            }
            // Roll-dominant, with magnitude strictly between 15 and 40: roll in (-40,-30) takes 2
            // and 35, and a narrow negative case takes 4 and 32. Otherwise a roll whose magnitude
            // exceeds yaw's by more than 10 takes 6 and 30, and the rest take 3 and 33.
            if (Math.abs(roll) > Math.abs(pitch) && Math.abs(roll) > Math.abs(yaw) && Math.abs(roll) > 15.0f
                    && Math.abs(roll) < 40.0f) {
                if (roll < -15.0f && roll > -20.0f && yaw > 0.0f && Math.abs(roll) - Math.abs(yaw) > 10.0f) {
                    endIndex = 32;
                    startIndex = 4;
                } else if (!(roll < -30.0f) || !(roll > -40.0f)) {
                    if (Math.abs(roll) - Math.abs(yaw) > 10.0f) {
                        endIndex = 30;
                        startIndex = 6;
                    } else {
                        endIndex = 33;
                        startIndex = 3;
                    }
                } else {
                    endIndex = 35;
                    startIndex = 2;
                }
            } else if (roll > pitch && roll > yaw && roll > 6.0f && roll < 26.0f) {
                if (roll > 10.0f) {
                    endIndex = 33;
                    startIndex = 3;
                } else {
                    endIndex = 30;
                    startIndex = 6;
                }
            } else if (pitch > -1.0f && pitch < 0.5 && roll > -1.0f && roll < 0.0f
                    || yaw > 0.0f && yaw < 1.0f && pitch < 1.0f && pitch > 0.0f && roll < 0.3 && roll > 0.0f) {
                endIndex = 32;
                startIndex = 4;
            } else if ((!(yaw >= -26.0f) || !(yaw < -15.0f))
                    && (!(yaw > roll) || !(yaw > pitch) || !(pitch < 0.0f) || !(pitch > -1.0f))
                    && (!(yaw < -30.0f) || !(pitch < -20.0f) || !(pitch > -15.0f) || !(Math.abs(pitch) > Math.abs(roll)))) {
                if (!(yaw < -30.0f) || !(Math.abs(pitch) > Math.abs(roll)) || !(pitch < -10.0f) || !(pitch > -15.0f)) {
                    if (yaw < -30.0f && Math.abs(pitch) > Math.abs(roll)
                            || Math.abs(rollInt) > Math.abs(pitchInt) && Math.abs(rollInt) > Math.abs((int) yaw) && roll < -20.0f
                            || roll > -20.0f && roll < -16.0f && pitch < 18.0f && pitch > 16.0f) {
                        endIndex = 35;
                    } else if (!(yaw < -20.0f) || !(pitch < 6.0f) || !(pitch > 5.0f) || !(roll < 4.0f)
                            || !(roll > 3.0f)) {
                        if (yaw > 30.0f && pitch < -10.0f && pitch > -15.0f && roll < -20.0f && roll > -26.0f) {
                            endIndex = 34;
                            startIndex = 4;
                        } else if (yaw > 30.0f && Math.abs(yaw) > Math.abs(pitch)
                                && Math.abs(yaw) > Math.abs(roll)) {
                            endIndex = 34;
                        } else if (!(yaw < -15.0f) || !(Math.abs(yaw) > Math.abs(pitch))
                                || !(Math.abs(yaw) > Math.abs(roll)) || !(Math.abs(roll) > Math.abs(pitch))
                                || !(roll < -10.0f) || !(roll > -20.0f)) {
                            if (yaw < -15.0f && Math.abs(yaw) > Math.abs(pitch)
                                    && Math.abs(yaw) > Math.abs(roll) && Math.abs(pitch) > Math.abs(roll)) {
                                endIndex = 34;
                            } else if (!(yaw < 30.0f) || !(yaw > 20.0f) || !(pitch < -18.0f) || !(pitch > -30.0f)
                                    || !(Math.abs(pitch) > Math.abs(roll))) {
                                endIndex = 33;
                                startIndex = 3;
                            } else {
                                endIndex = 34;
                                startIndex = 2;
                            }
                        } else {
                            endIndex = 32;
                            startIndex = 4;
                        }
                    } else {
                        endIndex = 32;
                        startIndex = 4;
                    }
                } else {
                    endIndex = 34;
                }
            } else {
                endIndex = 34;
                startIndex = 2;
            }
        }
        // Indices never exceed 35, which is within the at least 95 points that processEarringWith
        // requires.
        APLPoint startPoint = points.get(startIndex);
        APLPoint endPoint = points.get(endIndex);
        // The ratio grows with the larger of the truncated |yaw| and |roll| once that exceeds 2.
        // Example: yaw -10 and roll 5 give maxAngle 10; roll is not strong, so step is 0.003 and
        // the ratio is 0.04 + 10*0.003 = 0.07.
        double ratio = 0.04;
        int maxAngle = (int) Math.max((float) Math.abs((int) yaw), (float) Math.abs(rollInt));
        if (maxAngle > 2) {
            double step;
            if (yaw < -30.0f && roll < -15.0f) {
                step = 0.0;
            } else if ((!(Math.abs(roll) > 15.0f) || !(Math.abs(roll) < 20.0f) || !(Math.abs(pitch) < 18.0f)
                    || !(Math.abs(pitch) > 16.0f)) && (!(yaw < -30.0f) || !(pitch > 20.0f))) {
                if (Math.abs(roll) > 30.0f) {
                    step = 0.005;
                } else if (!(Math.abs(roll) > 15.0f)) {
                    step = 0.003;
                } else {
                    step = 0.001;
                }
            } else {
                step = 0.001;
            }
            ratio = 0.04 + maxAngle * step;
        }
        // With those landmarks 200 pixels apart, the push length is 200*0.07 = 14.
        double distance = distanceBetweenP1(startPoint, endPoint) * ratio;
        APLPoint leftAnchor = getEarringArchorPoint(startPoint, distance, faceModel, true);
        APLPoint rightAnchor = getEarringArchorPoint(endPoint, distance, faceModel, false);
        // The left anchor comes from startIndex and the right from endIndex; the list always holds
        // exactly two points.
        return new ArrayList<APLPoint>() {
            {
                add(leftAnchor);
                add(rightAnchor);
            }
        };
    }

    /**
     * Returns one flag per anchor, left first. An anchor inside the hull of all landmarks is
     * hidden, and one outside it or near a hull vertex is shown. The anchors are recomputed here
     * from the same inputs, so they match the ones processEarringWith stores.
     */
    private ArrayList<Boolean> getEarringVisible(ArrayList<APLPoint> points, APLFaceModel faceModel, float cheekWidth) {
        ArrayList<APLPoint> earringPoints = getEarringPoints(points, faceModel);
        ArrayList<APLPoint> hull = getAndrewScan(points);
        if (earringPoints.size() >= 2 && hull.size() >= 3) {
            ArrayList<Boolean> visible = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                boolean isVisible = !isInConvexPolygon(hull, earringPoints.get(i), cheekWidth);
                visible.add(isVisible);
            }
            return visible;
        }
        // Fallback that marks both earrings visible.
        return new ArrayList<Boolean>() {
            {
                add(true);
                add(true);
            }
        };
    }

    /**
     * Scale that makes the earring width 0.8 of twice the truncated cheekWidth/widthDivisor.
     * Example: cheek width 300, divisor 4 and earring width 100 give (int)75*2/100*0.8 = 1.2. A
     * zero earring width gives infinity, or NaN when the integer part is also 0.
     */
    private float getOriginalEarringScale(float cheekWidth, float widthDivisor, float earringWidth) {
        return (float) ((int) (cheekWidth / widthDivisor) * 2.0 / earringWidth * 0.8);
    }

    /**
     * True when the cross product of (first-origin) and (second-origin) is negative. Example: with
     * origin (0,0) and first (1,0), second (0,-1) gives -1 and true, (0,1) gives 1 and false, and
     * collinear points give 0 and false.
     */
    private boolean isClockwise(APLPoint origin, APLPoint first, APLPoint second) {
        float dx = first.getX() - origin.getX();
        float cross = (second.getY() - origin.getY()) * dx;
        float dx2 = second.getX() - origin.getX();
        return cross - (first.getY() - origin.getY()) * dx2 < 0.0f;
    }

    /**
     * Same test, but it is also true for collinear points, where the cross product is 0.
     */
    private boolean isClockwiseMargin(APLPoint origin, APLPoint first, APLPoint second) {
        float dx = first.getX() - origin.getX();
        float cross = (second.getY() - origin.getY()) * dx;
        float dx2 = second.getX() - origin.getX();
        return cross - (first.getY() - origin.getY()) * dx2 <= 0.0f;
    }

    /**
     * Expects vertices in the order getAndrewScan returns and fans out from vertex 0. The two ray
     * tests return false for points on the wrong side of vertex 0 to 1 or of the last vertex to 0.
     * A binary search then finds the first vertex with the point on its clockwise side, and the
     * final test checks the hull edge between that vertex and the one before it.
     */
    private boolean isInConvexPolygon(ArrayList<APLPoint> polygon, APLPoint point, float cheekWidth) {
        int size = polygon.size();
        if (size < 3) {
            return false;
        }
        if (isClockwise(polygon.get(0), point, polygon.get(1))) {
            return false;
        }
        if (isClockwise(polygon.get(polygon.size() - 1), point, polygon.get(0))) {
            return false;
        }
        // Binary search for the wedge around polygon.get(0) that holds the point.
        int low = 2;
        int high = polygon.size() - 1;
        int found = -1;
        while (low <= high) {
            // Shift binds looser than +, so this is (low+high)/2 for these non-negative indices.
            int mid = low + high >> 1;
            if (isClockwise(polygon.get(0), point, polygon.get(mid))) {
                high = mid - 1;
                found = mid;
                continue;
            }
            low = mid + 1;
        }
        boolean inside = isClockwise(polygon.get(found), point, polygon.get(found - 1));
        if (inside) {
            // Starts at Float.MAX_VALUE so the first vertex always becomes the minimum. For the
            // check below, a cheek width of 200 means any vertex closer than 8 pixels turns the
            // result to outside.
            double minDistanceSquared = 3.4028234663852886E38;
            new APLPoint();
            for (int i = 0; i < polygon.size(); i++) {
                APLPoint vertex = polygon.get(i);
                double dxSquared = Math.pow(vertex.getX() - point.getX(), 2.0);
                double distanceSquared = Math.pow(vertex.getY() - point.getY(), 2.0) + dxSquared;
                if (distanceSquared < minDistanceSquared) {
                    minDistanceSquared = distanceSquared;
                }
            }
            // Points very close to a hull vertex are treated as outside.
            if (Math.sqrt(minDistanceSquared) / cheekWidth < 0.04) {
                return false;
            }
        }
        return inside;
    }

    /**
     * Returns a horizontally flipped copy made by Bitmap.createBitmap with an x scale of -1 and
     * filtering on; a null bitmap is returned unchanged.
     */
    private Bitmap mirrorEarring(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Canvas canvas = new Canvas();
            Matrix matrix = new Matrix();
            matrix.postScale(-1.0f, 1.0f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
        }
        return bitmap;
    }

    /**
     * Maps an earring bitmap of size earringSize (x as width, y as height) so that its scaled
     * centre sits at anchor plus offset, turned by rotation degrees about that centre. Example: a
     * 100x200 bitmap with earringScale 1.2 gives half sizes 60 and 120, and anchor+offset
     * (400,500) gives a translation of (340,380).
     */
    public Matrix getEarringMatrix(APLPoint anchor, float scale, float rotation, APLPoint offset, float cheekWidth,
            float widthDivisor, APLPoint earringSize) {
        float earringScale = getOriginalEarringScale(cheekWidth, widthDivisor, earringSize.getX()) * scale;
        int halfWidth = (int) (earringSize.getX() * earringScale * 0.5);
        int halfHeight = (int) (earringSize.getY() * earringScale * 0.5);
        float centerX = offset.getX() + anchor.getX();
        float pivotX = halfWidth;
        float centerY = offset.getY() + anchor.getY();
        float pivotY = halfHeight;
        Matrix matrix = new Matrix();
        // Post operations apply after the existing ones, so the bitmap is scaled first, then
        // rotated about the scaled centre, then moved; the half sizes and the translation are
        // truncated to whole pixels.
        matrix.postScale(earringScale, earringScale);
        matrix.postRotate(rotation, pivotX, pivotY);
        matrix.postTranslate((int) (centerX - pivotX), (int) (centerY - pivotY));
        return matrix;
    }

    /**
     * Needs a non-null model and at least 95 landmarks, otherwise it returns null. The result
     * carries both anchors, the cheek width and per-side visibility, and its ret flag is always
     * true.
     */
    public APLEarringInfo processEarringWith(APLFaceModel model, ArrayList<APLPoint> list) {
        if (model != null && list != null && list.size() >= 95) {
            ArrayList<APLPoint> earringPoints = getEarringPoints(list, model);
            float cheekWidth = getCheekWidth(list);
            ArrayList<Boolean> earringVisible = getEarringVisible(list, model, cheekWidth);
            if (earringPoints != null && earringPoints.size() >= 2 && earringVisible != null
                    && earringVisible.size() >= 2) {
                return APLEarringInfo.createWith(cheekWidth, earringVisible.get(0).booleanValue(),
                        earringVisible.get(1).booleanValue(), earringPoints.get(0), earringPoints.get(1), true);
            }
        }
        return null;
    }

    /**
     * Passes the mirrored copy first and the original earring second to
     * APLImageRenderHelper.renderImage, together with both matrices and visibility flags.
     */
    public Bitmap renderEarring(Bitmap source, Bitmap earring, Matrix leftMatrix, Matrix rightMatrix,
            boolean isLeftVisible, boolean isRightVisible) {
        return APLImageRenderHelper.renderImage(source, mirrorEarring(earring), earring, leftMatrix, rightMatrix,
                isLeftVisible, isRightVisible);
    }
}
