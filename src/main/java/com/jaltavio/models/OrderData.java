/*
 * Holds one order, its Customer and its billing details, and crosses the Intent boundary by
 * parceling every field in a fixed order. Setters store values as given, and getCustomer and
 * getOrderAmount return their fields raw.
 */
package com.jaltavio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltavio.util.FUtils;

/**
 * Parcelable order passed to the pay screen as an Intent extra. All string getters go through
 * FUtils.clearNull.
 */
public class OrderData implements Parcelable {
    private String orderId;
    /**
     * Stays 0.0 when setOrderAmount is never called, a value that PayHandler.makePayment rejects.
     */
    private double orderAmount;
    private String orderDescription;
    private Customer customer;
    private String currencyCode;
    /**
     * postalCode, country and state are parceled too, so they survive the trip to the pay screen
     * even though makePayment does not check them.
     */
    private String postalCode;
    private String country;
    private String state;
    private String customerUniqueReference;

    public OrderData() {
    }

    public String getOrderDescription() {
        return FUtils.clearNull(orderDescription);
    }

    public String getCurrencyCode() {
        return FUtils.clearNull(currencyCode);
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getOrderId() {
        return FUtils.clearNull(orderId);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getOrderAmount() {
        return this.orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public String getCustomerUniqueReference() {
        return FUtils.clearNull(customerUniqueReference);
    }

    public void setCustomerUniqueReference(String customerUniqueReference) {
        this.customerUniqueReference = customerUniqueReference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly: orderId,
     * orderDescription, orderAmount, customer, then five strings. A new field has to go in the
     * same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderDescription);
        dest.writeDouble(orderAmount);
        // Written as a nested Parcelable, so Customer must implement Parcelable; a null customer
        // is written as null and comes back as null.
        dest.writeParcelable(customer, flags);
        dest.writeString(currencyCode);
        dest.writeString(postalCode);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(customerUniqueReference);
    }

    public String getState() {
        return FUtils.clearNull(state);
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return FUtils.clearNull(postalCode);
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return FUtils.clearNull(country);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    private OrderData(Parcel in) {
        orderId = in.readString();
        orderDescription = in.readString();
        orderAmount = in.readDouble();
        // Uses Customer's own class loader so that the nested object can be rebuilt.
        customer = in.readParcelable(Customer.class.getClassLoader());
        currencyCode = in.readString();
        postalCode = in.readString();
        country = in.readString();
        state = in.readString();
        customerUniqueReference = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild an OrderData from a
     * Parcel, and it hands the work to the private constructor.
     */
    public static final Parcelable.Creator<OrderData> CREATOR = new Parcelable.Creator<OrderData>() {

        @Override
        public OrderData createFromParcel(Parcel source) {
            return new OrderData(source);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };
}
