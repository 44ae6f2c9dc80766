/*
 * Holds what every background edit session shares: the edit item type it targets, its session
 * kind, and a weak link to a delegate that owns the items. Subclasses fix the session kind in
 * their own initWithType. They read the delegate's item for their type through getMakeupItem and
 * push replacements back through the delegate's setter. The session keeps no item of its own, so
 * all edit state lives with the delegate.
 */
package arcsoft.pssg.aplmakeupprocess.background.editSession;

import android.graphics.Point;
import android.graphics.RectF;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditSessionType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.BackgroundProcessResultCallback;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;

import java.lang.ref.WeakReference;

public class APLBackgroundProcessEditSessionImpl implements APLBackgroundProcessItemEditSession {
    /* target type. */
    private APLBackgroundProcessEditItemType itemType;

    /** edit session type **/
    private APLBackgroundProcessEditSessionType sType;

    public static APLBackgroundProcessEditSessionImpl createWithType(APLBackgroundProcessEditItemType type, APLBackgroundProcessEditSessionType sType) {
        APLBackgroundProcessEditSessionImpl editSession = new APLBackgroundProcessEditSessionImpl();
        editSession.initWithType(type, sType);
        return editSession;
    }

    /**
     * Weak, so the session does not keep its delegate alive; the owner must hold a strong
     * reference, or later calls find no delegate.
     */
    private WeakReference<APLBackgroundProcessItemEditSessionDelegate> delegate;

    @Override
    public APLBackgroundProcessEditItemType getEditItemType() {
        return itemType;
    }

    /**
     * Null before setDelegate is called, or once the delegate has been garbage-collected.
     */
    public final APLBackgroundProcessItemEditSessionDelegate getEditSessonDelegate() {
        return delegate != null? delegate.get() : null;
    }

    /**
     * Asks the delegate for the item stored under this session's item type, so a live delegate is
     * required.
     */
    public APLBGMakeupItem getMakeupItem() {
        return getEditSessonDelegate().getBackgroundProcessMakeupItemWithType(getEditItemType());
    }

    @Override
    public APLBackgroundProcessEditSessionType getSessionType() {
        return sType;
    }

    public void initWithType(APLBackgroundProcessEditItemType type, APLBackgroundProcessEditSessionType sType) {
        this.itemType = type;
        this.sType = sType;
    }

    /**
     * Replaces any earlier delegate; the caller keeps ownership of the object passed in.
     */
    public final void setDelegate(APLBackgroundProcessItemEditSessionDelegate delegate) {
        this.delegate = new WeakReference<APLBackgroundProcessItemEditSessionDelegate>(delegate);
    }

    /**
     * Implemented by the owner of the items. It stores one item per edit item type and answers the
     * geometry and temporary-result queries that the texture and normal sessions forward.
     */
    public static interface APLBackgroundProcessItemEditSessionDelegate {
        APLBGMakeupItem getBackgroundProcessMakeupItemWithType(APLBackgroundProcessEditItemType item);
        boolean setBackgroundProcessMakeupItemWithType(APLBackgroundProcessEditItemType type, APLBGMakeupItem item);
        RectF getBackgroundDestinationImageRect();
        void getTemporaryBackgroundResult(BackgroundProcessResultCallback callback);
        Point getBackgroundProcessOriginalImageSize();
    }

}
