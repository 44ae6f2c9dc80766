/*
 * Holds a list of mole spots, each a point and a radius, under the fixed mole-remove item type.
 * `createWith` copies the given list and derives the enabled flag from it: the item is enabled
 * only when the list is not empty. `cloneWithScale` scales every spot through the spot's own
 * `cloneWithScale` and rebuilds the item, so the enabled flag is recomputed. Equality and validity
 * are decided from the type, the enabled flag and the list.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import android.graphics.Point;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

import java.util.ArrayList;

public class APLMakeupMoleRemoveItem extends APLMakeupItem {

    /**
     * Returns null rather than an item when `infos` is null.
     */
    public static APLMakeupMoleRemoveItem createWith(ArrayList<APLMakeupMoleRemoveItemInfo> infos) {
        if (infos == null) {
            return null;
        }
        APLMakeupMoleRemoveItem moleRemoveItem = new APLMakeupMoleRemoveItem();
        moleRemoveItem.baseInitWith(APLMakeupItemType.APLMakeupItemType_MoleRemove, (infos.size()>0), null);
        // Copies the list into a new `ArrayList`, so later adds or removes on the caller's list do
        // not reach this item; the spot objects themselves are shared.
        moleRemoveItem.m_itemInfos = new ArrayList<APLMakeupMoleRemoveItemInfo>(infos);

        return moleRemoveItem;
    }

    private ArrayList<APLMakeupMoleRemoveItemInfo> m_itemInfos;

    private APLMakeupMoleRemoveItem() {}

    /**
     * Null entries are dropped. A list holding only nulls therefore yields a disabled item, and
     * the tag and special flag are not carried over.
     */
    public APLMakeupMoleRemoveItem cloneWithScale(float tx, float ty) {
        if(m_itemInfos == null) {
            return null;
        }
        ArrayList<APLMakeupMoleRemoveItemInfo> infosTmp = new ArrayList<APLMakeupMoleRemoveItemInfo>();
        for(APLMakeupMoleRemoveItemInfo info : m_itemInfos) {
            if(info != null) {
                infosTmp.add(info.cloneWithScale(tx, ty));
            }
        }
        APLMakeupMoleRemoveItem moleRemoveItem = createWith(infosTmp);
        return moleRemoveItem;
    }

    /**
     * Does not call the base `equals`, so the extra tag and the special flag are ignored. The
     * lists must hold equal spots in the same order.
     */
    @Override
    public boolean equals(Object object)
    {
        if(object == null) {
            return false;
        } else {
            if(!(object instanceof APLMakeupMoleRemoveItem)) {
                return false;
            } else {
                APLMakeupMoleRemoveItem item = (APLMakeupMoleRemoveItem)object;
                if(itemType() != item.itemType()) {
                    return false;
                } else {
                    return     (m_enabled == item.m_enabled)
                            && APLMakeupItem.whetherSameObject(m_itemInfos, item.m_itemInfos);
                }
            }
        }
    }

    /**
     * An item built from an empty list is both disabled and invalid.
     */
    @Override
    public boolean isValidParam() {
        if(m_itemInfos == null) {
            return false;
        }
        return super.isValidParam() && (m_itemInfos.size()>0);
    }

    /**
     * Returns the internal list itself, so changes to it alter this item.
     */
    public ArrayList<APLMakeupMoleRemoveItemInfo> itemInfos() {
        return m_itemInfos;
    }

    public static class APLMakeupMoleRemoveItemInfo
    {

        /**
         * A null point leaves the new `Point` at its default (0, 0). Otherwise the coordinates are
         * copied, so the caller's `Point` is not kept.
         */
        public static APLMakeupMoleRemoveItemInfo createWith(Point points, int radius)
        {
            APLMakeupMoleRemoveItemInfo info = new APLMakeupMoleRemoveItemInfo();
            info.m_point = new Point();
            if(points != null) {
                info.m_point.set(points.x, points.y);
            }
            info.m_radius = radius;
            return info;
        }

        private Point m_point;
        private int m_radius;


        private APLMakeupMoleRemoveItemInfo() {}

        /**
         * Coordinates and radius are truncated toward zero, and the radius uses the larger factor.
         * For example, point (10, 7) with radius 5 and factors 2 and 1.5 becomes (20, 10) with
         * radius 10.
         */
        public APLMakeupMoleRemoveItemInfo cloneWithScale(float tx, float ty) {
            APLMakeupMoleRemoveItemInfo cloneItem = createWith(this.m_point, this.m_radius);
            cloneItem.m_point.x = (int)(cloneItem.m_point.x * tx);
            cloneItem.m_point.y = (int)(cloneItem.m_point.y * ty);
            cloneItem.m_radius = (int)(cloneItem.m_radius * Math.max(tx, ty));
            return cloneItem;
        }

        /**
         * Points are compared by their x and y values, not by identity.
         */
        @Override
        public boolean equals(Object object)
        {
            if(object == null) {
                return false;
            } else {
                if(!(object instanceof APLMakeupMoleRemoveItemInfo)) {
                    return false;
                } else {
                    APLMakeupMoleRemoveItemInfo item = (APLMakeupMoleRemoveItemInfo)object;
                    return  (this.m_radius == item.m_radius)
                            && (this.m_point.equals(item.m_point.x, item.m_point.y));
                }
            }
        }

        /**
         * Returns the internal `Point`, so changing it changes this spot.
         */
        public Point getPoint() {
            return this.m_point;
        }

        public int getRadius() {
            return this.m_radius;
        }
    }
}
