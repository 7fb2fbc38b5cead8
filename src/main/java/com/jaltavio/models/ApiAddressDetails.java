/*
 * Gson fills the private fields by their serialized names, and each string getter passes its field
 * through FUtils.clearNull.
 */
package com.jaltavio.models;

import com.jaltavio.util.FUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Filled by Gson from the IP-location answer. An empty instance stands for a failed lookup.
 */
public class ApiAddressDetails {
    @SerializedName("status")
    private String status;
    @SerializedName("city")
    private String city;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("zip")
    private String zip;
    @SerializedName("regionName")
    private String regionName;

    /**
     * The match ignores case; a null status, as in an instance Gson never filled, gives false.
     */
    public boolean isSuccess() {
        return "success".equalsIgnoreCase(status);
    }

    public String getCity() {
        return FUtils.clearNull(city);
    }

    public String getCountryCode() {
        return FUtils.clearNull(countryCode);
    }

    public String getZip() {
        return FUtils.clearNull(zip);
    }

    public String getRegionName() {
        return FUtils.clearNull(regionName);
    }
}
