/*
 * Appends input filters to an EditText while keeping the ones it already has; setMaxLength adds a
 * LengthFilter this way.
 */
package com.jalveDex.util;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextHelper {

    public static void addFilter(EditText editText, InputFilter filter) {
        if (editText != null && filter != null) {
            InputFilter[] old = editText.getFilters();
            // The new array is one slot longer, with the new filter placed last; e.g. two filters
            // become three, the new one at index 2. Calling setMaxLength twice keeps both length
            // filters.
            InputFilter[] wallet = new InputFilter[old.length + 1];
            System.arraycopy(editText.getFilters(), 0, wallet, 0, old.length);
            wallet[old.length] = filter;
            editText.setFilters(wallet);
        }
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        addFilter(editText, new InputFilter.LengthFilter(maxLength));
    }
}
