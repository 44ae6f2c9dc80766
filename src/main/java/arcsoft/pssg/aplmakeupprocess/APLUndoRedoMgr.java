/*
 * Keeps a linear undo history of action infos with a cursor. Entry 0 is the initial state and is
 * never trimmed by pushActionInfo. Pushing drops any redo tail, appends the action and, past the
 * cap, removes the oldest entries after entry 0. undo, redo and reset move the cursor and then
 * tell a weakly held delegate which state to show. The delegate is also told whether history near
 * the start was trimmed.
 */
package arcsoft.pssg.aplmakeupprocess;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class APLUndoRedoMgr implements APLUndoRedo {
    /**
     *APLUndoActionInfo
     *   APLUndoActionInfo just described delegate method parameter
     */
    public interface APLUndoActionInfo
    {
    }

    private ArrayList<APLUndoActionInfo> m_actionInfos;
    private int m_curActionIndex;
    /**
     * Holds the undo limit plus one, because the initial entry counts toward list size.
     */
    private int m_maxActionCount;

    private WeakReference<APLUndoRedoDelegate> m_delegate;
    /**
     * Set when trimming removed entries after the initial one. undo and redo report it as
     * isOutOfMax when the cursor is at index 0.
     */
    private boolean m_actionHeaderRemoved;

    static public APLUndoRedoMgr createWith(APLUndoActionInfo aInitActionInfo){
        return createWith(aInitActionInfo, Integer.MAX_VALUE);
    }
    static public APLUndoRedoMgr createWith(APLUndoActionInfo aInitActionInfo, int maxUndoCount){
        APLUndoRedoMgr undoRedoMgr = new APLUndoRedoMgr();
        undoRedoMgr.m_actionInfos = new ArrayList<>();
        undoRedoMgr.m_actionInfos.add(aInitActionInfo);
        undoRedoMgr.m_curActionIndex = 0;

        // Integer.MAX_VALUE is kept as-is because adding one would overflow to a negative cap; any
        // other limit n allows n + 1 entries.
        if(maxUndoCount == Integer.MAX_VALUE){
            maxUndoCount = Integer.MAX_VALUE;
        }
        else{
            maxUndoCount += 1;
        }
        undoRedoMgr.m_maxActionCount = maxUndoCount;

        return undoRedoMgr;
    }

    private void removeObjectsInRange(int aLocation, int aLength) {
        int endIndex = aLocation + aLength - 1;
        // Removes from the highest index down so the indices still to be removed do not shift.
        for (int i = endIndex; i >= aLocation; --i) {
            this.m_actionInfos.remove(i);
        }
    }
    public void clearAllRef(){
        // The cursor is not reset here, so getCurrentActionInfo returns null afterwards through
        // its bounds check.
        m_actionInfos.clear();
    }
    public APLUndoActionInfo getCurrentActionInfo(){
        DebugAssert.debug_MainThreadCall_Assert();
        if(m_curActionIndex >= m_actionInfos.size()){
            return null;
        }
        else{
            return m_actionInfos.get(m_curActionIndex);
        }
    }
    public ArrayList<APLUndoActionInfo> getActions(){
        if((m_actionInfos == null) || (m_actionInfos.size() <= 0)){
            return null;
        }

        return new ArrayList<APLUndoActionInfo>(m_actionInfos);
    }
    /**
     * getActionsExceptFirst
     * @return modified copy m_actionInfos
     */
    public ArrayList<APLUndoActionInfo> getActionsExceptFirst(){
        if((m_actionInfos == null) || (m_actionInfos.size() <= 0)){
            return null;
        }

        ArrayList<APLUndoActionInfo> modifiedUndoInfos = new ArrayList<APLUndoActionInfo>(m_actionInfos);
        if(modifiedUndoInfos.size() > 0){
            modifiedUndoInfos.remove(0);
        }

        return modifiedUndoInfos;
    }
    /**
     * getToCurrentActions
     * @return actions from the first up to the current one
     */
    public ArrayList<APLUndoActionInfo> getToCurrentActions(){
        if((m_actionInfos == null) || (m_actionInfos.size() <= 0)){
            return null;
        }

        // Returns null when the cursor is on the initial entry; otherwise returns entries 0
        // through the cursor. Math.min keeps the loop in bounds if the cursor is past the list
        // end.
        if(m_curActionIndex <= 0){
            return null;
        }

        ArrayList<APLUndoActionInfo> outInfos = new ArrayList<APLUndoActionInfo>();

        int maxCount = Math.min(m_curActionIndex, m_actionInfos.size() - 1);
        for(int  i = 0; i <= maxCount; i++){
            APLUndoActionInfo objTemp = m_actionInfos.get(i);
            outInfos.add(objTemp);
        }

        return outInfos;
    }
    /**
     * getToCurrentExceptActions
     * @return actions after the current one
     */
    public ArrayList<APLUndoActionInfo> getToCurrentExceptActions(){
        if((m_actionInfos == null) || (m_actionInfos.size() <= 0)){
            return null;
        }

        if(m_curActionIndex < 0){
            return null;
        }

        ArrayList<APLUndoActionInfo> outInfos = new ArrayList<APLUndoActionInfo>();
        int maxCount = m_actionInfos.size();
        // Collects the redo tail; the list is empty when the cursor is on the last entry.
        for(int i = m_curActionIndex + 1; i < maxCount; i++){
            APLUndoActionInfo objTemp = m_actionInfos.get(i);
            outInfos.add(objTemp);
        }

        return outInfos;
    }

    public void pushActionInfo(APLUndoActionInfo aAction){
        DebugAssert.debug_MainThreadCall_Assert();
        if(aAction == null){
            DebugAssert.debug_NSParameterAssert(false);
            return;
        }

        // Pushing from index 0 removes every later entry below, so any record of earlier trimming
        // no longer applies.
        if(m_curActionIndex == 0){
            m_actionHeaderRemoved = false;
        }

        int arrayLength = m_actionInfos.size();
        // Example: with five entries and the cursor at 1, removeCount is 3, so indices 2 through 4
        // are dropped before the append.
        if(m_curActionIndex + 1 < arrayLength){

            int removeCount = arrayLength - (m_curActionIndex + 1);

            removeObjectsInRange(m_curActionIndex + 1, removeCount);
        }

        m_actionInfos.add(aAction);

        m_curActionIndex = m_curActionIndex + 1;

        // Example with a limit of 2 (cap 3): pushing A3 onto [A0, A1, A2] gives four entries, so
        // one entry is removed from index 1. The list becomes [A0, A2, A3] and the cursor moves
        // from 3 back to 2.
        if(m_actionInfos.size() > m_maxActionCount){
            int removeCnt = m_actionInfos.size() - m_maxActionCount;
            removeObjectsInRange(1, removeCnt);
            m_curActionIndex -= removeCnt;
            m_actionHeaderRemoved = true;
        }
    }

    @Override
    public boolean canRedo() {
        DebugAssert.debug_MainThreadCall_Assert();
        return m_curActionIndex + 1 < m_actionInfos.size();
    }

    @Override
    public boolean canReset() {
        DebugAssert.debug_MainThreadCall_Assert();
        return m_curActionIndex > 0;
    }

    @Override
    public boolean canUndo() {
        DebugAssert.debug_MainThreadCall_Assert();
        return m_curActionIndex > 0;
    }

    @Override
    public void redo() {
        DebugAssert.debug_MainThreadCall_Assert();
        if(!canRedo()){
            return;
        }

        boolean isOutOfMax = false;
        // The flag is read before the cursor advances, so it is reported only when redo starts
        // from the initial entry.
        if(m_curActionIndex == 0){
            isOutOfMax = m_actionHeaderRemoved;
        }

        APLUndoActionInfo objCurrentActionInfo = m_actionInfos.get(m_curActionIndex);

        APLUndoActionInfo objNextActionInfo = m_actionInfos.get(m_curActionIndex + 1);
        m_curActionIndex += 1;

        APLUndoRedoDelegate delegate = delegate();
        if(delegate != null){
            delegate.redoWithCurActionInfo(this, objNextActionInfo, objCurrentActionInfo, isOutOfMax);
        }
    }

    @Override
    public void reset() {
        DebugAssert.debug_MainThreadCall_Assert();
        if(!canReset()){
            return;
        }

        // Jumps straight to the initial entry without dropping later entries, so redo can still
        // step forward through them.
        m_curActionIndex = 0;

        APLUndoActionInfo objCurrentActionInfo = m_actionInfos.get(m_curActionIndex);

        APLUndoRedoDelegate delegate = delegate();
        if(delegate != null){
            delegate.resetWithCurActionInfo(this, objCurrentActionInfo);
        }
    }

    public void resetState(){
        m_curActionIndex = 0;
        m_actionHeaderRemoved = false;
        clearAllRef();
    }

    @Override
    public void undo() {
        DebugAssert.debug_MainThreadCall_Assert();
        if(!canUndo()){
            return;
        }

        APLUndoActionInfo objCurrentActionInfo = m_actionInfos.get(m_curActionIndex);

        APLUndoActionInfo objWillShowActionInfo = m_actionInfos.get(m_curActionIndex - 1);
        m_curActionIndex -= 1;

        boolean isOutOfMax = false;
        // The flag is read after the cursor moves, so it is reported only when undo lands on the
        // initial entry.
        if(m_curActionIndex == 0){
            isOutOfMax = m_actionHeaderRemoved;
        }

        APLUndoRedoDelegate delegate = delegate();
        if(delegate != null){
            delegate.undoWithCurActionInfo(this, objWillShowActionInfo, objCurrentActionInfo, isOutOfMax);
        }
    }

    public APLUndoRedoDelegate delegate(){
        return m_delegate == null ? null : m_delegate.get();
    }
    public void setDelegate(APLUndoRedoDelegate delegate) {
        // Held weakly, so the manager does not keep the delegate alive; delegate() returns null
        // once it is collected, and the calls are then skipped.
        this.m_delegate = new WeakReference<>(delegate);
    }

    /**
     *APLUndoRedoDelegate
     *   APLUndoRedoMgr delegate method interface
     */
    public interface APLUndoRedoDelegate
    {
        void undoWithCurActionInfo(APLUndoRedoMgr anUndoRedoMgr, APLUndoActionInfo willShowActionInfo, APLUndoActionInfo objCurrentActionInfo, boolean isOutOfMax);
        void redoWithCurActionInfo(APLUndoRedoMgr anUndoRedoMgr, APLUndoActionInfo willShowActionInfo, APLUndoActionInfo objCurrentActionInfo, boolean isOutOfMax);
        void resetWithCurActionInfo(APLUndoRedoMgr anUndoRedoMgr, APLUndoActionInfo willShowActionInfo);
    }
}
