/*
 * Builds the billing-address country and state lists once, when the class is first used.
 * loadCountries turns each two-letter code from Locale.getISOCountries into a Country with its
 * English display name and three-letter code, then sorts the result by that name. The US and
 * Canadian lists are fixed arrays already in name order, each entry pairing a postal code with its
 * name. All three are shared static arrays, so every sheet that reads them sees the same
 * instances.
 */
package com.jaltavio.core;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * The country and state lists of the billing-address sheets. Country codes and English names come
 * from java.util.Locale, sorted by name.
 */
final class Countries {

    /**
     * Computed during class initialisation, so every caller shares this one array, sorted by
     * English name.
     */
    static final Country[] COUNTRIES = loadCountries();

    /**
     * 51 entries: the 50 states plus the District of Columbia, ordered by name rather than by
     * code.
     */
    static final State[] US_STATES = {
            new State("AL", "Alabama"), new State("AK", "Alaska"), new State("AZ", "Arizona"),
            new State("AR", "Arkansas"), new State("CA", "California"), new State("CO", "Colorado"),
            new State("CT", "Connecticut"), new State("DE", "Delaware"),
            new State("DC", "District of Columbia"), new State("FL", "Florida"),
            new State("GA", "Georgia"), new State("HI", "Hawaii"), new State("ID", "Idaho"),
            new State("IL", "Illinois"), new State("IN", "Indiana"), new State("IA", "Iowa"),
            new State("KS", "Kansas"), new State("KY", "Kentucky"), new State("LA", "Louisiana"),
            new State("ME", "Maine"), new State("MD", "Maryland"), new State("MA", "Massachusetts"),
            new State("MI", "Michigan"), new State("MN", "Minnesota"), new State("MS", "Mississippi"),
            new State("MO", "Missouri"), new State("MT", "Montana"), new State("NE", "Nebraska"),
            new State("NV", "Nevada"), new State("NH", "New Hampshire"), new State("NJ", "New Jersey"),
            new State("NM", "New Mexico"), new State("NY", "New York"),
            new State("NC", "North Carolina"), new State("ND", "North Dakota"), new State("OH", "Ohio"),
            new State("OK", "Oklahoma"), new State("OR", "Oregon"), new State("PA", "Pennsylvania"),
            new State("RI", "Rhode Island"), new State("SC", "South Carolina"),
            new State("SD", "South Dakota"), new State("TN", "Tennessee"), new State("TX", "Texas"),
            new State("UT", "Utah"), new State("VT", "Vermont"), new State("VA", "Virginia"),
            new State("WA", "Washington"), new State("WV", "West Virginia"),
            new State("WI", "Wisconsin"), new State("WY", "Wyoming")
    };

    /**
     * 13 entries: ten provinces and three territories, ordered by name.
     */
    static final State[] CA_STATES = {
            new State("AB", "Alberta"), new State("BC", "British Columbia"), new State("MB", "Manitoba"),
            new State("NB", "New Brunswick"), new State("NL", "Newfoundland and Labrador"),
            new State("NT", "Northwest Territories"), new State("NS", "Nova Scotia"),
            new State("NU", "Nunavut"), new State("ON", "Ontario"),
            new State("PE", "Prince Edward Island"), new State("QC", "Quebec"),
            new State("SK", "Saskatchewan"), new State("YT", "Yukon")
    };

    private Countries() {
    }

    private static Country[] loadCountries() {
        String[] codes = Locale.getISOCountries();
        Country[] countries = new Country[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // A locale with only a region set yields that country's names and codes, whatever the
            // default locale.
            Locale locale = new Locale("", codes[i]);
            countries[i] = new Country(locale.getDisplayCountry(Locale.ENGLISH), codes[i], locale.getISO3Country());
        }
        // String's natural order compares UTF-16 code units, so it is case-sensitive and not
        // accent-aware. For example, "Åland Islands" sorts after every name starting with a plain
        // Latin letter.
        Arrays.sort(countries, Comparator.comparing(Country::getName));
        return countries;
    }
}
