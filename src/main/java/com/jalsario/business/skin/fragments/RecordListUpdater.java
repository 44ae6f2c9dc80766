/*
 * Success callback for the record-list request: it casts the received value to a List and hands it
 * to the history ViewModel's records LiveData.
 */
package com.jalsario.business.skin.fragments;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RecordListUpdater extends Lambda implements Function1 {
    public final SkinHistoryFragment.SkinHistoryViewModel viewModel;

    public RecordListUpdater(SkinHistoryFragment.SkinHistoryViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(Object it) {
        List records = (List) it;
        // postValue lets the response arrive off the main thread; the fragment's records observer
        // then redraws the chart and the list.
        this.viewModel.records.postValue(records);
        return Unit.INSTANCE;
    }
}
