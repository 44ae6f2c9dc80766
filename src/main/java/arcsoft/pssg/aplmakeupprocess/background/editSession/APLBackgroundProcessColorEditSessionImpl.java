/*
 * Edits a solid background colour for one edit item type through the delegate held by the base
 * session. Reads fetch the delegate's current item for that type and cast it to a colour item.
 * Writes build a replacement, either a copy of the stored item with the new colour or a fresh
 * enabled item, and hand it to the delegate, whose answer becomes the result.
 */
package arcsoft.pssg.aplmakeupprocess.background.editSession;

import android.graphics.Color;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessColorItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditSessionType;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGColorItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;

public class APLBackgroundProcessColorEditSessionImpl extends APLBackgroundProcessEditSessionImpl implements APLBackgroundProcessColorItemEditSession {

    /**
     * Fixes the session type to colour through initWithType; setDelegate must still be called
     * before any read or write.
     */
    public static APLBackgroundProcessColorEditSessionImpl createWithType(APLBackgroundProcessEditItemType type) {
        APLBackgroundProcessColorEditSessionImpl colorItemEditSession = new APLBackgroundProcessColorEditSessionImpl();
        colorItemEditSession.initWithType(type);
        return colorItemEditSession;
    }


    /**
     * Null when the delegate stores nothing for this type; any stored item is cast to a colour
     * item without a check.
     */
    private APLBGColorItem getMakeupColorItem() {
        APLBGMakeupItem makeupMattingItem = getMakeupItem();
        if (makeupMattingItem != null) {
            return (APLBGColorItem) makeupMattingItem;
        }
        return null;
    }

    /**
     * Follows the same path as setBackgroundColor(Color.TRANSPARENT). Returns the delegate's
     * answer, or false if no item was built.
     */
    @Override
    public boolean clearColor() {
        boolean isSetColor = false;
        APLBGColorItem makeupMattingItem = getMakeupColorItem();
        APLBGColorItem colorItem = null;
        if (makeupMattingItem != null) {
            colorItem = makeupMattingItem.cloneWithColor(Color.TRANSPARENT);
        } else {
            colorItem = APLBGColorItem.createWithType(getEditItemType(), true, Color.TRANSPARENT);
        }
        if (colorItem != null) {
            isSetColor = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), colorItem);
        }
        return isSetColor;
    }

    @Override
    public int getBackgroundColor() {
        // Zero when nothing is stored, which equals Color.TRANSPARENT, so an unset colour and a
        // cleared one read the same.
        int color = 0;
        APLBGColorItem makeupMattingItem = getMakeupColorItem();
        if (makeupMattingItem != null) {
            color = makeupMattingItem.getMakeupColor();
        }
        return color;
    }

    public void initWithType(APLBackgroundProcessEditItemType type) {
        super.initWithType(type, APLBackgroundProcessEditSessionType.APLBackgroundProcessEditSessionTypeColor);
    }

    @Override
    public boolean isNormalColor() {
        boolean isNormalColor = false;
        APLBGColorItem makeupMattingItem = getMakeupColorItem();
        if (makeupMattingItem != null) {
            isNormalColor = makeupMattingItem.isValid();
        }
        return isNormalColor;
    }

    /**
     * Example: with no stored item, setBackgroundColor(Color.RED) creates an enabled item of this
     * edit type holding Color.RED and gives it to the delegate.
     */
    @Override
    public boolean setBackgroundColor(int color) {
        boolean isSetColor = false;
        APLBGColorItem makeupMattingItem = getMakeupColorItem();
        APLBGColorItem colorItem = null;
        if (makeupMattingItem != null) {
            colorItem = makeupMattingItem.cloneWithColor(color);
        } else {
            colorItem = APLBGColorItem.createWithType(getEditItemType(), true, color);
        }
        if (colorItem != null) {
            isSetColor = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), colorItem);
        }
        return isSetColor;
    }
}
