/*
 * Keeps the SDK's tokens, merchant key, colour and payment type as strings. Every setter writes
 * through the one editor made in the constructor and applies at once, and every getter trims the
 * stored value. FRestApi and FAddressRestApi read the tokens and merchant key from here to build
 * their request headers.
 */
package com.jaltavio.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.jaltavio.core.JaltavioPay;

/**
 * Wraps one private SharedPreferences file per host app, built from the context returned by
 * JaltavioPay.getContext(). Missing keys read as "".
 */
public class FPreference {

    private static final String AUTHORIZATION = "authorization";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String REF_TOKEN = "ref_token";
    private static final String MERCHANT_KEY = "key_jaltavio_merchant";
    private static final String CUSTOM_COLOR = "custom_color";
    private static final String STORE_PAYMENT_KEY = "payment_type";
    private final SharedPreferences preference;
    private final SharedPreferences.Editor editor;


    public FPreference() {
        // JaltavioPay.getContext() must return a context before any FPreference is created; a null
        // context fails at getPackageName().
        Context context = JaltavioPay.getContext();
        // For package "com.example.app" the file is "jaltavio_sdk_prefs_com.example.app".
        String preferenceName = "jaltavio_sdk_prefs" + "_" + context.getPackageName();
        PreferenceManager preferenceMgr = new PreferenceManager(context);
        preferenceMgr.setSharedPreferencesName(preferenceName);
        preferenceMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);
        // Every instance opens the same named file, so a token saved through one FPreference is
        // seen by the instance that each request class creates.
        preference = preferenceMgr.getSharedPreferences();
        editor = preference.edit();
        editor.apply();
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * getString that follows sees the new value.
     */
    private void storeString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Removes every key in this file, including the tokens sent as request headers.
     */
    public void clearAll() {
        editor.clear();
        editor.apply();
    }

    public void setMerchantKey(String key) {
        storeString(MERCHANT_KEY, key);
    }

    public String getMerchantKey() {
        return getString(MERCHANT_KEY);
    }

    public void setCustomColor(String customColor) {
        storeString(CUSTOM_COLOR, customColor);
    }

    public String getCustomColor() {
        return getString(CUSTOM_COLOR);
    }


    public void storePaymentType(String paymentType) {
        storeString(STORE_PAYMENT_KEY, paymentType);
    }

    public String getMakePaymentType() {
        return getString(STORE_PAYMENT_KEY);
    }


    public String getRefToken(){
        return getString(REF_TOKEN);
    }

    public void saveRefToken(String token){
        storeString(REF_TOKEN,token);
    }

    String getAuthorizationToken() {
        return getString(AUTHORIZATION);

    }


    public void saveAuthorizationToken(String token) {
        storeString(AUTHORIZATION, token);
    }

    String getToken() {
        return getString(AUTH_TOKEN);

    }


    public void saveToken(String authToken) {
        storeString(AUTH_TOKEN, authToken);
    }

    /**
     * A stored " abc " reads back as "abc".
     */
    private String getString(String name) {
        return FUtils.clearNull(preference.getString(name, ""));
    }
}
