/*
 * Tells RecyclerView's DiffUtil how to compare two versions of a makeup category list.
 * areItemsTheSame pairs an old and a new category by id. DiffUtil then calls areContentsTheSame
 * only for matched pairs, and a false result there marks the row as changed. The two methods share
 * no state and only read the objects passed in.
 */
package app.makeup2;

import androidx.recyclerview.widget.DiffUtil;

import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.dao.MakeupCategory;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class MakeupCategoryDiffCallback extends DiffUtil.ItemCallback {

                    // Contents match when both item lists hold the same ids in the same order.
                    @Override
                    public boolean areContentsTheSame(Object oldObject, Object newObject) {
                        MakeupCategory oldCategory = (MakeupCategory)oldObject;
                        MakeupCategory newCategory = (MakeupCategory)newObject;
                        List oldItems = oldCategory.getItems();
                        List newItems = newCategory.getItems();
                        // If both item lists are null, the contents count as the same. If only one
                        // is null, or the sizes differ, they count as changed. Example: [3, 7]
                        // against [3, 7, 9] fails on size, and [3, 7] against [3, 8] fails at
                        // index 1.
                        if (oldItems != null || newItems != null) {
                            if (oldItems == null || newItems == null || oldItems.size() != newItems.size()) {
                                // one list is missing or the sizes differ
                                return false;
                            }
                                for (int index = 0; index < oldItems.size(); ++index) {
                                    MakeupBase oldItem = (MakeupBase)oldItems.get(index);
                                    MakeupBase newItem = (MakeupBase)newItems.get(index);
                                    // Only the item ids are compared, position by position. A
                                    // change to any other item field still reports the contents as
                                    // the same.
                                    if (oldItem.getId() != newItem.getId()) {
                                        return false;
                                    }
                                }
                            }
                            else return true; // if both null 
                    return true;
                    }

                                // Items match when the category ids are equal.
                                @Override
                                public boolean areItemsTheSame(Object oldObject, Object newObject) {
                                    MakeupCategory oldCategory = (MakeupCategory)oldObject;
                                    MakeupCategory newCategory = (MakeupCategory)newObject;
                                    // Intrinsics.areEqual compares with equals and treats two null
                                    // ids as equal.
                                    return Intrinsics.areEqual(oldCategory.getId(), newCategory.getId());
                                }
    }
