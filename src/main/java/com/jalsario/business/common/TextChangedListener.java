/*
 * Text watcher that passes each onTextChanged event to an optional callback with the same four
 * arguments; the before and after hooks do nothing.
 */
package com.jalsario.business.common;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextChangedListener implements TextWatcher {

    /**
     * May be null; while null, text changes are ignored.
     */
    public kotlin.jvm.functions.Function4<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, kotlin.Unit> onTextChangedCallback;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field once, so the callback checked for null is the one invoked.
        kotlin.jvm.functions.Function4<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, kotlin.Unit> callback = this.onTextChangedCallback;
        if (callback != null) {
            callback.invoke(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
