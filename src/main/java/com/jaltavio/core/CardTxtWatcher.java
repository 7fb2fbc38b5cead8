/*
 * Formats a card number field as it is typed, putting a space after each group of four digits. It
 * shows the brand image that CardValidator matches. It also caps the field's length to the matched
 * brand's longest number plus its spaces, or to 25 characters when no brand matches.
 */
package com.jaltavio.core;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class CardTxtWatcher implements TextWatcher {
    private final EditText edtCard;
    private final ImageView imgCard;
    private static final char space = ' ';

    CardTxtWatcher(EditText edtCard, ImageView imgCard) {
        this.edtCard = edtCard;
        this.imgCard = imgCard;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            int maxLength = 25;
            int length = s.length();
            // A length of 5, 10, 15 and so on that ends in a space means a separator now ends the
            // text. For example, "1234 5" backspaced to "1234 " has its trailing space removed,
            // which leaves "1234".
            if (length > 0 && length % 5 == 0) {
                final char c = s.charAt(length - 1);
                if (space == c) {
                    s.delete(length - 1, length);
                    length = s.length();
                }
            }
            if (length > 0 && length % 5 == 0) {
                char c = s.charAt(length - 1);
                // A digit at such a length gets a space inserted before it, so typing "12345"
                // becomes "1234 5". Changing the Editable here runs this watcher again, but the
                // new length is not a multiple of five, so nothing more is inserted.
                if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 5) {
                    s.insert(length - 1, String.valueOf(space));
                }
            }
            if (length == 0) {
                imgCard.setVisibility(View.GONE);
            } else {
                final CardValidator.Cards cards = CardValidator.getCardImage(s.toString());
                if (cards != null) {
                    int[] len = cards.cardLength;
                    imgCard.setVisibility(View.VISIBLE);
                    imgCard.setImageResource(cards.image);
                    // Uses the last entry of cardLength, then adds room for the spaces. For 16
                    // digits that is 16 + 3 = 19, and for 19 digits it is 19 + 4 = 23.
                    maxLength = len[len.length - 1];
                    // Extra room for the separating spaces: one before each group of four after
                    // the first
                    maxLength += (maxLength - 1) / 4;
                } else {
                    imgCard.setVisibility(View.GONE);
                }
            }
            // setFilters replaces every filter on the field, so the cap is worked out again on
            // each change.
            edtCard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } catch (Exception e) {
        }
    }
}
