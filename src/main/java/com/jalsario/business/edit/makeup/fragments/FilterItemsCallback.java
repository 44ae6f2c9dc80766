/*
 * Fills the filter category list once the filter list loads. On an error result it shows a toast
 * through NetworkHelper. On success it binds a new CategoryAdapter2 to the category recycler,
 * passing the loaded items, the category id from the third element of the parent's live makeup
 * triple, and a CategoryItemsHandler built from the parent fragment and the item recycler.
 * LiveFilterBottomFragment creates it in onViewCreated and wraps it in a LiveDataObserver.
 */
package com.jalsario.business.edit.makeup.fragments;

import kotlin.jvm.functions.Function1;
import app.makeup.ui.CategoryAdapter2;
import app.makeup3.CategoryConfig;
import kotlin.jvm.internal.Lambda;

import kotlin.Triple;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.common.Result;

import drawable.NetworkHelper;

import kotlin.Unit;

import java.util.List;

public final class FilterItemsCallback extends Lambda implements Function1 {
    public final RecyclerView categoryRecycler;
    public final LiveFilterBottomFragment parent;
    public final RecyclerView itemRecycler;

    public FilterItemsCallback(RecyclerView categoryRecycler, LiveFilterBottomFragment parent, RecyclerView itemRecycler) {
        super(1);
        this.categoryRecycler = categoryRecycler;
        this.parent = parent;
        this.itemRecycler = itemRecycler;
    }

    @Override
    public Object invoke(Object result) {
        // A result that is neither Error nor Success changes nothing, and Unit is still returned.
        if (result instanceof Result.Error) {
            NetworkHelper.showToast((Result.Error) result);
        } else if (result instanceof Result.Success) {
            RecyclerView cRecycler = this.categoryRecycler;
            // The cast assumes Success data is a List, so any other payload throws
            // ClassCastException here.
            List items = (List) ((Result.Success) result).data;
            Triple fm = parent.getLiveMakeupFragmentManager();
            String categoryId;
            CategoryConfig config;

            // A missing triple or a missing third element both leave categoryId null, and that
            // null goes to the adapter unchanged.
            if (fm != null && (config = (CategoryConfig) fm.getThird()) != null) {
                categoryId = config.categoryId;
            } else {
                categoryId = null;
            }
            
            LiveFilterBottomFragment parentFrag = this.parent;
            // Each Success installs a fresh adapter, so the state of the previous adapter is
            // dropped and the list is rebuilt from the new items.
            cRecycler.setAdapter(new CategoryAdapter2(items, categoryId, new CategoryItemsHandler(parentFrag, this.itemRecycler)));
        }

        return Unit.INSTANCE;
    }
}
