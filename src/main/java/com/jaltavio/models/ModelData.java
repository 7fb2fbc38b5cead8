/*
 * Gson-bound shape of a server response. Each field is tied to its JSON key by @SerializedName, so
 * renaming a Java field keeps the mapping, while editing an annotation string changes it. Keys
 * absent from the JSON leave their fields null, and most getters return them as they are; only
 * getResponseCode and getResult pass through FUtils.clearNull. Several fields have getters but no
 * setters and so get values only from parsing, while the setters let calling code fill in or
 * override the rest. Saved cards arrive as a list of the nested CustomerCardList type.
 */
package com.jaltavio.models;

import com.jaltavio.util.FUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelData {
    @SerializedName("transaction_id")
    private String transactionId;
    /**
     * The key api_transaction_reference_no is stored in apiReferenceNO, read by getApiReferenceNO
     * and written by setApiTransactionNo.
     */
    @SerializedName("api_transaction_reference_no")
    private String apiReferenceNO;
    @SerializedName("transaction_no")
    private String transactionNo;
    /**
     * The JSON key here is authentication, while the field and its getter say authorization; only
     * parsing sets it.
     */
    @SerializedName("authentication")
    private String authorization;
    /**
     * Raw response code; getResponseCode applies FUtils.clearNull on every read and leaves the
     * field itself unchanged.
     */
    @SerializedName("response_code")
    private String responseCode;
    @SerializedName("auth_token")
    private String authToken;
    @SerializedName("reference_token")
    private String referenceToken;
    @SerializedName("result")
    private String result;
    /**
     * A nested object parsed into PaymentData; it is null when the response has no payment_data.
     */
    @SerializedName("payment_data")
    private PaymentData paymentData;
    /**
     * secret_key can come from the response and can also be set later through setSecretKey.
     */
    @SerializedName("secret_key")
    private String secretKey;
    /**
     * The amount is kept as text, exactly as parsed or as passed to setTransactionAmt, with no
     * numeric conversion here.
     */
    @SerializedName("transaction_amount")
    private String transactionAmt;
    /**
     * Parsed into ThreedView from the threed_view object; setThreeDView can replace it after
     * parsing, and passing null removes it.
     */
    @SerializedName("threed_view")
    private ThreedView threeDView;
    @SerializedName("currency_code")
    private String currency_code;
    @SerializedName("billing_state")
    private String billing_state;
    @SerializedName("billing_postal_code")
    private String billing_postal_code;
    @SerializedName("threed_secure")
    private String threed_secure;
    /**
     * The same customer_unique_reference key appears both on the response and on each
     * CustomerCardList entry.
     */
    @SerializedName("customer_unique_reference")
    private String customer_unique_reference;
    @SerializedName("success")
    private String success;
    /**
     * Parsed into Merchant; getMerchant returns it without a null check, so callers must handle a
     * response that lacks it.
     */
    @SerializedName("merchant")
    private Merchant merchant;
    @SerializedName("redirect_url")
    private String redirect_url;
    /**
     * card_list is a raw string, separate from customerCardListList, which holds the parsed
     * customer_card_list array.
     */
    @SerializedName("card_list")
    private String card_list;
    @SerializedName("country")
    private String country;
    @SerializedName("city")
    private String city;
    @SerializedName("zip")
    private String zip;
    /**
     * regionName and countryCode use camelCase keys, unlike the snake_case keys around them, so
     * the JSON must spell them exactly this way.
     */
    @SerializedName("regionName")
    private String regionName;
    @SerializedName("countryCode")
    private String countryCode;
    /**
     * Kept as text, like transaction_amount; sender_currency is held in a separate field.
     */
    @SerializedName("payable_amount_in_sender_currency")
    private String payable_amount_in_sender_currency;
    @SerializedName("customer_city")
    private String customer_city;
    @SerializedName("customer_address")
    private String customer_address;
    @SerializedName("customer_name")
    private String customer_name;
    @SerializedName("customer_mobile")
    private String customer_mobile;
    @SerializedName("customer_phone_code")
    private String customer_phone_code;
    @SerializedName("customer_email")
    private String customer_email;
    @SerializedName("sender_currency")
    private String sender_currency;
    @SerializedName("customer_address_id")
    private String customer_address_id;
    /**
     * A payload_option string with a getter and setter; this class attaches no meaning to its
     * values.
     */
    @SerializedName("payload_option")
    private String payloadOption;
    /**
     * Public as well as exposed through a getter and setter, so other code can reassign it without
     * going through this class.
     */
    @SerializedName("customer_card_list")
    public List<CustomerCardList> customerCardListList;
    /**
     * billing_country is declared last but belongs with billing_state and billing_postal_code, and
     * each of the three has a getter and setter.
     */
    @SerializedName("billing_country")
    private String billing_country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPayable_amount_in_sender_currency() {
        return payable_amount_in_sender_currency;
    }

    public void setPayable_amount_in_sender_currency(String payable_amount_in_sender_currency) {
        this.payable_amount_in_sender_currency = payable_amount_in_sender_currency;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPayloadOption() {
        return payloadOption;
    }

    public void setPayloadOption(String payloadOption) {
        this.payloadOption = payloadOption;
    }

    public String getCustomer_city() {
        return customer_city;
    }

    public void setCustomer_city(String customer_city) {
        this.customer_city = customer_city;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public void setCustomer_address(String customer_address) {
        this.customer_address = customer_address;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public String getCustomer_phone_code() {
        return customer_phone_code;
    }

    public void setCustomer_phone_code(String customer_phone_code) {
        this.customer_phone_code = customer_phone_code;
    }

    public String getSender_currency() {
        return sender_currency;
    }

    public void setSender_currency(String sender_currency) {
        this.sender_currency = sender_currency;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getCustomer_address_id() {
        return customer_address_id;
    }

    public void setCustomer_address_id(String customer_address_id) {
        this.customer_address_id = customer_address_id;
    }

    public List<CustomerCardList> getCustomerCardListList() {
        return customerCardListList;
    }

    public void setCustomerCardListList(List<CustomerCardList> customerCardListList) {
        this.customerCardListList = customerCardListList;
    }

    /**
     * redirect_url, threed_secure and success have getters only, so they hold only what parsing
     * supplied.
     */
    public String getRedirect_url() {
        return redirect_url;
    }

    public String getCard_list() {
        return card_list;
    }

    public void setCard_list(String cardList) {
        this.card_list = cardList;
    }

    public String getThreed_secure() {
        return threed_secure;
    }

    public String getSuccess() {
        return success;
    }

    public String getBilling_country() {
        return billing_country;
    }

    public void setBilling_country(String billing_country) {
        this.billing_country = billing_country;
    }

    public String getBilling_state() {
        return billing_state;
    }

    public void setBilling_state(String billing_state) {
        this.billing_state = billing_state;
    }

    public String getCustomer_unique_reference() {
        return customer_unique_reference;
    }

    public void setCustomer_unique_reference(String customer_unique_reference) {
        this.customer_unique_reference = customer_unique_reference;
    }

    public String getBilling_postal_code() {
        return billing_postal_code;
    }

    public void setBilling_postal_code(String billing_postal_code) {
        this.billing_postal_code = billing_postal_code;
    }

    public void setTransactionAmt(String transactionAmt){
        this.transactionAmt = transactionAmt;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getReferenceToken() {
        return referenceToken;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getApiReferenceNO() {
        return apiReferenceNO;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    /**
     * These identifier setters let code fill a ModelData by hand as well as through parsing.
     */
    public void setReferenceToken(String referenceToken){
        this.referenceToken = referenceToken;
    }

    public void setApiTransactionNo(String apiReferenceNO){
        this.apiReferenceNO = apiReferenceNO;
    }

    public void setTransactionId(String transactionId){
        this.transactionId = transactionId;
    }

    public void setTransactionNo(String transactionNo){
        this.transactionNo = transactionNo;
    }

    public String getResponseCode() {
        return FUtils.clearNull(responseCode);
    }

    public String getResult() {
        return FUtils.clearNull(result);
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public ThreedView getThreeDView() {
        return threeDView;
    }

    public void setThreeDView(ThreedView threeDView) {
        this.threeDView = threeDView;
    }

    public String getTransactionAmt() {
        return transactionAmt;
    }

    /**
     * Static nested so that Gson can create it without an enclosing ModelData; there is one entry
     * for each element of customer_card_list.
     */
    static public class CustomerCardList {
        @SerializedName("id")
        private String id;
        @SerializedName("user_id")
        private String user_id;
        @SerializedName("card_ref_no")
        private String card_ref_no;
        @SerializedName("card_no")
        private String card_no;
        @SerializedName("card_type")
        private String card_type;
        @SerializedName("card_validity")
        private String card_validity;
        @SerializedName("customer_unique_reference")
        private String customer_unique_reference;
        /**
         * Each card entry can carry a password, an email and a token for the card customer, parsed
         * like the other strings.
         */
        @SerializedName("card_customer_password")
        private String card_customer_password;
        @SerializedName("card_customer_email")
        private String card_customer_email;
        @SerializedName("card_customer_token")
        private String card_customer_token;
        @SerializedName("customer_address_id")
        private String customer_address_id;
        public String card_cvv = "";

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * card_ref_no and card_no are separate strings on each card; this class does not relate or
         * check them.
         */
        public String getCard_ref_no() {
            return card_ref_no;
        }

        public void setCard_ref_no(String card_ref_no) {
            this.card_ref_no = card_ref_no;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getCard_type() {
            return card_type;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        /**
         * card_validity is stored as parsed text, with no date handling here.
         */
        public String getCard_validity() {
            return card_validity;
        }

        public void setCard_validity(String card_validity) {
            this.card_validity = card_validity;
        }

        public String getCustomer_unique_reference() {
            return customer_unique_reference;
        }

        public void setCustomer_unique_reference(String customer_unique_reference) {
            this.customer_unique_reference = customer_unique_reference;
        }

        public String getCard_customer_token() {
            return card_customer_token;
        }

        public void setCard_customer_token(String card_customer_token) {
            this.card_customer_token = card_customer_token;
        }

        public String getCard_customer_email() {
            return card_customer_email;
        }

        public void setCard_customer_email(String card_customer_email) {
            this.card_customer_email = card_customer_email;
        }

        public String getCard_customer_password() {
            return card_customer_password;
        }

        public void setCard_customer_password(String card_customer_password) {
            this.card_customer_password = card_customer_password;
        }

        public String getCustomer_address_id() {
            return customer_address_id;
        }

        /**
         * Every CustomerCardList getter and setter passes its value through unchanged, with no
         * clearNull step.
         */
        public void setCustomer_address_id(String customer_address_id) {
            this.customer_address_id = customer_address_id;
        }

    }

}
