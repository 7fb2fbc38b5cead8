/*
 * Tests card-number and expiry entry under Robolectric. A CardTxtWatcher links a number field to a
 * brand image. Most tests type one key at a time so the watcher reacts to each key, then check the
 * spaced text, the brand drawable, and the length cap the watcher puts first among the field's
 * filters. Other tests call CardValidator's longest-prefix rule directly and trace ExpTxtWatcher's
 * slash handling.
 */
package com.jaltavio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.jaltavio.JaltavioSDK.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardInputTest {

    private EditText number;
    private ImageView image;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        number = new EditText(context);
        image = new ImageView(context);
        number.addTextChangedListener(new CardTxtWatcher(number, image));
    }

    /**
     * Appending one character at a time fires the watchers once per key, as typing would, unlike a
     * single setText.
     */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    private int maxLength() {
        // Reads the cap from the LengthFilter the watcher installed as the first filter; the cap
        // counts spaces as well as digits.
        return ((InputFilter.LengthFilter) number.getFilters()[0]).getMax();
    }

    @Test
    public void visaIsShownAndGroupedInFoursUpToNineteenDigits() {
        type(number, "4111111111111111111");
        assertEquals("4111 1111 1111 1111 111", number.getText().toString());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(R.drawable.cd_visa, shadowOf(image.getDrawable()).getCreatedFromResId());
        // 19 digits in groups of 4, 4, 4, 4 and 3 take 4 spaces, giving 19 + 4 = 23.
        assertEquals(23, maxLength());
    }

    @Test
    public void amexAllowsFifteenDigitsWithSpaces() {
        type(number, "3782");
        assertEquals(R.drawable.cd_amex, shadowOf(image.getDrawable()).getCreatedFromResId());
        // 15 digits grouped in fours take 3 spaces, giving 18.
        assertEquals(18, maxLength());
    }

    @Test
    public void longestPrefixWinsWhereRangesOverlap() {
        // "650002" falls in VERVE's six-digit range, which beats DISCOVER's two-digit "65".
        assertEquals(CardValidator.Cards.VERVE, CardValidator.getCardImage("6500 0212 3456"));
        // "651234" is outside VERVE's range, so DISCOVER's "65" is the longest match.
        assertEquals(CardValidator.Cards.DISCOVER, CardValidator.getCardImage("6512 3456"));
        // "2221" matches MASTER's four-digit range. "2" alone is shorter than every prefix except
        // VISA's "4", which it does not equal, so no brand matches.
        assertEquals(CardValidator.Cards.MASTER, CardValidator.getCardImage("2221 0000"));
        assertNull(CardValidator.getCardImage("2"));
    }

    @Test
    public void unknownPrefixHidesTheBrandAndKeepsRoom() {
        type(number, "4111");
        // setText replaces the whole text at once. "9999" matches no brand, so the image is hidden
        // and the cap, 25, leaves more room than Visa's 23.
        number.setText("9999 1234");
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(25, maxLength());
    }

    @Test
    public void expiryTakesTheMonthYearForm() {
        EditText expiry = new EditText(RuntimeEnvironment.getApplication());
        expiry.addTextChangedListener(new ExpTxtWatcher());
        // "122" gets a slash inserted at index 2 to make "12/2", and then "8" gives "12/28".
        type(expiry, "1228");
        assertEquals("12/28", expiry.getText().toString());
        expiry.setText("");
        // A slash at index 1 is not after the month's two digits, so it is deleted.
        type(expiry, "1/");
        assertEquals("1", expiry.getText().toString());
        // The "/" after "12" stays at index 2, while the one typed after "3" sits at index 4 and
        // is deleted.
        type(expiry, "2/3/");
        assertEquals("12/3", expiry.getText().toString());
    }
}
