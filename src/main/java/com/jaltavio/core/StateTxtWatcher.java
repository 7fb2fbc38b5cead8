/*
 * Reformats an Editable after each change according to a type code: 1 runs setTypeUSA, 2 runs
 * setTypeCAN, and any other value leaves the text alone. Its own edits fire afterTextChanged
 * again, which changes nothing because the new length fails the multiple-of-6 or multiple-of-4
 * test.
 */
package com.jaltavio.core;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class StateTxtWatcher implements TextWatcher {

    private static final char space = ' ';
    private static final char dash = '-';
    private int type = 0;

    public void setType(int value) {
        this.type = value;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exceptions from the formatters, such as charAt(-1) on empty text, are swallowed and the
        // text is left as it was.
        try {
            switch (this.type) {
                case 1:
                    setTypeUSA(s);
                    break;
                case 2:
                    setTypeCAN(s);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {/**/}
    }

    private void setTypeUSA(Editable s){
        final int length = s.length();

        final int lastIndex = length - 1;
        char lastChar = s.charAt(lastIndex);

        // Example: typing "6" at the end of "12345" gives length 6, ending in a digit with no
        // dash, so a dash goes before it: "12345-6". A "-" typed at length 6 is deleted instead.
        if (length > 0 && length % 6 == 0 && dash == lastChar) {
            s.delete(lastIndex, length);
        }

        // insert a dash only while the text has none yet
        if (length > 0 && length % 6 == 0 && Character.isDigit(lastChar)
                && TextUtils.split(s.toString(), String.valueOf(dash)).length <= 1) {
            s.insert(lastIndex, String.valueOf(dash));
        }
    }

    private void setTypeCAN(Editable s) {
        final int length = s.length();

        final int lastIndex = length - 1;
        if (length > 0 && length % 4 == 0 && space == s.charAt(lastIndex)) {
            s.delete(lastIndex, length);
        }

        // Example: "A1B2" has length 4 and no space, so a space goes before the last character,
        // giving "A1B 2".
        if (length > 0 && length % 4 == 0) {
            char lastChar = s.charAt(lastIndex);
            boolean isLeastThree = length == 3 && Character.isDigit(lastChar);
            if ((length != 3 && TextUtils.split(s.toString(), String.valueOf(space)).length <= 1) || isLeastThree) {
                s.insert(lastIndex, String.valueOf(space));
            }
        }
    }

}
