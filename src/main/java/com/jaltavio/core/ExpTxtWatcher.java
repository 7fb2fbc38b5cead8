package com.jaltavio.core;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the expiry in the MM/YY form: a "/" anywhere but after the month's two digits is removed,
 * and one is put in there when a third digit is typed.
 */
class ExpTxtWatcher implements TextWatcher {

    private static final char slash = '/';
    private static final int monthLength = 2;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit made here calls the watcher again, which handles what is left.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            for (int i = s.length() - 1; i >= 0; i--) {
                if (slash == s.charAt(i) && i != monthLength) {
                    s.delete(i, i + 1);
                    return;
                }
            }
            if (s.length() > monthLength && slash != s.charAt(monthLength)) {
                s.insert(monthLength, String.valueOf(slash));
            }
        } catch (Exception e) {/**/}
    }
}
