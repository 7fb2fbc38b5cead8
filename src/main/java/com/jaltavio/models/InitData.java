package com.jaltavio.models;

/**
 * What a host app passes to JaltavioPay.init: its merchant key and an optional "#RRGGBB" colour.
 */
public class InitData {
    private String merchantKey;
    private String customColor;

    public InitData() {
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getCustomColor() {
        return customColor;
    }

    public void setCustomColor(String customColor) {
        this.customColor = customColor;
    }
}
