package com.jaltavio.core;

import com.jaltavio.JaltavioSDK.R;

/**
 * Tells a card's brand from its leading digits (IIN ranges). Where ranges overlap, the longest
 * matching prefix wins, and on a tie the brand listed first.
 */
class CardValidator {

    enum Cards {
        AMEX(R.drawable.cd_amex, new int[]{15}, "34", "37"),
        DINERS(R.drawable.cd_din, new int[]{14, 16, 19}, "300-305", "36", "38", "39"),
        DISCOVER(R.drawable.cd_discover, new int[]{16, 19}, "6011", "644-649", "65"),
        JCB(R.drawable.cd_jcb, new int[]{16, 17, 18, 19}, "3528-3589"),
        LASER(R.drawable.cd_laser, new int[]{16, 17, 18, 19}, "6304", "6706", "6709", "6771"),
        MAESTRO(R.drawable.cd_maestro, new int[]{12, 13, 14, 15, 16, 17, 18, 19},
                "5018", "5020", "5038", "5893", "6759", "6761-6763"),
        MASTER(R.drawable.cd_master, new int[]{16}, "51-55", "2221-2720"),
        RUPAY(R.drawable.cd_rpay, new int[]{16}, "60", "81", "82", "508", "353", "356"),
        UNIONPAY(R.drawable.cd_upay, new int[]{16, 17, 18, 19}, "62"),
        VERVE(R.drawable.cd_verve, new int[]{16, 18, 19}, "506099-506198", "650002-650027"),
        VISA(R.drawable.cd_visa, new int[]{13, 16, 19}, "4");

        final int image;
        /**
         * The valid lengths in ascending order; the last is the longest.
         */
        final int[] cardLength;
        private final String[] prefixes;

        Cards(int image, int[] cardLength, String... prefixes) {
            this.image = image;
            this.cardLength = cardLength;
            this.prefixes = prefixes;
        }

        /**
         * The length of the prefix range that the digits start with, or 0 when none does.
         */
        private int matchLength(String digits) {
            int best = 0;
            for (String prefix : prefixes) {
                String[] bounds = prefix.split("-");
                int size = bounds[0].length();
                if (digits.length() < size || size <= best) {
                    continue;
                }
                long head = Long.parseLong(digits.substring(0, size));
                long high = Long.parseLong(bounds[bounds.length - 1]);
                if (head >= Long.parseLong(bounds[0]) && head <= high) {
                    best = size;
                }
            }
            return best;
        }
    }

    private CardValidator() {
    }

    /**
     * @param number the card number as typed; spaces are ignored
     * @return the brand that the number starts with, or null when none matches
     */
    static Cards getCardImage(String number) {
        String digits = number.replaceAll("\\s", "");
        if (!digits.matches("\\d+")) {
            return null;
        }
        Cards found = null;
        int best = 0;
        for (Cards cards : Cards.values()) {
            int length = cards.matchLength(digits);
            if (length > best) {
                best = length;
                found = cards;
            }
        }
        return found;
    }
}
