/*
 * Holds the reference id and gateway URL of a response's payment_data object; Gson fills it, and
 * it can be passed as a Parcelable. The only declared constructor is the private Parcel one, so
 * outside code gets instances by parsing or by unparceling.
 */
package com.jaltavio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentData implements Parcelable {
    @SerializedName("reference_id")
    private String referenceId;
    @SerializedName("url")
    private String gatewayUrl;

    public String getReferenceId() {
        return referenceId;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes referenceId and then gatewayUrl; the private constructor must read them back in that
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceId);
        dest.writeString(gatewayUrl);
    }

    private PaymentData(Parcel in) {
        referenceId = in.readString();
        gatewayUrl = in.readString();
    }

    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel in) {
            return new PaymentData(in);
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
