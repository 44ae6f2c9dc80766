/*
 * Keeps a linear history of adjustment steps with a cursor, curIndex, and a committed mark,
 * confirmIndex, both -1 when empty. Pushing drops every step after the cursor, recycling their
 * masks, then appends and advances. Undo never moves below confirmIndex, redo advances while later
 * steps remain, and reset jumps back to confirmIndex. Each cursor move reports the current step,
 * or null at index -1, to a weakly held delegate.
 */
package arcsoft.pssg.aplmakeupprocess.background.adjust;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class APLBGRedoUndo implements APLBackgroundProcessPublic.APLBackgroundUndoRedo{
	
	public static interface APLBGRedoUndoDelegate{
		void updataAdjustParamInfo(APLBGTextureAdjustParam curParam);
	}
	
	private int confirmIndex;
	private int curIndex;
	private ArrayList<APLBGTextureAdjustParam> params;
	private WeakReference<APLBGRedoUndoDelegate> delegate;
	
	public static APLBGRedoUndo createRedoUndo(){
		APLBGRedoUndo redoUndo = new APLBGRedoUndo();
		redoUndo.initRedoUndo();
		return redoUndo;
	}
	
	public void initRedoUndo(){
		params = new ArrayList<APLBGTextureAdjustParam>();
		curIndex = -1;
		confirmIndex = -1;
	}
	
	public void releaseRedoUndo(){
		for (int i = 0; i < params.size(); i++) {
			params.get(i).releaseParam();
		}
		params.clear();
	}
	
	public void setDelegate(APLBGRedoUndoDelegate delegate)
	{
		this.delegate = new WeakReference<APLBGRedoUndoDelegate>(delegate);
	}
	
	public void pushAdjustParamInfo(APLBGTextureAdjustParam param)
	{
		if (null == param) {
			return;
		}
		
		int olCount = params.size();
		// Example: with four steps and curIndex 1, steps 2 and 3 are released and removed, so the
		// new step lands at index 2 and redo is no longer possible.
		if ((curIndex + 1) < olCount) {
		    removeObjectsInRange(curIndex + 1,olCount - curIndex - 1);
		}
		
		params.add(param);
		
		curIndex++;
		
		updateAdjustParam();
	}
	
	public void confirmAdjustParamInfos()
	{
		confirmIndex = curIndex;
	}
	
	public void cancelAdjustParamInfos(){
		curIndex = confirmIndex;
		int ct = params.size();
		// Steps made since the last confirm are released and removed, so a cancelled edit cannot
		// be redone.
		if ((curIndex + 1) < ct) {
			removeObjectsInRange(curIndex + 1,ct - curIndex - 1);
		}
		
		updateAdjustParam();
	}
	
	public APLBGTextureAdjustParam getCurrentAdjustParam()
	{
		APLBGTextureAdjustParam curParam = null;
		
		if ((curIndex < 0) 
			|| (curIndex >= params.size())) {
			return curParam;
		}
		curParam = params.get(curIndex);
		
		return curParam;
	}
	
	public boolean canUndo()
	{
		// Undo is bounded by the commit: after confirming at index 2 and pushing twice, curIndex
		// is 4 and only two undos are allowed; canReset uses the same test.
		return (curIndex > confirmIndex) ? true : false;
	}
	
	public boolean canRedo()
	{
		return ((curIndex + 1) < params.size()) ? true : false;
	}
	
	public boolean canReset()
	{
		return canUndo();
	}
	
	public void undo()
	{
		if (!canUndo()) {
			return;
		}
		
		curIndex--;
		
		updateAdjustParam();
	}
	
	public void redo()
	{
		if (!canRedo()) {
			return;
		}
		curIndex++;
		
		updateAdjustParam();
	}
	
	public void reset()
	{
		if (!canReset()) {
			return;
		}
		
		curIndex = confirmIndex;
		
		updateAdjustParam();
	}
	
	private void updateAdjustParam()
	{
		APLBGTextureAdjustParam curParam = getCurrentAdjustParam();
		
		if (null != delegate) {
			delegate.get().updataAdjustParamInfo(curParam);
		}
	}
	
	private void removeObjectsInRange(int location,int length)
	{
		// Removing from the highest index down keeps the indices still to visit from shifting.
		for (int i = (location + length - 1); i >= location; i--) {
			APLBGTextureAdjustParam param = params.get(i);
			param.releaseParam();
			params.remove(i);
		}
	}
}
