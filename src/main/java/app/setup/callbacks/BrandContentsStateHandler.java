package app.setup.callbacks;

import app.makeup.adapter.BrandAdapter;
import collections.ListOps;
import functional.UnaryFunction;

import com.jalsario.business.common.Result;
import com.jalsario.business.setup.PagedAbstractData;
import com.jalsario.business.setup.fragments.BrandContentsFragment;

import drawable.NetworkHelper;
import error.NoResult;

import lambdas.FunctionBase;

import runtime.NullChecks;

import java.util.List;
import java.util.Objects;

/**
 * An error result shows a toast. Success feeds one page of brand contents into the adapter.
 */
public final class BrandContentsStateHandler extends FunctionBase implements UnaryFunction {
    public final BrandContentsFragment fragment;

    @Override
    public Object invoke(Object obj) {
        Result result = (Result) obj;
        if (result instanceof Result.Error) {
            NetworkHelper.showToast((Result.Error) result);
        } else if (result instanceof Result.Success) {
            int page = ((PagedAbstractData) ((Result.Success) result).data).getPage();
            BrandContentsFragment brandContentsFragment = this.fragment;
            // Page 1 sets loaded even when the tag id below does not match.
            if (page == 1) {
                brandContentsFragment.loaded = true;
            }
            PagedAbstractData pagedAbstractData = (PagedAbstractData) ((Result.Success) result).data;
            // A result for another tag id changes nothing further.
            if (pagedAbstractData.getTagId() == this.fragment.brandId) {
                BrandContentsFragment contentsFragment = this.fragment;
                contentsFragment.loadable = pagedAbstractData.getHasNext();
                // The counter goes up by one whatever page number the response carries.
                contentsFragment.page++;
                BrandAdapter brandAdapter = (BrandAdapter) contentsFragment.adapter.getValue();
                // Page 1 replaces the list. Later pages are appended, e.g. 20 shown plus 20 new
                // submits 40.
                boolean append = pagedAbstractData.getPage() > 1;
                List items = pagedAbstractData.getItems();
                Objects.requireNonNull(brandAdapter);
                NullChecks.checkParameter(items, "data");
                if (append) {
                    List currentList = brandAdapter.differ.currentList;
                    NullChecks.checkExpression(currentList, "getCurrentList(...)");
                    items = ListOps.concat(currentList, items);
                }
                brandAdapter.differ.submit(items);
            }
        }
        // The same value is returned on every path.
        return NoResult.VALUE;
    }

    public BrandContentsStateHandler(BrandContentsFragment fragment2) {
        super(1);
        this.fragment = fragment2;
    }
}
