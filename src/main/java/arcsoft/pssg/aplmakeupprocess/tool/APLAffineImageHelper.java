/*
 * Fits and applies point mappings between two coordinate sets by linear least squares. Each fit
 * builds a design matrix from the source points and solves the normal equations, (AᵀA)⁻¹Aᵀ,
 * against the destination x column and, separately, the y column, then returns the coefficients
 * flattened into a float list. The quadratic fit yields 12 coefficients, covering the terms 1, x,
 * y, xy, x² and y² for each axis. The RLS fit yields 6, covering the plain affine terms 1, x and
 * y. The apply methods evaluate these lists at a point or across a pixel grid, and return their
 * input unchanged when the list is too short.
 */
package arcsoft.pssg.aplmakeupprocess.tool;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class APLAffineImageHelper {
    /**
     * Needs at least 6 pairs, one per unknown, and lists of equal length; otherwise it returns the
     * empty list, which the apply methods below treat as no mapping.
     */
    public static ArrayList<Float> caculateLeastSquareParam(ArrayList<Point> originpts, ArrayList<Point> destpts)
    {
        ArrayList<Float> ret = new ArrayList<>(6);
        if (originpts.size() < 6 || destpts.size() < 6 || originpts.size() != destpts.size())
        {
            return ret;
        }

        int datapaircount = originpts.size();
        double [][] Matrixmorerow_X = new double[datapaircount][1];
        double [][] Matrixmorerow_Y = new double[datapaircount][1];
        double [][] Param0 = new double[datapaircount][6];

        double [][] MatrixA;
        double [][] MatrixAT;
        double [][] ATA;
        double [][] ATATAT;
        double [][] ATATATX;
        double [][] ATATATY;

        for (int i = 0; i < datapaircount; ++i) {
            // Destination coordinates form the right-hand sides, with one column for x and one for
            // y.
            Matrixmorerow_X[i][0] = destpts.get(i).x;
            Matrixmorerow_Y[i][0] = destpts.get(i).y;
        }

        // Each row holds the quadratic terms of one source point, in the same order the
        // coefficients come back.
        for (int i = 0; i < datapaircount; ++i) {
            Param0[i][0] = 1.0;
            Param0[i][1] = originpts.get(i).x;
            Param0[i][2] = originpts.get(i).y;
            Param0[i][3] = originpts.get(i).x*originpts.get(i).y;
            Param0[i][4] = originpts.get(i).x*originpts.get(i).x;
            Param0[i][5] = originpts.get(i).y*originpts.get(i).y;
        }

        MatrixA = Param0;
        MatrixAT = APLMatrixhelper.matrixTranspostion(MatrixA);

        //ATA = (AT * A)^-1
        int ATrow = MatrixAT.length;
        int ATcol = MatrixAT[0].length;
        int Arow = MatrixA.length;
        int Acol = MatrixA[0].length;
        // AᵀA is 6×6 whatever the number of points, so only this small matrix is inverted.
        ATA = APLMatrixhelper.matrixMultiply(MatrixAT, ATrow, ATcol, MatrixA ,Arow, Acol );
        ATA = APLMatrixhelper.getInverseMartrix(ATA);

        //ATATAT = ATA * AT
        int ATArow = ATA.length;
        int ATAcol = ATA[0].length;
        // The pseudo-inverse of A, 6 rows by n columns, is reused for both axes so the inversion
        // happens only once.
        ATATAT = APLMatrixhelper.matrixMultiply(
                ATA, ATArow, ATAcol, MatrixAT ,ATrow, ATcol );

        //X = ATATAT * X'
        int ATATATrow = ATATAT.length;
        int ATATATcol = ATATAT[0].length;
        ATATATX = APLMatrixhelper.matrixMultiply(ATATAT,
                ATATATrow, ATATATcol, Matrixmorerow_X, Matrixmorerow_X.length, Matrixmorerow_X[0].length);
        ATATATY = APLMatrixhelper.matrixMultiply(ATATAT, ATATATrow, ATATATcol,
                Matrixmorerow_Y , Matrixmorerow_Y.length,  Matrixmorerow_Y[0].length);


        // Layout: indices 0–5 produce outx and indices 6–11 produce outy, matching
        // affineCenterPointLeastSquareParam.
        for (int i = 0; i < 6; ++i) {
            ret.add((float)ATATATX[i][0]);
        }
        for (int i = 6; i < 12; ++i) {
            ret.add((float)ATATATY[i-6][0]);
        }

        return ret;
    }

    /**
     * Fits x' = c0 + c1·x + c2·y and y' = c3 + c4·x + c5·y. With fewer than 3 points on either
     * side it returns six zeros, which affineCenterPointRLSParam evaluates to the point (0,0).
     */
    public static ArrayList<Float> caculateRLSParam(ArrayList<Point> originpts, ArrayList<Point> destpts)
    {
        // The list starts as six zeros through an anonymous ArrayList subclass and is cleared and
        // refilled once the fit has run.
        ArrayList<Float> ret = new ArrayList<Float>(){
            {
                add(0.0f);
                add(0.0f);
                add(0.0f);
                add(0.0f);
                add(0.0f);
                add(0.0f);
            }
        };

        if (originpts.size() < 3 || destpts.size() < 3)
        {
            return ret;
        }

        int datapaircount = originpts.size();
        double [][] Matrixmorerow_X = new double[datapaircount][1];
        double [][] Matrixmorerow_Y = new double[datapaircount][1];
        double [][] Param0 = new double[datapaircount][3];

        double [][] MatrixA;
        double [][] MatrixAT;
        double [][] ATA;
        double [][] ATATAT;
        double [][] ATATATX;
        double [][] ATATATY;

        for (int i = 0; i < datapaircount; ++i) {
            Matrixmorerow_X[i][0] = destpts.get(i).x;
            Matrixmorerow_Y[i][0] = destpts.get(i).y;
        }

        for (int i = 0; i < datapaircount; ++i) {
            Param0[i][0] = 1.0;
            Param0[i][1] = originpts.get(i).x;
            Param0[i][2] = originpts.get(i).y;
        }

        MatrixA = Param0;
        MatrixAT = APLMatrixhelper.matrixTranspostion(MatrixA);

        //ATA = (AT * A)^-1
        int ATrow = MatrixAT.length;
        int ATcol = MatrixAT[0].length;
        int Arow = MatrixA.length;
        int Acol = MatrixA[0].length;
        ATA = APLMatrixhelper.matrixMultiply(MatrixAT, ATrow, ATcol, MatrixA ,Arow, Acol );
        ATA = APLMatrixhelper.getInverseMartrix(ATA);

        //ATATAT = ATA * AT
        int ATArow = ATA.length;
        int ATAcol = ATA[0].length;
        ATATAT = APLMatrixhelper.matrixMultiply(
                ATA, ATArow, ATAcol, MatrixAT ,ATrow, ATcol );

        //X = ATATAT * X'
        int ATATATrow = ATATAT.length;
        int ATATATcol = ATATAT[0].length;
        ATATATX = APLMatrixhelper.matrixMultiply(ATATAT,
                ATATATrow, ATATATcol, Matrixmorerow_X, Matrixmorerow_X.length, Matrixmorerow_X[0].length);
        ATATATY = APLMatrixhelper.matrixMultiply(ATATAT, ATATATrow, ATATATcol,
                Matrixmorerow_Y , Matrixmorerow_Y.length,  Matrixmorerow_Y[0].length);


        ret.clear();
        for (int i = 0; i < 3; ++i) {
            ret.add((float)ATATATX[i][0]);
        }
        for (int i = 3; i < 6; ++i) {
            ret.add((float)ATATATY[i-3][0]);
        }



        return ret;
    }

    /**
     * Evaluates the 12-coefficient quadratic at the point, and the int cast truncates the float
     * result toward zero. A short list, such as the empty result of a failed fit, returns the same
     * Point object unchanged.
     */
    public static Point affineCenterPointLeastSquareParam(ArrayList<Float> _leastsquareparam, Point orignalpoint)
    {
        if (_leastsquareparam.size() < 12)
            return orignalpoint;

        float x = orignalpoint.x;
        float y = orignalpoint.y;
        float outx = 0.0f;
        float outy = 0.0f;

        outx = _leastsquareparam.get(0)
                + _leastsquareparam.get(1) * x
                + _leastsquareparam.get(2) * y
                + _leastsquareparam.get(3) * x*y
                + _leastsquareparam.get(4) * x*x
                + _leastsquareparam.get(5) * y*y;

        outy = _leastsquareparam.get(6)
                + _leastsquareparam.get(7) * x
                + _leastsquareparam.get(8) * y
                + _leastsquareparam.get(9) * x*y
                + _leastsquareparam.get(10) * x*x
                + _leastsquareparam.get(11) * y*y;

        return new Point((int)outx, (int)outy);
    }

    /**
     * Example: the coefficients [10,1,0, 5,0,1] move (3,4) to (13,9), which is a pure translation
     * by (10,5).
     */
    public static Point affineCenterPointRLSParam(ArrayList<Float> _leastsquareparam, Point orignalpoint)
    {
        if (_leastsquareparam.size() < 6)
            return orignalpoint;

        float x = orignalpoint.x;
        float y = orignalpoint.y;
        float outx = 0.0f;
        float outy = 0.0f;

        outx = _leastsquareparam.get(0)
                + _leastsquareparam.get(1) * x
                + _leastsquareparam.get(2) * y;

        outy = _leastsquareparam.get(3)
                + _leastsquareparam.get(4) * x
                + _leastsquareparam.get(5) * y;

        return new Point((int)outx, (int)outy);
    }

    /**
     * Finds the source-space bounding box of every pixel in the orwidth×orheight grid whose
     * quadratic image falls within destRect widened by one pixel on each side. It costs one pair
     * of polynomial evaluations per pixel.
     */
    public static Rect affineRectWithLeastSquareParam(ArrayList<Float> _leastsquareparam, int orwidth, int orheight, Rect destRect)
    {
        if (_leastsquareparam.size() < 12)
            return destRect;

        int l = destRect.left;
        int t = destRect.top;
        int r = destRect.right;
        int b = destRect.bottom;

        // The edges start inverted so the first hit sets all four. If no pixel hits, the result
        // stays (orwidth, orheight, 0, 0), with left past right.
        int outleft = orwidth;
        int outright = 0;
        int outtop = orheight;
        int outbottom = 0;

        for (int y = 0; y < orheight; ++y)
            for (int x = 0; x < orwidth; ++x)
        {
            float outx = _leastsquareparam.get(0)
                    + _leastsquareparam.get(1) * x
                    + _leastsquareparam.get(2) * y
                    + _leastsquareparam.get(3) * x*y
                    + _leastsquareparam.get(4) * x*x
                    + _leastsquareparam.get(5) * y*y;

            float outy = _leastsquareparam.get(6)
                    + _leastsquareparam.get(7) * x
                    + _leastsquareparam.get(8) * y
                    + _leastsquareparam.get(9) * x*y
                    + _leastsquareparam.get(10) * x*x
                    + _leastsquareparam.get(11) * y*y;

            // The ±1 tolerance keeps pixels whose mapped position lands just outside the integer
            // edges of destRect.
            if (outx >= l - 1 && outx <= r + 1 &&
                outy >= t - 1 && outy <= b + 1)
            {
                outleft = outleft > x ? x : outleft;
                outright = outright < x ? x : outright;
                outtop = outtop > y ? y : outtop;
                outbottom = outbottom < y ? y : outbottom;
            }
        }

        return new Rect(outleft, outtop, outright, outbottom);
    }

}
