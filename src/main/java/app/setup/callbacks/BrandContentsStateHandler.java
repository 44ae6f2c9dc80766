/*
 * Applies one page of brand contents from a Result to a BrandContentsFragment. An error goes to
 * NetworkHelper.showToast. A success for page 1 marks the fragment loaded. Only when the page's
 * tag id matches the fragment's brandId does it update loadable and the page counter, then hand
 * the items to the BrandAdapter's differ: page 1 replaces the list and later pages are appended.
 */
package app.setup.callbacks;

import app.makeup.adapter.BrandAdapter;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import com.jalsario.business.common.Result;
import com.jalsario.business.setup.PagedAbstractData;
import com.jalsario.business.setup.fragments.BrandContentsFragment;

import drawable.NetworkHelper;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Objects;

public final class BrandContentsStateHandler extends Lambda implements Function1 {
    public final BrandContentsFragment fragment;

    @Override
    public Object invoke(Object obj) {
        Result result = (Result) obj;
        if (result instanceof Result.Error) {
            NetworkHelper.showToast((Result.Error) result);
        } else if (result instanceof Result.Success) {
            int page = ((PagedAbstractData) ((Result.Success) result).data).getPage();
            BrandContentsFragment brandContentsFragment = this.fragment;
            // loaded is set before the tag check, so a first page for a different tag id still
            // sets it.
            if (page == 1) {
                brandContentsFragment.loaded = true;
            }
            PagedAbstractData pagedAbstractData = (PagedAbstractData) ((Result.Success) result).data;
            // A response whose tag id differs from brandId is dropped without touching loadable,
            // page or the adapter.
            if (pagedAbstractData.getTagId() == this.fragment.brandId) {
                BrandContentsFragment contentsFragment = this.fragment;
                contentsFragment.loadable = pagedAbstractData.getHasNext();
                // The counter advances by one for each accepted response, whatever page number
                // that response carried.
                contentsFragment.page++;
                BrandAdapter brandAdapter = (BrandAdapter) contentsFragment.adapter.getValue();
                // Page 1 replaces the list, and pages 2 and above are appended. For example, with
                // 20 items shown and a page 2 of 20 items, CollectionsKt.plus builds a new 40-item
                // list for submitList rather than changing the current one.
                boolean append = pagedAbstractData.getPage() > 1;
                List items = (List) pagedAbstractData.getItems();
                Objects.requireNonNull(brandAdapter);
                Intrinsics.checkNotNullParameter(items, "data");
                if (append) {
                    List currentList = brandAdapter.differ.getCurrentList();
                    Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
                    items = CollectionsKt.plus(currentList, items);
                }
                brandAdapter.differ.submitList(items);
            }
        }
        return Unit.INSTANCE;
    }

    public BrandContentsStateHandler(BrandContentsFragment fragment2) {
        super(1);
        this.fragment = fragment2;
    }
}
