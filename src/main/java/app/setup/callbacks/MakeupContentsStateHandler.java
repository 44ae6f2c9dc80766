/*
 * Applies a page of makeup contents from a Result to a MakeupContentsFragment. An error goes to
 * NetworkHelper.showToast. Any success marks the fragment loaded. A page whose number differs from
 * the fragment's page counter then updates loadable, advances the counter and submits the items to
 * the MakeupAdapter's differ: page 1 replaces the list and later pages are appended.
 */
package app.setup.callbacks;

import app.makeup.adapter.MakeupAdapter;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import com.jalsario.business.common.Result;
import com.jalsario.business.setup.PagedAbstractData;
import com.jalsario.business.setup.fragments.MakeupContentsFragment;

import drawable.NetworkHelper;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Objects;

public final class MakeupContentsStateHandler extends Lambda implements Function1 {
        public final MakeupContentsFragment fragment;

        @Override
        public Object invoke(Object obj) {
                Result result = (Result) obj;
                if (result instanceof Result.Error) {
                        NetworkHelper.showToast((Result.Error) result);
                } else if (result instanceof Result.Success) {
                        MakeupContentsFragment makeupContentsFragment = this.fragment;
                        // loaded is set on every success, including one that the page check below
                        // skips.
                        if (!makeupContentsFragment.loaded) {
                                makeupContentsFragment.loaded = true;
                        }
                        int page = makeupContentsFragment.page;
                        Result.Success success = (Result.Success) result;
                        // The guard compares page numbers rather than tag ids. A result whose page
                        // equals the fragment's page field is skipped entirely. For example, with
                        // page at 1, a result for page 2 is applied and page becomes 2; a second
                        // result for page 2 is then ignored.
                        if (page != ((PagedAbstractData) success.data).getPage()) {
                                makeupContentsFragment.loadable = ((PagedAbstractData) success.data).getHasNext();
                                makeupContentsFragment.page++;
                                MakeupAdapter makeupAdapter = (MakeupAdapter) makeupContentsFragment.adapter.getValue();
                                // Pages above 1 are appended through CollectionsKt.plus, which
                                // builds a new list, and page 1 replaces the list. For example, 10
                                // items shown plus 10 new items gives a 20-item submission.
                                boolean append = ((PagedAbstractData) success.data).getPage() > 1;
                                List items = (List) ((PagedAbstractData) success.data).getItems();
                                Objects.requireNonNull(makeupAdapter);
                                Intrinsics.checkNotNullParameter(items, "data");
                                if (append) {
                                        List currentList = makeupAdapter.differ.getCurrentList();
                                        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
                                        items = CollectionsKt.plus(currentList, items);
                                }
                                makeupAdapter.differ.submitList(items);
                        }
                }
                return Unit.INSTANCE;
        }

        public MakeupContentsStateHandler(MakeupContentsFragment makeupContentsFragment) {
                super(1);
                this.fragment = makeupContentsFragment;
        }
}
