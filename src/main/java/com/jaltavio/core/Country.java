/*
 * One entry of the country list: its English display name with its two- and three-letter ISO
 * codes, fixed once built.
 */
package com.jaltavio.core;

class Country {
    private final String name;
    private final String alpha2;
    private final String alpha3;

    Country(String name, String alpha2, String alpha3) {
        this.name = name;
        this.alpha2 = alpha2;
        this.alpha3 = alpha3;
    }

    String getName() {
        return name;
    }

    String getAlpha2() {
        return alpha2;
    }

    String getAlpha3() {
        return alpha3;
    }
}
