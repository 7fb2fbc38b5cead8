/*
 * Gson-bound merchant block of a response. Only getThemeColor passes its field through
 * FUtils.clearNull, so getUserNo and getPaymentGateway can return null when their key is absent.
 */
package com.jaltavio.models;

import com.jaltavio.util.FUtils;
import com.google.gson.annotations.SerializedName;

public class Merchant {
    @SerializedName("payment_gateway")
    private String paymentGateway;
    @SerializedName("theme_color")
    private String themeColor;
    @SerializedName("user_no")
    private String userNo;

    public String getUserNo() {
        return userNo;
    }

    public String getThemeColor() {
        return FUtils.clearNull(themeColor);
    }

    public String getPaymentGateway() {
        return paymentGateway;
    }

}
