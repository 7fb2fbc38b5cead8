/*
 * Mutable holder handed to a collector's bootstrap: carries an Android Context set at construction
 * and a ProbeSet that stays null until setProbes is called.
 */
package io.seon.androidsdk.service;

import android.content.Context;

public class BootstrapData {

    private Context mContext;

    private ProbeSet mProbes;

    public BootstrapData(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public ProbeSet getProbes() {
        return mProbes;
    }

    public void setProbes(ProbeSet probeSet) {
        mProbes = probeSet;
    }

}
