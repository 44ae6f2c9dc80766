/*
 * Handles picking a makeup category in the live filter panel. It stores the category's id on the
 * fragment and then shows that category's items in the given list. The first pick with items
 * builds a feature adapter and keeps it on the fragment. Later picks reuse that adapter through
 * selectById with the new items.
 */
package com.jalsario.business.edit.makeup.fragments;

import kotlin.Triple;
import androidx.recyclerview.widget.RecyclerView;

import app.makeup.coroutines.LiveFilterSelectAction;
import app.makeup3.CategoryConfig;
import app.makeup.ui.MakeupFeatureAdapter;

import com.jalsario.business.edit.dao.MakeupCategory;
import com.jalsario.business.edit.dao.MakeupItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class CategoryItemsHandler extends Lambda<Unit> implements Function1<MakeupCategory, Unit> {
   public final LiveFilterBottomFragment fragment;
   public final RecyclerView recyclerView;

   public CategoryItemsHandler(LiveFilterBottomFragment fragment, RecyclerView recyclerView) {
      super(1);
      this.fragment = fragment;
      this.recyclerView = recyclerView;
   }

   @Override
   public Unit invoke(MakeupCategory category) {
      // The id is stored before the null check, so a category with no items still becomes the
      // selected filter while the list stays unchanged.
      this.fragment.selectedFilterId = category.getId();
      ArrayList<MakeupItem> items = category.getItems();
      if (items != null) {
         LiveFilterBottomFragment fragment = this.fragment;
         RecyclerView recyclerView = this.recyclerView;
         MakeupFeatureAdapter adapter = fragment.featureAdapter;
         if (adapter == null) {
            Triple selections = fragment.getLiveMakeupFragmentManager();
            CategoryConfig categoryConfig;
            int selectedIndex;
            // The initial highlight comes from the shared category config; with no manager triple
            // or no config it is -1, meaning nothing is highlighted.
            if (selections != null && (categoryConfig = (CategoryConfig) selections.getThird()) != null) {
               selectedIndex = categoryConfig.selectedIndex;
            } else {
               selectedIndex = -1;
            }
            MakeupFeatureAdapter newAdapter = new MakeupFeatureAdapter(items, selectedIndex, null, new LiveFilterSelectAction(fragment), 4);
            recyclerView.setAdapter(newAdapter);
            fragment.featureAdapter = newAdapter;
         } else {
            // The reuse path passes the fragment's selectedIndex, not the id stored above, along
            // with the new item list.
            adapter.selectById(fragment.selectedIndex, items, recyclerView);
         }
      }
      return Unit.INSTANCE;
   }
}
