/*
 * Carries a customer's contact details inside an order, across a Parcel. Setters store values as
 * given, nulls included, and getters pass them through FUtils.clearNull. writeToParcel writes the
 * raw fields, so a null crosses the Parcel as a null and is cleaned only when read through a
 * getter. The private Parcel constructor, reached through CREATOR, rebuilds an instance by reading
 * the strings back in the same order.
 */
package com.jaltavio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltavio.util.FUtils;

/**
 * Parcelable customer carried inside OrderData. All string getters go through FUtils.clearNull.
 */
public class Customer implements Parcelable {
    private String name;
    private String email;
    private String mobile;
    private String phoneCode;
    private String address;
    private String city;

    /**
     * A public no-argument constructor lets a host app build an empty customer and fill it with
     * setters.
     */
    public Customer() {
    }

    public String getName() {
        return FUtils.clearNull(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return FUtils.clearNull(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return FUtils.clearNull(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoneCode() {
        return FUtils.clearNull(phoneCode);
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getAddress() {
        return FUtils.clearNull(address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return FUtils.clearNull(city);
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no contents flag is reported.
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor: name, email, mobile, phone code,
     * address, city.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(phoneCode);
        dest.writeString(address);
        dest.writeString(city);
    }

    /**
     * Parcel strings carry no names, only positions. Swapping two reads here would silently swap
     * those two fields instead of failing.
     */
    private Customer(Parcel in) {
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        phoneCode = in.readString();
        address = in.readString();
        city = in.readString();
    }

    /**
     * Android finds this public static field by its name when it unparcels a Customer, so the name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {

        @Override
        public Customer createFromParcel(Parcel source) {
            return new Customer(source);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };
}
