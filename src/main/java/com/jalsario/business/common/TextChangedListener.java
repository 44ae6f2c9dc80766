package com.jalsario.business.common;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextChangedListener implements TextWatcher {

    /**
     * Optional; while it is null, text changes are ignored.
     */
    public l5.r_2<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, a5.n_2> onTextChangedCallback;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Read once into a local so a reassignment between the null check and the call cannot
        // fail.
        l5.r_2<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, a5.n_2> callback = this.onTextChangedCallback;
        if (callback != null) {
            callback.i(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
