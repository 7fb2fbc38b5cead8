/*
 * Gson-bound holder of the five threed_view strings, each mapped by @SerializedName; the key c_req
 * is stored in the capitalised field CReq.
 */
package com.jaltavio.models;

import com.google.gson.annotations.SerializedName;

public class ThreedView {
    @SerializedName("c_req")
    private String CReq;
    @SerializedName("acs_url")
    private String acsUrl;
    @SerializedName("acs_page_req")
    private String acsPageReq;
    @SerializedName("acs_md")
    private String acsMd;
    @SerializedName("temp_url")
    private String tempUrl;

    public String getCReq() {
        return CReq;
    }

    /**
     * The only setter, so CReq alone can be changed after parsing, while the other four fields
     * keep what parsing supplied.
     */
    public void setCReq(String CReq) {
        this.CReq = CReq;
    }

    public String getAcsUrl() {
        return acsUrl;
    }

    public String getAcsPageReq() {
        return acsPageReq;
    }

    public String getAcsMd() {
        return acsMd;
    }

    public String getTempUrl() {
        return tempUrl;
    }
}
