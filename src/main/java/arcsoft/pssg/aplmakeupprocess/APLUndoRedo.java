package arcsoft.pssg.aplmakeupprocess;

/**
 * Undo and redo over a session's recorded steps.
 */
public interface APLUndoRedo {

    boolean canUndo();

    boolean canRedo();

    boolean canReset();

    void undo();

    void redo();

    void reset();
}
