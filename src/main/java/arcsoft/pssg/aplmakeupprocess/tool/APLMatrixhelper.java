/*
 * Inverts a square matrix by Doolittle LU factorisation without row exchanges, then inverts the
 * two triangular factors separately and multiplies them back as U⁻¹·L⁻¹. It also multiplies two
 * dense matrices, using a transposed copy of the right operand, and provides the transpose itself.
 * The three static methods share no state, and each allocates its result afresh.
 */
package arcsoft.pssg.aplmakeupprocess.tool;

import java.lang.reflect.Array;

public class APLMatrixhelper {

    /**
     * A must be square with nonzero pivots. A zero U[i][i] fills the result with Infinity or NaN
     * instead of throwing, because all division is on doubles. Example: A = {{4,3},{6,3}} factors
     * to L = {{1,0},{1.5,1}} and U = {{4,3},{0,-1.5}}, and the result is {{-0.5,0.5},{1,-2/3}}.
     */
    public static double[][] getInverseMartrix(double[][] A)
    {
        int len = A.length;
        double[][] L=new double[len][len];
        double[][] U=new double[len][len];

        double[][] L1=new double[len][len];
        double[][] U1=new double[len][len];
        double[][] B=new double[len][len];

        int i,j,k;
        // Every running sum below is stored back into this float, so each partial sum is held at
        // float precision even though the matrices are double.
        float s;
        for(i=0;i<len;i++)
        {
            for(j=0;j<len;j++)
            {
                //初始化L,U,L1,U1矩阵全为0
                L[i][j]=0;
                U[i][j]=0;
                L1[i][j]=0;
                U1[i][j]=0;
                //初始化B矩阵为0
                B[i][j]=0;
            }
        }

        for(i=0;i<len;i++)
        {
            //初始化L的的各项，i=j赋值1，其余为0
            L[i][i]=1;
        }
        // Row i of U is built before column i of L because the L entries divide by the pivot
        // U[i][i] just computed. Both use only earlier rows and columns that are already filled.
        for(i=0;i<len;i++)
        {
            //s用于记录累计和
            for(j=i;j<len;j++)
            {
                s=0;
                for(k=0;k<i;k++)
                {
                    s=(float)(s+(L[i][k]*U[k][j]));
                }
                U[i][j]=A[i][j]-s;
            }
            for(j=i+1;j<len;j++)
            {
                s=0;
                for(k=0;k<i;k++)
                {
                    s=(float)(s+(L[j][k]*U[k][i]));
                }
                L[j][i]=(A[j][i]-s)/U[i][i];
            }
        }
        for(i=0;i<len;i++)
        {
            //L1为L的逆矩阵，主对角线为1
            L1[i][i]=1;
        }
        // Forward substitution: L has a unit diagonal, so each below-diagonal entry of its inverse
        // is the negated dot product of row i of L with column j of the inverse rows above it.
        for(i=1;i<len;i++)
        {
            //根据前i-1项L矩阵算L1的对应项 （lij=-（li1*b1j+li2*b2j+...+li,i-1*b(i-1)j））

            for(j=0;j<i;j++)
            {
                s=0;
                for(k=0;k<i;k++)
                {
                    s=(float)(s+(L[i][k]*L1[k][j]));
                }
                L1[i][j]=-s;
            }
        }
        for(i=0;i<len;i++)
        {
            // U1为U的逆矩阵，主对角项=1/U[i][i]
            U1[i][i]=1/U[i][i];
        }
        // Back substitution runs column by column, walking j upward from the diagonal so that
        // every U1[k][i] with k greater than j is ready before it is read.
        for(i=1;i<len;i++)
        {
            //根据后i-1项U矩阵算U1的对应项（uij=-（a(i-1)i*bii+..+a(i-1)n*bni))/aii
            for(j=i-1;j>=0;j--)
            {
                s=0;
                for(k=j+1;k<=i;k++)
                {
                    s=(float)(s+(U[j][k]*U1[k][i]));
                }
                U1[j][i]=-s/U[j][j];
            }
        }
        //矩阵乘法，B = U1 * L1
        for(i=0;i<len;i++)
        {
            for(j=0;j<len;j++)
            {
                for(k=0;k<len;k++)
                {
                    B[i][j]+=U1[i][k]*L1[k][j] ;
                }
            }
        }

        return B;
    }

    /**
     * The row and column counts are only checked, not used for the loops; the result is sized from
     * a.length by b's column count. Invalid or mismatched counts return the input array a itself.
     */
    public static  double[][] matrixMultiply(double[][] a,int aRows,int aCols,double[][] b,int bRows,int bCols){

        if(aCols < 1 || aRows < 1 || bCols < 1 || bRows < 1 || aCols != bRows){

            return a;

        }
        int aRowsLenth = a.length;
        int aClosLenth = a[0].length;
        // Transposing b lets the inner loop read both operands along rows.
        double[][] b2 = matrixTranspostion(b);
        int b2RowsLenth = b2.length;
        double[][] result = (double[][])Array.newInstance(Double.TYPE,aRowsLenth,b2RowsLenth);
        for(int i = 0; i< aRowsLenth ; i++){
            for(int j =0;j<b2RowsLenth;j++){
                double temp =0;
                for(int k=0;k<aClosLenth;k++){

                    temp+=a[i][k]*b2[j][k];

                }
                result[i][j]=temp;
            }

        }

        return result;

    } 

    /**
     * Rows and columns swap, so a 2x3 input gives a 3x2 output. m must have at least one row,
     * because m[0] is read for the width.
     */
    public static double[][] matrixTranspostion(double[][] m){

        int rows = m[0].length;
        int cols = m.length;
        double[][] mt = (double[][]) Array.newInstance(Double.TYPE, rows, cols);
        for (int i = 0; i < m.length; i++) {

            for (int j = 0; j < m[0].length; j++) {

                mt[j][i] = m[i][j];
            }
        }

        return mt;

        }
}
