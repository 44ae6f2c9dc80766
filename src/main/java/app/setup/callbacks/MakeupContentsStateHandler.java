package app.setup.callbacks;

import app.makeup.adapter.MakeupAdapter;
import collections.ListOps;
import functional.UnaryFunction;

import com.jalsario.business.common.Result;
import com.jalsario.business.setup.PagedAbstractData;
import com.jalsario.business.setup.fragments.MakeupContentsFragment;

import drawable.NetworkHelper;
import error.NoResult;

import lambdas.FunctionBase;

import runtime.NullChecks;

import java.util.List;
import java.util.Objects;

public final class MakeupContentsStateHandler extends FunctionBase implements UnaryFunction {
        public final MakeupContentsFragment fragment;

        @Override
        public Object invoke(Object obj) {
                Result result = (Result) obj;
                if (result instanceof Result.Error) {
                        NetworkHelper.showToast((Result.Error) result);
                } else if (result instanceof Result.Success) {
                        MakeupContentsFragment makeupContentsFragment = this.fragment;
                        // Any success marks the fragment loaded, whether or not its page is used.
                        if (!makeupContentsFragment.loaded) {
                                makeupContentsFragment.loaded = true;
                        }
                        int page = makeupContentsFragment.page;
                        Result.Success success = (Result.Success) result;
                        // A response whose page equals the fragment's page counter is ignored
                        // entirely.
                        if (page != ((PagedAbstractData) success.data).getPage()) {
                                makeupContentsFragment.loadable = ((PagedAbstractData) success.data).getHasNext();
                                // The counter goes up by one, not to the response's page number.
                                makeupContentsFragment.page++;
                                MakeupAdapter makeupAdapter = (MakeupAdapter) makeupContentsFragment.adapter.getValue();
                                // Page 1 replaces the list. Later pages are appended after the
                                // current list, e.g. 30 shown plus 15 new submits 45.
                                boolean append = ((PagedAbstractData) success.data).getPage() > 1;
                                List items = ((PagedAbstractData) success.data).getItems();
                                Objects.requireNonNull(makeupAdapter);
                                NullChecks.checkParameter(items, "data");
                                if (append) {
                                        List currentList = makeupAdapter.differ.currentList;
                                        NullChecks.checkExpression(currentList, "getCurrentList(...)");
                                        items = ListOps.concat(currentList, items);
                                }
                                makeupAdapter.differ.submit(items);
                        }
                }
                return NoResult.VALUE;
        }

        public MakeupContentsStateHandler(MakeupContentsFragment makeupContentsFragment) {
                super(1);
                this.fragment = makeupContentsFragment;
        }
}
