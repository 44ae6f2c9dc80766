/*
 * Holds one brush stroke: its point list, pen type and pen size. cloneWithAdjustPoints makes a new
 * stroke with other points but the same pen type and size.
 */
package arcsoft.pssg.aplmakeupprocess.background.adjust;

import android.graphics.Point;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBGPenType;

import java.util.ArrayList;

public class APLBGTextureAdjustOperationParam {
	private ArrayList<Point> ptns;
	private APLBGPenType pType;
	private int pScale;
	
    public static APLBGTextureAdjustOperationParam createWith(ArrayList<Point> pts,APLBGPenType penType,int penSize)
    {
    	APLBGTextureAdjustOperationParam param = new APLBGTextureAdjustOperationParam();
    	param.initWith(pts, penType, penSize);
    	return param;
    }
    
    public void initWith(ArrayList<Point> pts,APLBGPenType penType,int penSize)
    {
    	// The caller's list is kept by reference, so later changes to it show through getPoints.
    	ptns = pts;
    	pType = penType;
    	pScale = penSize;
    }
    public ArrayList<Point> getPoints(){
    	return this.ptns;
    }
    public APLBGPenType getPenType(){
    	return this.pType;
    }
    public int getPenScale(){
    	return this.pScale;
    }
    
    public APLBGTextureAdjustOperationParam cloneWithAdjustPoints(ArrayList<Point> pts)
    {
    	return createWith(pts,getPenType(),getPenScale());
    }
}
