/*
 * Immutable pair of references to two raw ArrayLists; the lists themselves stay mutable and
 * shared.
 */
package io.seon.androidsdk.service;

import java.util.ArrayList;

public final class ListPair {

    public final ArrayList firstList;

    public final ArrayList secondList;

    public ListPair(ArrayList firstList, ArrayList secondList) {
        this.firstList = firstList;
        this.secondList = secondList;
    }

}
