package com.jaltavio.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltavio.JaltavioSDK.R;
import com.jaltavio.models.ApiAddressDetails;
import com.jaltavio.models.Customer;
import com.jaltavio.models.Merchant;
import com.jaltavio.models.ModelData;
import com.jaltavio.models.OrderData;
import com.jaltavio.models.ThreedView;
import com.jaltavio.util.FAddressRestApi;
import com.jaltavio.util.FApiResult;
import com.jaltavio.util.FPreference;
import com.jaltavio.util.FRestApi;
import com.jaltavio.util.FUtils;

import io.seon.androidsdk.exception.SeonException;
import io.seon.androidsdk.service.Seon;
import io.seon.androidsdk.service.SeonBuilder;
import io.zalvetia.Zalvetia;
import io.zalvetia.ZalvetiaListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Act jaltavio pay.
 */
public class ActJaltavioPay extends AppCompatActivity implements ActivityListener {
    /**
     * The constant SAVE_CARD_CVV.
     */
    public static final int SAVE_CARD_CVV = 1080;
    /**
     * The constant DELETE_CARD_DETAILS.
     */
    public static final int DELETE_CARD_DETAILS = 1081;

    /**
     * URL prefixes that MyWebViewClient.isReturnUrl tests with startsWith. When a page that
     * finishes loading starts with any of them, the 3-D Secure flow is treated as over, and that
     * URL's status and transaction_no query parameters decide between success and failure.
     */
    private static final String[] RETURN_URLS = new String[]{
            "https://payments.example/PaytabPci/success",
            "https://www.payments.example/success",
            "https://www.payments.example/cancel"
    };

    private static final int[] IP_TYPES = new int[]{
            4096,
            3,
            4096
    };
    /**
     * Device IP in dotted form, filled by getDeviceSuperInfo and sent both inside deviceDetails
     * and as browserIP in the browserInfo of every payment request.
     */
    private String ipAddress;

    /**
     * Inputs of the new-card form. onPayClick and saveCardViaPayment read them again through
     * getEdtValue at each tap, so the string fields below only hold what the form showed at that
     * moment.
     */
    private EditText txtAddress, txtCity, txtZip, edtState, txtCvv, txtFName, txtCNo, txtExp;
    private ImageView imgCard;
    private TextView txtCountry, txtState;
    /**
     * viewState wraps the state picker and viewEState the free-text state field. showHideState
     * makes exactly one of them visible, and that visibility decides which of state or stateTxt is
     * validated and sent.
     */
    private LinearLayout viewState, viewEState, editBillingLayout, addressBillingLayout, saveThisCardLayout,
            saveCardLayout;
    private RelativeLayout titleLayout;
    private RecyclerView cardListRecyclerView;

    private Button btnPay, saveCardPayButton;
    private WebView webView;
    /**
     * Theme colour as a #RRGGBB string, or empty when none applies. Many views pass it to
     * Color.parseColor. When it is empty after setup, ResponseAccessReq replaces it with the
     * merchant theme colour or a fixed default.
     */
    private String fName, customColor = "";
    private View viewProgress, viewCard;
    /**
     * state holds the picker value (a code from onStateSelected, or text from the setup responses)
     * and stateTxt the free-text value. cardExp is rewritten from MM/YY to YYMM in onPayClick
     * before it is sent.
     */
    private String country, state, stateTxt, address, city, zipCode, cardNo, cardExp, cardCvv, cardHolderName;
    /**
     * Holds values from the get-access response (reference token, customer contact details,
     * customer reference, secret key) that both payment builders copy into their requests.
     */
    private ModelData modelData;
    private Customer customer;
    private OrderData orderData;
    private TextView addNewCardTextView, titleTextView;
    /**
     * Each request creates a new FRestApi and stores it here, so only the most recent request can
     * be cancelled in onDestroy.
     */
    private FRestApi fRestApi;
    private FAddressRestApi fAddressRestApi;
    private FPreference fPreference;
    private ProgressBar progressBar;
    /**
     * Read by MyWebViewClient.onPageFinished to decide whether the progress view stays visible; in
     * this class it is only ever assigned false.
     */
    private boolean isLoading;
    /**
     * Credentials of the selected saved card, copied in when the selected row is bound and sent by
     * saveCardViaPayment. deleteCardID is the id that ResponseDeleteCard looks for when it removes
     * a card.
     */
    private String cardCustomerToken, cardCustomerEmail, cardCustomerPassword, deviceID, deleteCardID;
    /**
     * Must exist before the first onCountrySelected, because showHideState calls its setType;
     * setupListener creates it before initPaymentSetup starts the chain that selects a country.
     */
    private StateTxtWatcher stateTxtWatcher;
    private FragmentManager manager;
    private ImageView backIconImageView, checkBoxImageView, saveThisCardCheckBoxImageView;
    /**
     * customer_address_id from the get-access response, sent only by saved-card payments.
     */
    private String saveCardAddressID;
    /**
     * Fingerprint payloads. Each stays empty until its library callback fires, and whatever value
     * a field holds when a payment is built is the value sent.
     */
    private String zalvetiaPayLoadResponse = "";
    private String seonPayLoadResponse = "";
    private NestedScrollView newCardScrollView;

    /**
     * card_save value for new-card payments. The save-this-card row toggles it together with
     * isSaveCard, and ResponseAccessReq resets it depending on whether a customer reference came
     * back.
     */
    private String cardSave = "Yes";
    private boolean isSaveCard = true;
    private AlertDialog alertDialog;
    /**
     * Index of the saved card whose row shows the tick and CVV field. Binding that row copies its
     * credentials into the fields above, and saveCardViaPayment reads the CVV stored at this
     * index.
     */
    private int selectedPosition = 0;

    /**
     * The Custom card details list .
     */
    public List<ModelData.CustomerCardList> customerCardListList = new ArrayList<>();
    /**
     * The Card details list.
     */
    public List<ModelData.CustomerCardList> customerCardDetails = new ArrayList<>();

    /**
     * Zip modes handed to StateTxtWatcher.setType by onCountrySelected: NONE for countries with a
     * free-text state, USA and CANADA for the two countries that use the picker.
     */
    private static final int ZIP_TYPE_NONE = 0;
    private static final int ZIP_TYPE_USA = 1;
    private static final int ZIP_TYPE_CANADA = 2;
    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime. onPayClick,
     * saveCardViaPayment and the delete icon share this one value, so a tap on any of them blocks
     * the others for 1000 ms.
     */
    private long mLastClickTime = 0;


    /**
     * Device facts filled by getDeviceSuperInfo. Requests send the map's toString text, which is
     * key=value pairs in braces and not a JSON object.
     */
    HashMap<Object, Object> deviceDetails = new HashMap<>();
    /**
     * Matches # followed by exactly six hex digits, for example #1654C3. Short forms such as #FFF
     * and forms with alpha such as #FF1654C3 fail.
     */
    private final String colorCodeRegex = "^#([A-Fa-f0-9]{6})$";
    /**
     * Display size in pixels, read in onPostCreate before getDeviceSuperInfo. Both the device map
     * and the 3-D Secure browserInfo use these values.
     */
    private int screenHeight = 0, screenWidth = 0;
    /**
     * WebView user agent read in setWebSettings and sent as browserUserAgent in every payment
     * request.
     */
    private String browserUserAgent = "";
    /**
     * Built lazily by showProgressDialog and reused. Only the card-delete path shows it, and
     * ResponseDeleteCard or onDestroy hides it.
     */
    private Dialog progressDialog;

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only sets the layout; the views are looked up in onPostCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_payment);
    }

    /**
     * On post create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The views are looked up here, after onCreate has set the layout and before setupListener
        // wires them.
        titleTextView = findViewById(R.id.titleTextView);
        addNewCardTextView = findViewById(R.id.addNewCardTextView);
        saveCardLayout = findViewById(R.id.saveCardLayout);
        txtCvv = findViewById(R.id.edt_cvv);
        txtZip = findViewById(R.id.edt_zip);
        btnPay = findViewById(R.id.btn_pay);
        saveCardPayButton = findViewById(R.id.saveCardPayButton);
        newCardScrollView = findViewById(R.id.newCardScrollView);
        checkBoxImageView = findViewById(R.id.checkBoxImageView);
        saveThisCardCheckBoxImageView = findViewById(R.id.saveThisCardCheckBoxImageView);
        txtCNo = findViewById(R.id.edt_c_no);
        webView = findViewById(R.id.web_view);
        imgCard = findViewById(R.id.img_card);
        txtCity = findViewById(R.id.edt_city);
        viewCard = findViewById(R.id.view_pay);
        edtState = findViewById(R.id.edt_state);
        txtState = findViewById(R.id.txt_state);
        txtCountry = findViewById(R.id.txt_cty);
        txtExp = findViewById(R.id.edt_c_expiry);
        txtFName = findViewById(R.id.edt_f_name);
        viewState = findViewById(R.id.view_state);
        editBillingLayout = findViewById(R.id.editBillingLayout);
        saveThisCardLayout = findViewById(R.id.saveThisCardLayout);
        addressBillingLayout = findViewById(R.id.addressBillingLayout);
        viewEState = findViewById(R.id.view_s_edt);
        txtAddress = findViewById(R.id.edt_address);
        progressBar = findViewById(R.id.progress_bar);
        viewProgress = findViewById(R.id.view_progress);
        backIconImageView = findViewById(R.id.backIconImageView);
        titleLayout = findViewById(R.id.titleLayout);
        cardListRecyclerView = findViewById(R.id.cardListRecyclerView);

        // Screen size is taken before getDeviceSuperInfo, which copies these numbers into the
        // device map; read later, the map would hold zeros.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // ANDROID_ID must be read before getDeviceSuperInfo, which hashes it into device_hash.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceSuperInfo();
        // setupListener ends by starting the network setup chain, so the metrics and device map
        // must be ready by this point.
        setupListener();

        // System back first steps back through WebView history, for example during a 3-D Secure
        // page. Only when there is nothing to go back to does it show the alert dialog from
        // FUtils; backIconClick does the same for the toolbar icon.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        alertDialog = FUtils.showAlertDialog(ActJaltavioPay.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects build and network facts into deviceDetails. The IP and the hash are computed before
     * any put, so an exception there leaves the map empty. An exception on a later line skips the
     * remaining keys. Requests still send whatever the map holds.
     */
    private void getDeviceSuperInfo() {
        try {
            WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // WifiManager reports the address as an int, and Formatter.formatIpAddress turns it
            // into dotted form.
            int ip = manager.getConnectionInfo().getIpAddress();//internal ipAddress
            ipAddress = Formatter.formatIpAddress(ip);
            // Upper-cases the MD5 hex of ANDROID_ID; for example, a digest starting with bytes
            // 0xAB 0x05 gives a hash starting AB05.
            String deviceHashValue = MD5(deviceID).toUpperCase();

            deviceDetails.put("screen_height", screenHeight);
            deviceDetails.put("screen_width", screenWidth);
            deviceDetails.put("os_version", System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")");
            deviceDetails.put("board", Build.BOARD);
            deviceDetails.put("brand", Build.BRAND);
            deviceDetails.put("os_api_level", Build.VERSION.SDK_INT);
            deviceDetails.put("device", Build.DEVICE);
            deviceDetails.put("model_and_product", Build.MODEL + " (" + Build.PRODUCT + ")");
            deviceDetails.put("release", Build.VERSION.RELEASE);
            deviceDetails.put("display", Build.DISPLAY);
            deviceDetails.put("unknown", "unknown");
            deviceDetails.put("hardware", Build.HARDWARE);
            deviceDetails.put("build_id", Build.ID);
            deviceDetails.put("manufacturer", Build.MANUFACTURER);
            deviceDetails.put("serial", Build.SERIAL);
            deviceDetails.put("user", Build.USER);
            deviceDetails.put("host", Build.HOST);
            deviceDetails.put("fingerPrint", Build.FINGERPRINT);
            deviceDetails.put("ip_address", ipAddress);
            deviceDetails.put("device_hash", deviceHashValue);
            deviceDetails.put("id", Build.ID);
            deviceDetails.put("radio", Build.RADIO);
            deviceDetails.put("tags", Build.TAGS);
            deviceDetails.put("time", Build.TIME);
            deviceDetails.put("type", Build.TYPE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MD5 digest of a string.
     *
     * @param s the text to hash
     * @return the lowercase hex digest
     */
    public String MD5(String s) {
        // Each digest byte becomes two hex characters. (b & 0xff) + 0x100 always has three hex
        // digits, and substring(1, 3) drops the leading 1. Byte -1 gives 1ff, which becomes ff;
        // byte 5 gives 105, which becomes 05. Returns null only when no MD5 implementation exists.
        // s.getBytes uses the platform default charset.
        try {
            // Create MD5 Hash
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes());
            byte[] digestBytes = messageDigest.digest();

            // Digest_size(in bytes)=16 i.e 128 bits; Hex format(1 Hex character= 4 bits)
            // Hence total 32 characters
            StringBuilder digestHexStr = new StringBuilder();
            for (byte digestByte : digestBytes) {
                digestHexStr.append(Integer.toString((digestByte & 0xff) + 0x100, 16).substring(1, 3));
            }
            return digestHexStr.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Wires every view, then calls initPaymentSetup last, so that the watchers, the WebView client
     * and the state watcher exist before network responses start filling the form. An exception
     * anywhere skips the rest of the wiring and the setup chain.
     */
    private void setupListener() {
        try {
            // Runs first so browserUserAgent is known before any payment request is built.
            setWebSettings(webView);
            manager = getSupportFragmentManager();
            stateTxtWatcher = new StateTxtWatcher();
            // Starts with no zip rule; onCountrySelected switches the rule when a country is
            // chosen.
            stateTxtWatcher.setType(ZIP_TYPE_NONE);
            txtZip.addTextChangedListener(stateTxtWatcher);
            btnPay.setOnClickListener(v -> onPayClick());
            saveCardPayButton.setOnClickListener(v -> saveCardViaPayment());
            txtState.setOnClickListener(v -> onStateClick());
            webView.setWebViewClient(new MyWebViewClient());
            txtExp.addTextChangedListener(new ExpTxtWatcher());
            txtCNo.addTextChangedListener(new CardTxtWatcher(txtCNo, imgCard));
            backIconImageView.setOnClickListener(view -> backIconClick());
            // Toggles the billing address section. The check box is tinted with the theme colour
            // when the section opens and grey when it closes.
            editBillingLayout.setOnClickListener(view -> {
                hideKeyBoard(this);
                if (addressBillingLayout.getVisibility() == View.GONE) {
                    addressBillingLayout.setVisibility(View.VISIBLE);
                    checkBoxImageView.setColorFilter(Color.parseColor(customColor));
                } else {
                    addressBillingLayout.setVisibility(View.GONE);
                    checkBoxImageView.setColorFilter(getResources().getColor(R.color.checkbox_gray));
                }
            });

            // Flips isSaveCard and keeps cardSave in step with it; proceedPayment sends cardSave
            // as card_save.
            saveThisCardLayout.setOnClickListener(view -> {
                hideKeyBoard(this);
                if (isSaveCard) {
                    isSaveCard = false;
                    cardSave = "No";
                    saveThisCardCheckBoxImageView.setColorFilter(getResources().getColor(R.color.checkbox_gray));
                } else {
                    isSaveCard = true;
                    cardSave = "Yes";
                    saveThisCardCheckBoxImageView.setColorFilter(Color.parseColor(customColor));
                }
            });

            // Leaves the saved-card list for the new-card form and resets the title to the payment
            // title.
            addNewCardTextView.setOnClickListener(view -> {
                newCardScrollView.setVisibility(View.VISIBLE);
                saveCardLayout.setVisibility(View.GONE);
                titleTextView.setText(getResources().getString(R.string.fls_p_tt));
            });
            findViewById(R.id.view_cty).setOnClickListener((view -> new FCountries().show(manager, "")));

            // Starts the network setup chain; see initPaymentSetup.
            initPaymentSetup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toolbar back follows the same rule as system back: WebView history first, then the
     * leave-confirmation alert.
     */
    private void backIconClick() {
        try {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                alertDialog = FUtils.showAlertDialog(ActJaltavioPay.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save card via payment.
     */
    private void saveCardViaPayment() {
        // Pays with the saved card at selectedPosition. Billing fields are still read from the
        // new-card form, which the setup responses fill even while it is hidden. The CVV comes
        // from the row's TextWatcher, and the token, email and password come from binding the
        // selected row. Unlike proceedPayment it sends no card number or expiry, card_save is
        // fixed to No and pay_via_saved is Yes.
        try {
            // Debounce: a tap within 1000 ms of the last accepted tap is dropped. The window is
            // shared with onPayClick and the delete icon.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            city = getEdtValue(txtCity);
            fName = getEdtValue(txtFName);
            cardExp = getEdtValue(txtExp);
            zipCode = getEdtValue(txtZip);
            state = FUtils.clearNull(state);
            stateTxt = getEdtValue(edtState);
            address = getEdtValue(txtAddress);
            cardNo = getEdtValue(txtCNo).replaceAll("\\s", "");

            // Only a CVV shorter than 3 characters is rejected here. The row watcher stores only
            // non-empty trimmed text, and each rebind resets the stored value to empty.
            if (customerCardListList.get(selectedPosition).card_cvv.length() < 3) {
                showToast(R.string.fls_inv_cvv);
                return;
            }
            hideKeyBoard(ActJaltavioPay.this);
            showProgress();

            JSONObject jRequest = new JSONObject();
            JSONObject jOrder = new JSONObject();
            JSONObject jCCard = new JSONObject();
            jCCard.put("card_cvv", customerCardListList.get(selectedPosition).card_cvv);
            // Splits the name at its first space: Ann Marie Lee gives first name Ann and last name
            // Marie Lee, while a single word is sent as both first and last name.
            int ind = fName.indexOf(' ');
            if (ind == -1) {
                jCCard.put("first_name", fName);
                jCCard.put("last_name", fName);
            } else {
                final String fn = fName.substring(0, ind);
                final String ln = fName.substring(ind + 1);
                jCCard.put("first_name", fn);
                jCCard.put("last_name", ln);
            }
            jCCard.put("card_save", "No");
            jOrder.put("card", jCCard);

            JSONObject jCustomer = new JSONObject();
            jCustomer.put("address", address);
            jCustomer.put("city", city);
            jCustomer.put("country", country);
            jCustomer.put("phone_number", modelData.getCustomer_mobile());
            jCustomer.put("email", modelData.getCustomer_email());
            jCustomer.put("name", fName);
            jCustomer.put("phone_code", modelData.getCustomer_phone_code());
            jCustomer.put("postal_code", zipCode.toUpperCase());
            // Sends the free-text state when that field is visible, otherwise the picker value set
            // by onStateSelected or by the setup responses.
            jCustomer.put("state", viewEState.getVisibility() == View.VISIBLE ? stateTxt : state);
            jOrder.put("customer", jCustomer);

            JSONObject jPayment = new JSONObject();
            jPayment.put("card_customer_email", cardCustomerEmail);
            jPayment.put("card_customer_password", cardCustomerPassword);
            jPayment.put("card_customer_token", cardCustomerToken);
            jPayment.put("customer_address_id", saveCardAddressID);
            jPayment.put("customer_unique_reference", modelData.getCustomer_unique_reference());
            jPayment.put("pay_via_saved", "Yes");
            jOrder.put("payment", jPayment);

            // 3-D Secure browser data: fixed values plus the WebView user agent, the screen size
            // and the device IP gathered at start.
            JSONObject browserDetails = new JSONObject();
            browserDetails.put("deviceChannel", "APP");
            browserDetails.put("threeDSCompInd", "Y");
            browserDetails.put("notificationURL", "https://notificationURL.com");

            JSONObject browserInfo = new JSONObject();
            browserInfo.put("browserAcceptHeader", "application/json");
            browserInfo.put("browserJavaEnabled", true);
            browserInfo.put("browserLanguage", "en");
            browserInfo.put("browserTZ", "0");
            browserInfo.put("browserUserAgent", browserUserAgent);
            browserInfo.put("browserColorDepth", "30");
            browserInfo.put("browserScreenHeight", String.valueOf(screenHeight));
            browserInfo.put("browserScreenWidth", String.valueOf(screenWidth));
            browserInfo.put("browserJavascriptEnabled", true);
            browserInfo.put("browserIP", ipAddress);
            browserInfo.put("challengeWindowSize", "05");

            browserDetails.put("browserInfo", browserInfo);

            jRequest.put("browserDetails", browserDetails);

            JSONObject jTransaction = new JSONObject();
            jTransaction.put("cancel_url", "");
            jTransaction.put("reference_token", modelData.getReferenceToken());
            jTransaction.put("success_url", "");
            jOrder.put("transaction", jTransaction);

            jRequest.put("order", jOrder);
            jRequest.put("zalvetia_payload", zalvetiaPayLoadResponse);
            jRequest.put("payload", seonPayLoadResponse);
            jRequest.put("samsung_pay_token", "");
            jRequest.put("access_from", "android_sdk");
            // The device map is sent as its toString text inside the JSON request.
            jRequest.put("deviceDetails", deviceDetails.toString());

            // A new FRestApi per request, stored so onDestroy can cancel it. The answer goes to
            // RequestPaymentResponse, the same handler as for new-card payments.
            fRestApi = new FRestApi(ActJaltavioPay.this);
            fRestApi.setSecretKey(modelData.getSecretKey());
            fRestApi.setCallBackListener(new RequestPaymentResponse());
            fRestApi.hideReference();
            fRestApi.paymentRequestSApi("payment-request", jRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the state picker in USA mode when the selected country code is usa and in its other
     * mode otherwise; onCountrySelected makes the picker visible only for USA and CAN.
     */
    private void onStateClick() {
        try {
            FStates fStates = new FStates();
            fStates.setUsa("usa".equalsIgnoreCase(country));
            fStates.show(manager, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the start of the setup chain from the stored payment type. For OrderData it reads the
     * parcelable order from the intent and starts the address lookup in initialize mode. Otherwise
     * it stores the intent's reference token and starts the lookup in getAccess mode. A missing
     * order ends the screen through sendError with 1006, and a missing token with 1004.
     */
    private void initPaymentSetup() {
        try {
            fPreference = new FPreference();
            modelData = new ModelData();
            customColor = fPreference.getCustomColor();
            if (fPreference.getMakePaymentType().equalsIgnoreCase("OrderData")) {
                orderData = getOrderData(getIntent());
                if (orderData == null) {
                    sendError("Order data is invalid.", null, "1006");
                } else {
                    customer = orderData.getCustomer();

                    // A stored colour that fails the regex still goes to changeProgressColor but
                    // is then cleared, so later code treats the theme colour as unset and
                    // ResponseAccessReq falls back to the merchant colour. A matching colour also
                    // tints the status bar.
                    if (!TextUtils.isEmpty(customColor)) {
                        if (!customColor.matches(colorCodeRegex)) {
                            customColor = FUtils.changeProgressColor(progressBar, customColor);
                            customColor = "";
                        } else {
                            customColor = FUtils.changeProgressColor(progressBar, customColor);
                            statusBarColorChange(customColor);
                        }
                    }
                    // Order mode: address lookup, then initialize-setup, then get-access, each
                    // started from the previous response.
                    getAddressDetails("initialize");
                }
            } else {
                if (!TextUtils.isEmpty(customColor)) {
                    if (!customColor.matches(colorCodeRegex)) {
                        customColor = FUtils.changeProgressColor(progressBar, customColor);
                        customColor = "";
                    } else {
                        customColor = FUtils.changeProgressColor(progressBar, customColor);
                        statusBarColorChange(customColor);
                    }
                }
                // Reference-token mode skips initialize-setup; the address response leads straight
                // to get-access.
                final String refKey = getReferenceTokenData(getIntent());
                if (!TextUtils.isEmpty(refKey)) {
                    fPreference.saveRefToken(refKey);
                    getAddressDetails("getAccess");
                } else {
                    sendError("Reference token can not be empty", null, "1004");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect. Nothing
     * here catches a string that Color.parseColor rejects, so the exception reaches the caller's
     * catch.
     */
    private void statusBarColorChange(String color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(color));
    }

    /**
     * Starts the address lookup whose result AddressDetailsResponse uses to prefill billing
     * fields. getApikey is the mode, initialize or getAccess, and is handed through to that
     * listener. An exception while starting falls back to defaultValueSet. With no network only a
     * toast appears, and the setup chain stops there.
     */
    private void getAddressDetails(String getApikey) {
        try {
            if (FUtils.isNetworkAvailable(ActJaltavioPay.this)) {
                try {
                    fAddressRestApi = new FAddressRestApi();
                    fAddressRestApi.setTypeGet();
                    fAddressRestApi.setSecretKey(fPreference.getMerchantKey());
                    fAddressRestApi.setCallBackListener(new AddressDetailsResponse(getApikey));
                    fAddressRestApi.getAddressApi("json?key=ADDRESS_API_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                    defaultValueSet();
                }
            } else {
                showToast(R.string.no_internet_connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Valid email boolean.
     *
     * @param email the email
     * @return the boolean
     */
    public boolean validEmail(String email) {
        // Full match against the platform's Patterns.EMAIL_ADDRESS; ResponseAccessReq applies it
        // to the trimmed customer email.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Fallback used when a setup step throws: shows the new-card form and fills billing with fixed
     * UAE values and zip 00000. setDefaultCountry runs before state and zip are set, because a
     * country change clears those fields through showHideState.
     */
    private void defaultValueSet() {
        try {
            FUtils.dismissDialog(alertDialog);
            titleTextView.setText(getResources().getString(R.string.fls_p_tt));
            viewCard.setVisibility(View.VISIBLE);
            viewProgress.setVisibility(View.GONE);
            newCardScrollView.setVisibility(View.VISIBLE);
            saveCardLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(fName)) {
                txtFName.setText(fName);
            }
            setDefaultCountry("ARE");
            edtState.setText("Dubai");
            state = "Dubai";
            txtState.setText("Dubai");
            zipCode = "00000";
            modelData.setBilling_postal_code("00000");
            txtZip.setText("00000");
            txtCity.setText("Dubai");
            txtAddress.setText("Dubai");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a country by alpha-3 or alpha-2 code, ignoring case, so an entry whose alpha-3 is ARE
     * matches ARE, are or Are; the first match wins. With no match the activity finishes with an
     * invalid-country toast. A match goes through onCountrySelected, which resets state and zip
     * only when the country actually changes.
     */
    private void setDefaultCountry(final String countryTxt) {
        try {
            final String code = countryTxt.toLowerCase();
            final Country[] countries = Countries.COUNTRIES;
            boolean found = false;
            Country country = null;
            for (Country c : countries) {
                if (code.equalsIgnoreCase(c.getAlpha3()) ||
                        code.equalsIgnoreCase(c.getAlpha2())) {
                    found = true;
                    country = c;
                    break;
                }
            }
            if (!found) {
                FUtils.dismissDialog(alertDialog);
                viewCard.setVisibility(View.GONE);
                viewProgress.setVisibility(View.GONE);
                finish();
                showToast(R.string.invalid_country);
            } else {
                onCountrySelected(country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one theme colour to the title bar, both pay buttons, the status bar and the
     * save-this-card check box. If Color.parseColor rejects the string, the catch skips every view
     * not yet coloured.
     */
    private void changeColor(String colorValue) {
        try {
            titleLayout.setBackgroundColor(Color.parseColor(colorValue));
            btnPay.setBackgroundColor(Color.parseColor(colorValue));
            saveCardPayButton.setBackgroundColor(Color.parseColor(colorValue));
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor(colorValue));
            saveThisCardCheckBoxImageView.setColorFilter(Color.parseColor(colorValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing intent or a missing extra; initPaymentSetup reports either case
     * as invalid order data with 1006.
     */
    private OrderData getOrderData(final Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra(PayHandler.ORDER_DATA);
    }

    /**
     * A null or empty token is rejected by initPaymentSetup with error 1004.
     */
    private String getReferenceTokenData(final Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(PayHandler.REFERENCE_TOKEN);
    }

    /**
     * Order mode only: posts the order and customer details to initialize-setup. The amount is
     * checked after rounding to two decimals, so 0.004 formats as 0.00 and, like zero or a
     * negative amount, closes the screen with a toast. Every string sent is trimmed first.
     */
    private void initializeSetup() {
        try {
            final String amt = getOrderAmt();
            double amtDouble = Double.parseDouble(amt);
            if (amtDouble == 0.0 || (amtDouble < 0.0)) {
                showToast(R.string.valid_amount);
                FUtils.dismissDialog(alertDialog);
                viewCard.setVisibility(View.GONE);
                viewProgress.setVisibility(View.GONE);
                finish();
            } else {
                if (FUtils.isNetworkAvailable(ActJaltavioPay.this)) {
                    // Strips - + . ^ : and , from the phone code, so +971 becomes 971; an empty
                    // code becomes 971.
                    String phone_code = customer.getPhoneCode().trim();
                    if (!TextUtils.isEmpty(phone_code)) {
                        phone_code = phone_code.replaceAll("[-+.^:,]", "");
                    } else {
                        phone_code = "971";
                    }
                    JSONObject jReq = new JSONObject();
                    jReq.put("redirect_url", "");
                    jReq.put("optional1", orderData.getOrderId().trim());
                    jReq.put("description", orderData.getOrderDescription().trim());
                    jReq.put("currency", orderData.getCurrencyCode().trim());
                    jReq.put("customer_name", customer.getName().trim());
                    jReq.put("customer_email", customer.getEmail().trim());
                    jReq.put("customer_mobile", customer.getMobile().trim());
                    jReq.put("customer_phone_code", phone_code);
                    jReq.put("customer_unique_identifier", orderData.getCustomerUniqueReference().trim());
                    jReq.put("transaction_amount", getOrderAmt());
                    jReq.put("customer_address", customer.getAddress().trim());
                    jReq.put("customer_city", customer.getCity().trim());
                    jReq.put("billing_state", orderData.getState().trim());
                    jReq.put("billing_country", orderData.getCountry().trim());
                    jReq.put("billing_postal_code", orderData.getPostalCode().trim());
                    jReq.put("source", "android_sdk");
                    fRestApi = new FRestApi(ActJaltavioPay.this);
                    // ResponseInitializeSetup stores the returned reference token and then calls
                    // get-access.
                    fRestApi.setCallBackListener(new ResponseInitializeSetup());
                    fRestApi.requestSApi("initialize-setup", jReq);
                } else {
                    showToast(R.string.no_internet_connection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, so 12.5
     * becomes 12.50 and not 12,50.
     */
    private String getOrderAmt() {
        return String.format(Locale.ENGLISH, "%.2f", orderData.getOrderAmount());
    }

    /**
     * Callback from the card list. SAVE_CARD_CVV expects a String array of at least six entries
     * and takes the token, email, password and CVV from indices 2 to 5. Any other code is handled
     * as a delete: index 0 is the card id, 1 the card token and 2 the customer reference, as the
     * row's delete icon builds them. The delete path shows the progress dialog and posts
     * card/delete, whose answer goes to ResponseDeleteCard.
     */
    @Override
    public void updateAction(int requestCode, Object object) {
        try {
            if (requestCode == SAVE_CARD_CVV) {
                String[] tempArray = (String[]) object;
                cardCustomerToken = tempArray[2];
                cardCustomerEmail = tempArray[3];
                cardCustomerPassword = tempArray[4];
                cardCvv = tempArray[5];
            } else {
                String[] tempArray = (String[]) object;
                deleteCardID = tempArray[0];
                String card_customer_token = tempArray[1];
                String customer_unique_reference = tempArray[2];

                if (FUtils.isNetworkAvailable(ActJaltavioPay.this)) {
                    JSONObject jReq = new JSONObject();
                    try {
                        showProgressDialog();
                        jReq.put("card_id", deleteCardID);
                        jReq.put("card_customer_token", card_customer_token);
                        jReq.put("customer_unique_reference", customer_unique_reference);
                        fRestApi = new FRestApi(ActJaltavioPay.this);
                        fRestApi.setCallBackListener(new ResponseDeleteCard());
                        fRestApi.cardDeleteRequestSApi("card/delete", jReq);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(R.string.no_internet_connection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GET web/get-access-request with the merchant key. The mode and the address lookup result are
     * carried to ResponseAccessReq; the result is null when the lookup failed and in order mode.
     * ResponseAccessReq uses them to choose between lookup values and fixed defaults.
     */
    private void callGetAccessReq(final String getLocationApi, final ApiAddressDetails apiAddressDetails) {
        try {
            if (FUtils.isNetworkAvailable(ActJaltavioPay.this)) {
                fRestApi = new FRestApi(ActJaltavioPay.this);
                fRestApi.setTypeGet();
                fRestApi.setSecretKey(fPreference.getMerchantKey());
                fRestApi.setCallBackListener(new ResponseAccessReq(getLocationApi, apiAddressDetails));
                fRestApi.requestApi("web/get-access-request");
            } else {
                showToast(R.string.no_internet_connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter and layout manager on each call. Callers pass only non-empty lists, so
     * the clamp below never drops under 0.
     */
    private void saveCardListAdapter(List<ModelData.CustomerCardList> customerCardDetails) {
        // Deleting the last card would leave the selection past the end of the list.
        selectedPosition = Math.min(selectedPosition, customerCardDetails.size() - 1);
        SavedCardListAdapter savedCardListAdapter = new SavedCardListAdapter(customerCardDetails, ActJaltavioPay.this);
        cardListRecyclerView.setAdapter(savedCardListAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActJaltavioPay.this);
        cardListRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * The type Save card list adapter.
     */
    public class SavedCardListAdapter extends RecyclerView.Adapter<SavedCardListAdapter.ViewHolder> {
        /**
         * Listener the delete icon calls; the activity passes itself, so deletes arrive in
         * updateAction.
         */
        private final ActivityListener activityListener;

        /**
         * Instantiates a new Save card list adapter.
         *
         * @param customerCardList the custom card list list
         * @param activityListener the listener notified of card actions
         */
        public SavedCardListAdapter(List<ModelData.CustomerCardList> customerCardList, ActivityListener activityListener) {
            // Points the activity's customerCardListList at the given list instead of copying it.
            // Removals from customerCardDetails, the typed CVVs and selectedPosition are then
            // shared by the activity and the rows.
            customerCardListList = customerCardList;
            this.activityListener = activityListener;
        }

        /**
         * Inflates with attachToRoot false; RecyclerView attaches the row itself.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.saved_card_list_adapter, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Prefixes the stored card_no with three XXXX groups. The row at selectedPosition shows
         * the tick and CVV field and copies its token, email and password into the activity, which
         * is how the chosen card reaches saveCardViaPayment.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final @SuppressLint("RecyclerView") int position) {
            try {
                ModelData.CustomerCardList customerCardDetails = customerCardListList.get(position);
                if (customerCardDetails != null) {
                    String cardNo = customerCardDetails.getCard_no();
                    if (!TextUtils.isEmpty(cardNo)) {
                        cardNo = "XXXX XXXX XXXX " + cardNo;
                        holder.cardNumberTextView.setText(cardNo);
                    }

                    if (position == selectedPosition) {
                        cardCustomerToken = customerCardListList.get(selectedPosition).getCard_customer_token();
                        cardCustomerEmail = customerCardListList.get(selectedPosition).getCard_customer_email();
                        cardCustomerPassword = customerCardListList.get(selectedPosition).getCard_customer_password();
                        holder.tickImageView.setVisibility(View.VISIBLE);
                        holder.cvvEditText.setVisibility(View.VISIBLE);
                    } else {
                        holder.tickImageView.setVisibility(View.GONE);
                        holder.cvvEditText.setVisibility(View.GONE);
                    }
                    // Every bind clears the stored and shown CVV. Changing the selection rebinds
                    // all rows, so the user must type the CVV again after choosing another card.
                    customerCardListList.get(position).card_cvv = "";
                    holder.cvvEditText.setText("");
                    holder.tickImageView.setColorFilter(Color.parseColor(customColor));
                    // Positions are stored as tags so the click handlers use the position the row
                    // was last bound for.
                    holder.cardSelectorLayout.setTag(position);
                    holder.deleteImageView.setTag(position);

                    holder.cvvEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Writes to the selected card, not to this row's position. Empty text
                            // is ignored, so clearing the field by hand keeps the last CVV typed.
                            if (!s.toString().trim().isEmpty()) {
                                customerCardListList.get(selectedPosition).card_cvv = s.toString().trim();
                            }
                        }
                    });

                    holder.deleteImageView.setOnClickListener(view -> {
                        // Only a tap at least 1000 ms after the last accepted tap passes; the
                        // timestamp is shared with both pay buttons.
                        if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            String[] temp = new String[3];
                            int cardPosition = (int) view.getTag();
                            temp[0] = customerCardListList.get(cardPosition).getId();
                            temp[1] = customerCardListList.get(cardPosition).getCard_customer_token();
                            temp[2] = customerCardListList.get(cardPosition).getCustomer_unique_reference();
                            if (activityListener != null) {
                                // Sends the request code DELETE_CARD_DETAILS, so updateAction
                                // takes its delete branch and posts the request.
                                activityListener.updateAction(DELETE_CARD_DETAILS, temp);
                            }
                        }
                    });

                    holder.cardSelectorLayout.setOnClickListener(this::itemCheckChanged);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * notifyDataSetChanged rebinds every row, which moves the tick and CVV field and loads the
         * new selection's credentials into the activity.
         */
        private void itemCheckChanged(View view) {
            selectedPosition = (int) view.getTag();
            notifyDataSetChanged();
        }

        /**
         * Counts the shared list that the constructor set.
         */
        @Override
        public int getItemCount() {
            return customerCardListList.size();
        }

        /**
         * The type View holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Row views, looked up once per holder in the constructor below.
             */
            private final ImageView tickImageView, deleteImageView;
            private final LinearLayout cardSelectorLayout;
            private final TextView cardNumberTextView;
            private final EditText cvvEditText;

            /**
             * Instantiates a new View holder.
             *
             * @param itemView the item view
             */
            public ViewHolder(View itemView) {
                super(itemView);
                tickImageView = itemView.findViewById(R.id.tickImageView);
                cardNumberTextView = itemView.findViewById(R.id.cardNumberTextView);
                cvvEditText = itemView.findViewById(R.id.cvvEditText);
                cardSelectorLayout = itemView.findViewById(R.id.cardSelectorLayout);
                deleteImageView = itemView.findViewById(R.id.deleteImageView);
            }
        }
    }

    /**
     * Validates the new-card form in a fixed order and shows a toast only for the first rule that
     * fails. The checks cover holder name, card number present and at least 8 digits, expiry, CVV
     * of 3 or more characters, country, address, city, whichever state input is visible, and zip.
     * When all pass and the network is up it starts BIN verification, which leads to
     * proceedPayment.
     */
    private void onPayClick() {
        try {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            hideKeyBoard(ActJaltavioPay.this);

            city = getEdtValue(txtCity);
            cardHolderName = getEdtValue(txtFName);
            cardExp = getEdtValue(txtExp);
            cardCvv = getEdtValue(txtCvv);
            zipCode = getEdtValue(txtZip);
            state = FUtils.clearNull(state);
            stateTxt = getEdtValue(edtState);
            address = getEdtValue(txtAddress);
            cardNo = getEdtValue(txtCNo).replaceAll("\\s", "");

            // fName is the customer name from get-access. The pattern applies to the typed holder
            // name: a letter first, then letters, underscores or spaces, so Ann Lee passes and
            // Ann-Lee fails.
            if (fName.isEmpty() && cardHolderName.isEmpty()) {
                showToast(R.string.fls_inv_ch);
            } else if (!cardHolderName.matches("^[a-zA-Z][a-zA-Z_ ]*$")) {
                showToast(R.string.fls_inv_name);
            } else if (cardNo.isEmpty()) {
                showToast(R.string.fls_entr_cno);
            } else if (cardNo.length() < 8) {
                // At least 8 digits are needed because cardValidationAPI takes the first 8 as the
                // BIN.
                showToast(R.string.fls_inv_cno);
            } else if (!(TextUtils.isEmpty(cardExp))) {
                // Expiry must be MM/YY: at least five characters, then the date rules in
                // isValidExp.
                if (cardExp.length() < 5 || !isValidExp()) {
                    showToast(R.string.fls_inv_exp);
                } else if ((TextUtils.isEmpty(cardCvv))) {
                    showToast(R.string.fls_entr_cvv);
                } else if (cardCvv.length() < 3) {
                    showToast(R.string.fls_inv_cvv);
                } else if (txtCountry.getText().toString().isEmpty()) {
                    showToast(R.string.fls_inv_cty);
                } else if (address.isEmpty()) {
                    showToast(R.string.fls_add);
                } else if (city.isEmpty()) {
                    showToast(R.string.fls_inv_city);
                } else if ((stateTxt.isEmpty() && (viewEState.getVisibility() == View.VISIBLE))) {
                    // The state checks look only at the input that showHideState made visible.
                    showToast(R.string.fls_inv_state);
                } else if ((state.isEmpty() && (viewState.getVisibility() == View.VISIBLE))) {
                    showToast(R.string.fls_inv_s_state);
                } else if (TextUtils.isEmpty(zipCode)) {

                    showToast(R.string.fls_enter_zip);
                } else {
                    // MM/YY becomes YYMM, for example 12/34 becomes 3412; proceedPayment sends
                    // this value as card_exp.
                    String[] arrayCardExp = cardExp.split("/");
                    cardExp = arrayCardExp[1] + arrayCardExp[0];

                    if (FUtils.isNetworkAvailable(ActJaltavioPay.this)) {
                        cardValidationAPI(cardNo);
                    } else {
                        showToast(R.string.no_internet_connection);
                    }
                }
            } else {
                showToast(R.string.fls_entr_exp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the first 8 digits to card/bin-verify; onPayClick has already checked the length, so
     * substring cannot run past the end. CardValidationResponse goes on to proceedPayment on
     * success.
     */
    private void cardValidationAPI(String cardNumber) {
        try {

            String card_bin = cardNumber.substring(0, 8);
            showProgress();
            JSONObject json = new JSONObject();
            json.put("card_bin", card_bin);
            fRestApi = new FRestApi(ActJaltavioPay.this);
            fRestApi.setSecretKey(modelData.getSecretKey());
            fRestApi.setCallBackListener(new CardValidationResponse());
            fRestApi.hideReference();
            fRestApi.paymentRequestSApi("card/bin-verify", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When nothing has focus, a new View is used so there is still a view to take a window token
     * from.
     */
    private void hideKeyBoard(Activity context) {
        try {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            View view = context.getCurrentFocus();
            if (view == null) {
                view = new View(context);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts MM/YY where both parts have at least two digits after trimming and the month is 1 to
     * 12. It compares two-digit years with the device clock: in the current year the month must
     * not be earlier than now, so in month 6, 05 fails and 06 passes, and any later two-digit year
     * passes. Parse errors such as letters return false.
     */
    private boolean isValidExp() {
        try {
            if (!cardExp.contains("/")) {
                return false;
            }
            String[] split = cardExp.split("/");

            String mm = split[0].trim();
            String yy = split[1].trim();

            if (mm.length() < 2 || yy.length() < 2) {
                return false;
            }
            int month = Integer.parseInt(mm);
            if (month > 12 || month < 1) {
                return false;
            }
            int year = Integer.parseInt(yy);
            Calendar calendar = Calendar.getInstance();
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int currentYear = calendar.get(Calendar.YEAR) % 100;
            if (currentYear == year) {
                return currentMonth <= month;
            }

            return currentYear < year;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the new-card payment: number, expiry as YYMM, CVV, holder name split at its first
     * space, card_save from the toggle, billing from the form, and empty saved-card fields with
     * pay_via_saved No. The customer name sent is fName from get-access, not the typed holder
     * name. The answer goes to RequestPaymentResponse.
     */
    private void proceedPayment() {
        try {
            showProgress();
            JSONObject jRequest = new JSONObject();
            JSONObject jOrder = new JSONObject();
            JSONObject jCCard = new JSONObject();
            jCCard.put("card_cvv", cardCvv);
            jCCard.put("card_exp", cardExp);
            jCCard.put("card_number", cardNo);
            int ind = cardHolderName.indexOf(' ');
            if (ind == -1) {
                jCCard.put("first_name", cardHolderName);
                jCCard.put("last_name", cardHolderName);
            } else {
                final String fn = cardHolderName.substring(0, ind);
                final String ln = cardHolderName.substring(ind + 1);
                jCCard.put("first_name", fn);
                jCCard.put("last_name", ln);
            }
            jCCard.put("card_save", cardSave);
            jOrder.put("card", jCCard);

            JSONObject jCustomer = new JSONObject();
            jCustomer.put("address", address);
            jCustomer.put("city", city);
            jCustomer.put("country", country);
            jCustomer.put("phone_number", modelData.getCustomer_mobile());
            jCustomer.put("email", modelData.getCustomer_email());
            jCustomer.put("name", fName);
            jCustomer.put("phone_code", modelData.getCustomer_phone_code());
            jCustomer.put("postal_code", zipCode.toUpperCase());
            jCustomer.put("state", viewEState.getVisibility() == View.VISIBLE ? stateTxt : state);
            jOrder.put("customer", jCustomer);

            JSONObject jPayment = new JSONObject();
            jPayment.put("card_customer_email", "");
            jPayment.put("card_customer_password", "");
            jPayment.put("card_customer_token", "");
            jPayment.put("customer_address_id", "");
            jPayment.put("customer_unique_reference", modelData.getCustomer_unique_reference());
            jPayment.put("pay_via_saved", "No");
            jOrder.put("payment", jPayment);

            JSONObject browserDetails = new JSONObject();
            browserDetails.put("deviceChannel", "APP");
            browserDetails.put("threeDSCompInd", "Y");
            browserDetails.put("notificationURL", "https://notificationURL.com");

            JSONObject browserInfo = new JSONObject();
            browserInfo.put("browserAcceptHeader", "application/json");
            browserInfo.put("browserJavaEnabled", true);
            browserInfo.put("browserLanguage", "en");
            browserInfo.put("browserTZ", "0");
            browserInfo.put("browserUserAgent", browserUserAgent);
            browserInfo.put("browserColorDepth", "30");
            browserInfo.put("browserScreenHeight", String.valueOf(screenHeight));
            browserInfo.put("browserScreenWidth", String.valueOf(screenWidth));
            browserInfo.put("browserJavascriptEnabled", true);
            browserInfo.put("browserIP", ipAddress);
            browserInfo.put("challengeWindowSize", "05");

            browserDetails.put("browserInfo", browserInfo);

            jRequest.put("browserDetails", browserDetails);

            JSONObject jTransaction = new JSONObject();
            jTransaction.put("cancel_url", "");
            jTransaction.put("reference_token", modelData.getReferenceToken());
            jTransaction.put("success_url", "");
            jOrder.put("transaction", jTransaction);
            jRequest.put("order", jOrder);
            jRequest.put("samsung_pay_token", "");
            jRequest.put("deviceDetails", deviceDetails.toString());
            jRequest.put("zalvetia_payload", zalvetiaPayLoadResponse);
            jRequest.put("payload", seonPayLoadResponse);
            jRequest.put("access_from", "android_sdk");

            fRestApi = new FRestApi(ActJaltavioPay.this);
            fRestApi.setSecretKey(modelData.getSecretKey());
            fRestApi.setCallBackListener(new RequestPaymentResponse());
            fRestApi.hideReference();
            fRestApi.paymentRequestSApi("payment-request", jRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns trimmed text, so input made only of spaces counts as empty in the checks.
     */
    private String getEdtValue(EditText edt) {
        return edt.getText().toString().trim();
    }

    /**
     * Builds a page whose body onload submits a hidden POST form to the ACS URL with PaReq,
     * TermUrl and MD, so the WebView moves on to that page at once. htmlAttr escapes every value.
     * TermUrl is URL-decoded before escaping, so %3A turns into a colon first.
     */
    private String getPostUrl(ThreedView threedView) {
        String html = "";
        try {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head>" +
                    "<body onload=\"loadthreedView()\">" +
                    "<form id=\"threedViewScript\" action=\"" +
                    htmlAttr(threedView.getAcsUrl()) +
                    "\" method=\"POST\" enctype=\"application/x-www-form-urlencoded\">" +
                    "<input type=\"hidden\" id=\"PaReq\" name=\"PaReq\" value=\"" + htmlAttr(threedView.getAcsPageReq()) + "\">" +
                    "<input type=\"hidden\" id=\"TermUrl\" name=\"TermUrl\" value=\"" + htmlAttr(decodeURIComponent(threedView.getTempUrl())) + "\">" +
                    "<input type=\"hidden\" id=\"MD\" name=\"MD\" value=\"" + htmlAttr(threedView.getAcsMd()) + "\">" +
                    "</form><script>function loadthreedView(){document.getElementById(\"threedViewScript\").submit();}</script></body></html>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Same self-submitting page for the challenge case, posting only the creq field to the ACS
     * URL.
     */
    private String challengePostURL(ThreedView threedView) {
        String html = "";
        try {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head>" +
                    "<body onload=\"loadthreedView()\">" +
                    "<form id=\"threedViewScript\" action=\"" +
                    htmlAttr(threedView.getAcsUrl()) +
                    "\" method=\"POST\" enctype=\"application/x-www-form-urlencoded\">" +
                    "<input type=\"hidden\" id=\"CReq\" name=\"creq\" value=\"" + htmlAttr(threedView.getCReq()) + "\">" +
                    "</form><script>function loadthreedView(){document.getElementById(\"threedViewScript\").submit();}</script></body></html>";


        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * HTML-escapes a value for use inside an attribute; null becomes the literal text null in the
     * page.
     */
    private String htmlAttr(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    /**
     * URL-decodes as UTF-8, so a + becomes a space and %2F becomes a slash.
     */
    private String decodeURIComponent(String temp_url) {
        try {
            return URLDecoder.decode(temp_url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Hides the WebView and the form and shows the progress view. The visibility change is posted
     * with runOnUiThread, while the colour update above runs on the caller's thread; the response
     * handlers hide the progress view again.
     */
    private void showProgress() {
        if (!TextUtils.isEmpty(customColor)) {
            customColor = FUtils.changeProgressColor(progressBar, customColor);
        }
        runOnUiThread(() -> {
            webView.setVisibility(View.GONE);
            viewCard.setVisibility(View.GONE);
            viewProgress.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Dismisses both dialogs so neither outlives the window, and cancels the most recent FRestApi
     * request, the only one still referenced.
     */
    @Override
    protected void onDestroy() {
        try {
            FUtils.dismissDialog(alertDialog);
            hideProgressDialog();
            if (fRestApi != null) {
                fRestApi.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * JavaScript is needed for the self-submitting 3-D Secure forms. The user agent read at the
     * end is reused in every payment request.
     */
    private void setWebSettings(WebView webView) {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            browserUserAgent = webSettings.getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On country selected.
     *
     * @param country the country
     */
    public void onCountrySelected(Country country) {
        // Stores the alpha-3 code upper-cased and returns early when that country is already
        // selected, so choosing it again keeps the typed state and zip. USA gets the picker,
        // ZIP_TYPE_USA and a 10-character zip; CAN gets the picker, ZIP_TYPE_CANADA and 7
        // characters; any other country gets free-text state and 10 characters.
        try {
            String alpha3 = country.getAlpha3().toUpperCase();
            if (alpha3.equalsIgnoreCase(this.country)) {
                return;
            }
            this.country = alpha3;
            String name = country.getName();
            if (!TextUtils.isEmpty(name)) {
                txtCountry.setText(name);
            }
            if ("usa".equalsIgnoreCase(alpha3)) {
                showHideState(false, ZIP_TYPE_USA, 10, R.string.fls_u_zip);
            } else if ("can".equalsIgnoreCase(alpha3)) {
                showHideState(false, ZIP_TYPE_CANADA, 7, R.string.fls_c_zip);
            } else {
                showHideState(true, ZIP_TYPE_NONE, 10, R.string.fls_zip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isShow refers to the free-text state field: true shows it and hides the picker. The method
     * clears both state values, the zip field and the state texts before setting the zip rule,
     * length filter and hint, so any prefilled value must be set after it runs.
     */
    private void showHideState(boolean isShow, int requiredCode, int maxChar, int zipHint) {
        try {
            state = "";
            stateTxt = "";
            txtZip.setText("");
            edtState.setText("");
            txtState.setText("");
            stateTxtWatcher.setType(requiredCode);
            txtZip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChar)});
            txtZip.setHint(zipHint);
            viewState.setVisibility(!isShow ? View.VISIBLE : View.GONE);
            viewEState.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On state selected.
     *
     * @param state the state
     */
    public void onStateSelected(State state) {
        // The picker's code goes into state and is what payments send; the name is only displayed.
        this.state = state.getCode();
        txtState.setText(state.getName());
    }

    /**
     * Handles the address lookup. In initialize mode it fills city, address, country, zip and
     * state, preferring customer and order values, then lookup values when the lookup succeeded,
     * otherwise fixed UAE defaults. It writes the chosen values back into the order or customer
     * and then calls initializeSetup. In getAccess mode it hands the lookup, or null after a
     * failed lookup, to callGetAccessReq. An exception falls back to defaultValueSet.
     */
    private class AddressDetailsResponse implements FAddressRestApi.ResponseListener {
        String getApiType;


        public AddressDetailsResponse(String getApiType) {
            this.getApiType = getApiType;
        }

        @Override
        public void onResponse(ApiAddressDetails addressDetails) {
            try {
                if (addressDetails.isSuccess()) {
                    if (getApiType.equalsIgnoreCase("initialize")) {
                        String city = customer.getCity().trim();
                        if (!TextUtils.isEmpty(city)) {
                            txtCity.setText(city);
                        } else {
                            txtCity.setText(addressDetails.getCity());
                            customer.setCity(addressDetails.getCity().trim());
                        }
                        String customerAddress = customer.getAddress().trim();
                        if (!TextUtils.isEmpty(customerAddress)) {
                            txtAddress.setText(customerAddress);
                        } else {
                            txtAddress.setText(addressDetails.getCity());
                            customer.setAddress(addressDetails.getCity().trim());
                        }
                        // An empty order country takes the lookup's code and then ARE; the order
                        // stores it lower-cased.
                        String countryCode = orderData.getCountry();
                        if (countryCode.isEmpty()) {
                            countryCode = addressDetails.getCountryCode();
                            if (TextUtils.isEmpty(countryCode)) {
                                countryCode = "ARE";
                            }
                        }
                        orderData.setCountry(countryCode.toLowerCase());
                        // The country is set before zip and state, because a country change clears
                        // those fields through showHideState.
                        setDefaultCountry(countryCode);
                        zipCode = orderData.getPostalCode().trim();
                        if (!TextUtils.isEmpty(zipCode)) {
                            txtZip.setText(zipCode);
                        } else {
                            zipCode = addressDetails.getZip();
                            orderData.setPostalCode(addressDetails.getZip());
                            txtZip.setText(addressDetails.getZip());
                            orderData.setPostalCode(addressDetails.getZip());
                        }
                        state = orderData.getState().trim();
                        if (!TextUtils.isEmpty(state)) {
                            txtState.setText(state);
                        } else {
                            orderData.setState(addressDetails.getRegionName());
                            state = addressDetails.getRegionName();
                            txtState.setText(addressDetails.getRegionName());
                            orderData.setState(addressDetails.getRegionName());
                        }

                        // Re-reads the order state filled just above, so the free-text field and
                        // the picker start with the same text.
                        stateTxt = orderData.getState().trim();
                        if (!TextUtils.isEmpty(stateTxt)) {
                            edtState.setText(stateTxt);
                        } else {
                            edtState.setText(addressDetails.getRegionName());
                            orderData.setState(addressDetails.getRegionName());
                        }

                        // The theme colour is applied here only when one survived validation;
                        // otherwise ResponseAccessReq picks it later.
                        if (!TextUtils.isEmpty(customColor)) {
                            changeColor(customColor);
                        }
                        initializeSetup();
                    } else {
                        callGetAccessReq(getApiType, addressDetails);
                    }
                } else {
                    if (getApiType.equalsIgnoreCase("initialize")) {
                        String city = customer.getCity().trim();
                        if (!TextUtils.isEmpty(city)) {
                            txtCity.setText(city);
                        } else {
                            customer.setCity("Dubai");
                            txtCity.setText("Dubai");
                        }
                        String customerAddress = customer.getAddress().trim();
                        if (!TextUtils.isEmpty(customerAddress)) {
                            txtAddress.setText(customerAddress);
                        } else {
                            customer.setAddress("Dubai");
                            txtAddress.setText("Dubai");
                        }
                        String countryCode = orderData.getCountry();
                        if (TextUtils.isEmpty(countryCode)) {
                            countryCode = "ARE";
                        }
                        orderData.setCountry(countryCode.toLowerCase());
                        setDefaultCountry(countryCode);
                        zipCode = orderData.getPostalCode().trim();
                        if (!TextUtils.isEmpty(zipCode)) {
                            txtZip.setText(zipCode);
                        } else {
                            zipCode = "00000";
                            orderData.setPostalCode("00000");
                            txtZip.setText("00000");
                        }
                        state = orderData.getState().trim();
                        if (!TextUtils.isEmpty(state)) {
                            txtState.setText(state);
                        } else {
                            orderData.setState("Dubai");
                            state = "Dubai";
                            txtState.setText("Dubai");
                        }
                        stateTxt = orderData.getState().trim();
                        if (!TextUtils.isEmpty(stateTxt)) {
                            edtState.setText(stateTxt);
                        } else {
                            edtState.setText("Dubai");
                            orderData.setState("Dubai");
                        }
                        if (!TextUtils.isEmpty(customColor)) {
                            changeColor(customColor);
                        }
                        initializeSetup();
                    } else {
                        callGetAccessReq(getApiType, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                defaultValueSet();
            }
        }
    }

    /**
     * On success it stores the new reference token, removes the first card whose id equals
     * deleteCardID and shows the cards left, or the new-card form when none remain. A failure
     * whose message equals Card deleted successfully, ignoring case, is handled the same way but
     * stores no token. Any other failure ends the screen with 1005.
     */
    private class ResponseDeleteCard implements FRestApi.ResponseListener {
        @Override
        public void onResponse(FApiResult result) {
            try {
                hideProgressDialog();
                if (result.isDataSuccess()) {
                    fPreference.saveRefToken(result.getData().getReferenceToken());

                    for (int i = 0; i < customerCardDetails.size(); i++) {
                        if (customerCardDetails.get(i).getId().equals(deleteCardID)) {
                            customerCardDetails.remove(i);
                            break;
                        }
                    }

                    if (customerCardDetails != null && !customerCardDetails.isEmpty()) {
                        viewCard.setVisibility(View.VISIBLE);
                        newCardScrollView.setVisibility(View.GONE);
                        saveCardLayout.setVisibility(View.VISIBLE);
                        viewProgress.setVisibility(View.GONE);
                        saveCardListAdapter(customerCardDetails);
                    } else {
                        viewCard.setVisibility(View.VISIBLE);
                        viewProgress.setVisibility(View.GONE);
                        newCardScrollView.setVisibility(View.VISIBLE);
                        saveCardLayout.setVisibility(View.GONE);
                        titleTextView.setText(getResources().getString(R.string.fls_p_tt));
                    }
                } else {
                    if (result.getMessage().equalsIgnoreCase("Card deleted successfully")) {

                        for (int i = 0; i < customerCardDetails.size(); i++) {
                            if (customerCardDetails.get(i).getId().equals(deleteCardID)) {
                                customerCardDetails.remove(i);
                                break;
                            }
                        }

                        if (customerCardDetails != null && !customerCardDetails.isEmpty()) {
                            viewCard.setVisibility(View.VISIBLE);
                            newCardScrollView.setVisibility(View.GONE);
                            saveCardLayout.setVisibility(View.VISIBLE);
                            viewProgress.setVisibility(View.GONE);
                            saveCardListAdapter(customerCardDetails);
                        } else {
                            viewCard.setVisibility(View.VISIBLE);
                            viewProgress.setVisibility(View.GONE);
                            newCardScrollView.setVisibility(View.VISIBLE);
                            saveCardLayout.setVisibility(View.GONE);
                            titleTextView.setText(getResources().getString(R.string.fls_p_tt));
                        }
                    } else {
                        sendPayError(result, null, "1005");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last setup step. It also acts as the Zalvetia listener for the fingerprint started near the
     * end of onResponse.
     */
    private class ResponseAccessReq implements FRestApi.ResponseListener, ZalvetiaListener {
        String getLocation;
        ApiAddressDetails apiAddressDetails;

        public ResponseAccessReq(final String getLocation, ApiAddressDetails apiAddressDetails) {
            this.getLocation = getLocation;
            this.apiAddressDetails = apiAddressDetails;
        }

        @Override
        public void onResponse(FApiResult result) {
            // On success it copies session values into modelData and checks the customer name,
            // email, mobile and payable amount; each failed check closes the screen with a toast.
            // It then sets the pay button text and theme, shows the saved-card list or the
            // new-card form, fills billing data and starts fingerprinting. A failure maps the
            // message to an error code and ends through sendPayError; an exception falls back to
            // defaultValueSet.
            try {
                if (result.isDataSuccess()) {
                    ModelData data = result.getData();
                    Merchant merchant = data.getMerchant();
                    modelData.setSecretKey("");
                    modelData.setReferenceToken(data.getReferenceToken());
                    modelData.setTransactionAmt(data.getTransactionAmt());
                    modelData.setApiTransactionNo(data.getTransactionNo());
                    modelData.setCustomer_unique_reference(data.getCustomer_unique_reference());
                    modelData.setCard_list(data.getCard_list());
                    modelData.setCustomer_mobile(data.getCustomer_mobile());
                    modelData.setBilling_postal_code(data.getBilling_postal_code());
                    modelData.setCustomer_email(data.getCustomer_email());
                    modelData.setCustomer_phone_code(data.getCustomer_phone_code());
                    saveCardAddressID = data.getCustomer_address_id();
                    String customerName = result.getData().getCustomer_name().trim();
                    String customerEmail = result.getData().getCustomer_email().trim();
                    String customerMobile = result.getData().getCustomer_mobile().trim();
                    double transactionAmount = Double.parseDouble(data.getTransactionAmt());
                    // The amount check and the button text use the payable amount in sender
                    // currency, not the transaction amount.
                    double amount = Double.parseDouble(data.getPayable_amount_in_sender_currency());
                    String payloadOption = result.getData().getPayloadOption();
                    // Same name rule as the holder check in onPayClick: a letter first, then
                    // letters, underscores or spaces.
                    if (!customerName.matches("^[a-zA-Z][a-zA-Z_ ]*$")) {
                        showToast(R.string.fls_inv_customer_name);
                        finish();
                    } else if (TextUtils.isEmpty(customerEmail)) {
                        finish();
                        showToast(R.string.customer_email_empty);
                    } else if (!validEmail(customerEmail)) {
                        finish();
                        showToast(R.string.customer_email_invalid);
                    } else if (TextUtils.isEmpty(customerMobile)) {
                        finish();
                        showToast(R.string.customer_mobile_number_empty);
                    } else if ((amount < 0.0) || (amount == 0.0)) {
                        finish();
                        showToast(R.string.order_amount_invalid);
                    } else {
                        // The button shows the pay label, the amount with two decimals and the
                        // sender currency, so 99.5 appears as 99.50 followed by the currency code.
                        String value = getString(R.string.fls_pay) + " " + String.format(Locale.ENGLISH, "%.2f", amount) + " " + data.getSender_currency();
                        btnPay.setText(value);
                        saveCardPayButton.setText(value);
                        fName = data.getCustomer_name().trim();
                        if (!TextUtils.isEmpty(fName)) {
                            txtFName.setText(fName);
                        }

                        // A valid stored colour wins. Otherwise the merchant theme colour is used
                        // when it matches the regex, and the fixed #1654C3 in every other case.
                        if (!TextUtils.isEmpty(customColor)) {
                            changeColor(customColor);
                        } else {
                            String themeColorFromAPI = merchant.getThemeColor().trim();

                            if (!themeColorFromAPI.isEmpty()) {
                                if (!themeColorFromAPI.matches(colorCodeRegex)) {
                                    customColor = "#1654C3";
                                    changeColor(customColor);
                                } else {
                                    customColor = themeColorFromAPI;
                                    changeColor(customColor);
                                }
                            } else {
                                customColor = "#1654C3";
                                changeColor(customColor);
                            }
                        }

                        // Save-this-card is offered only when a customer reference came back;
                        // without one cardSave is No.
                        if (!TextUtils.isEmpty(data.getCustomer_unique_reference())) {
                            cardSave = "Yes";
                            saveThisCardLayout.setVisibility(View.VISIBLE);
                        } else {
                            cardSave = "No";
                            saveThisCardLayout.setVisibility(View.GONE);
                        }

                        List<ModelData.CustomerCardList> cardData = data.getCustomerCardListList();

                        // The list is cleared before the cards are copied in, so a repeated
                        // response does not duplicate them.
                        if (cardData != null && cardData.size() != 0) {
                            FUtils.dismissDialog(alertDialog);
                            titleTextView.setText(getResources().getString(R.string.save_cards_list));
                            viewCard.setVisibility(View.VISIBLE);
                            newCardScrollView.setVisibility(View.GONE);
                            saveCardLayout.setVisibility(View.VISIBLE);
                            viewProgress.setVisibility(View.GONE);
                            customerCardDetails.clear();
                            customerCardDetails.addAll(cardData);
                            saveCardListAdapter(customerCardDetails);
                        } else {
                            FUtils.dismissDialog(alertDialog);
                            titleTextView.setText(getResources().getString(R.string.fls_p_tt));
                            viewCard.setVisibility(View.VISIBLE);
                            viewProgress.setVisibility(View.GONE);
                            newCardScrollView.setVisibility(View.VISIBLE);
                            saveCardLayout.setVisibility(View.GONE);
                        }

                        String orderCountryCode = data.getBilling_country().trim();
                        // apiAddressDetails is non-null only in the reference-token chain after a
                        // successful lookup. In every other case, values missing from the response
                        // fall back to fixed UAE defaults.
                        if (apiAddressDetails != null) {

                            if (orderCountryCode.isEmpty()) {
                                orderCountryCode = data.getCountryCode();
                                if (TextUtils.isEmpty(orderCountryCode)) {
                                    orderCountryCode = apiAddressDetails.getCountryCode();
                                }
                            }
                            // setDefaultCountry runs before state and zip are filled, because a
                            // real country change clears them.
                            setDefaultCountry(orderCountryCode);

                            String apiState = data.getBilling_state().trim();
                            String apiPostalCode = data.getBilling_postal_code().trim();
                            if (!TextUtils.isEmpty(apiState)) {
                                edtState.setText(apiState);
                            } else {
                                edtState.setText(apiAddressDetails.getRegionName());
                            }

                            if (!TextUtils.isEmpty(apiState)) {
                                state = apiState;
                                txtState.setText(apiState);
                            } else {
                                state = apiAddressDetails.getRegionName();
                                txtState.setText(apiAddressDetails.getRegionName());
                            }
                            // With a postal code in the response only the field is set; zipCode
                            // changes only on the fallback, and onPayClick re-reads the field
                            // anyway.
                            if (!TextUtils.isEmpty(apiPostalCode)) {
                                txtZip.setText(apiPostalCode);
                            } else {
                                zipCode = apiAddressDetails.getZip();
                                modelData.setBilling_postal_code(apiAddressDetails.getZip());
                                txtZip.setText(apiAddressDetails.getZip());
                            }
                            String customerCity = data.getCustomer_city().trim();
                            if (!TextUtils.isEmpty(customerCity)) {
                                txtCity.setText(customerCity);
                            } else {
                                txtCity.setText(apiAddressDetails.getCity());
                            }

                            String address = data.getCustomer_address().trim();
                            if (!TextUtils.isEmpty(address)) {
                                txtAddress.setText(address);
                            } else {
                                txtAddress.setText(apiAddressDetails.getCity());
                            }
                        } else {
                            if (orderCountryCode.isEmpty()) {
                                orderCountryCode = data.getCountryCode();
                                if (TextUtils.isEmpty(orderCountryCode)) {
                                    orderCountryCode = "ARE";
                                }
                            }
                            setDefaultCountry(orderCountryCode);

                            String apiState = data.getBilling_state().trim();
                            String apiPostalCode = data.getBilling_postal_code().trim();
                            if (!TextUtils.isEmpty(apiState)) {
                                edtState.setText(apiState);
                            } else {
                                edtState.setText("Dubai");
                            }
                            if (!TextUtils.isEmpty(apiState)) {
                                state = apiState;
                                txtState.setText(apiState);
                            } else {
                                state = "Dubai";
                                txtState.setText("Dubai");
                            }
                            if (!TextUtils.isEmpty(apiPostalCode)) {
                                txtZip.setText(apiPostalCode);
                            } else {
                                zipCode = "00000";
                                modelData.setBilling_postal_code("00000");
                                txtZip.setText("00000");
                            }
                            String customerCity = data.getCustomer_city().trim();
                            if (!TextUtils.isEmpty(customerCity)) {
                                txtCity.setText(customerCity);
                            } else {
                                txtCity.setText("Dubai");
                            }

                            String address = data.getCustomer_address().trim();
                            if (!TextUtils.isEmpty(address)) {
                                txtAddress.setText(address);
                            } else {
                                txtAddress.setText("Dubai");
                            }
                        }

                        // payloadOption chooses the fingerprinting: zalvetia runs only that
                        // library, seon only the Seon SDK, and any other value, null included,
                        // runs both. Results arrive later in callbacks that set the payload
                        // fields.
                        if (TextUtils.equals("zalvetia", payloadOption)) {
                            new Zalvetia(ActJaltavioPay.this, "ZALVETIA_PUBLIC_KEY").getDeviceDetails(this);
                        } else if (TextUtils.equals("seon", payloadOption)) {
                            // Seon's session id is the mobile number when present, else the email,
                            // else the name.
                            customerName = !TextUtils.isEmpty(customerMobile) ? customerMobile : !TextUtils.isEmpty(customerEmail) ? customerEmail : customerName;
                            Seon seon = new SeonBuilder()
                                    .withContext(ActJaltavioPay.this.getApplicationContext())
                                    .withSessionId(customerName)
                                    .build();
                            seon.setLoggingEnabled(false);
                            try {
                                seon.getFingerprintBase64(payloadResponse -> {
                                    //You will  receive Base64 encoded fingerprint in this callback on device fingerprint success.
                                    seonPayLoadResponse = payloadResponse;
                                });
                            } catch (SeonException e) {
                                e.printStackTrace();
                            }
                        } else {
                            new Zalvetia(ActJaltavioPay.this, "ZALVETIA_PUBLIC_KEY").getDeviceDetails(this);
                            customerName = !TextUtils.isEmpty(customerMobile) ? customerMobile : !TextUtils.isEmpty(customerEmail) ? customerEmail : customerName;
                            Seon seon = new SeonBuilder()
                                    .withContext(ActJaltavioPay.this.getApplicationContext())
                                    .withSessionId(customerName)
                                    .build();
                            seon.setLoggingEnabled(true);
                            try {
                                seon.getFingerprintBase64(payloadResponse -> {
                                    //You will  receive Base64 encoded fingerprint in this callback on device fingerprint success.
                                    seonPayLoadResponse = payloadResponse;
                                });
                            } catch (SeonException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    String error_msg = result.getMessage();
                    String error_code = "1005";
                    // Known messages map to codes: the invalid reference token message to 1004,
                    // the two invalid-settings messages to 1003, and any other message keeps 1005.
                    if (error_msg.equalsIgnoreCase("Unauthorized access/Invalid reference token")) {
                        error_code = "1004";
                    } else if (error_msg.equalsIgnoreCase("Invalid Integration settings! Kindly check both jaltavio merchant application settings and your integration keys") ||
                            error_msg.equalsIgnoreCase("Invalid Application settings")) {
                        error_code = "1003";
                    }
                    sendPayError(result, null, error_code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                defaultValueSet();
            }
        }

        @Override
        public void onSuccess(String payloadResponse) {
            // Kept for the next payment request; a payment built before this callback arrives
            // sends the empty initial value.
            zalvetiaPayLoadResponse = payloadResponse;
        }

        @Override
        public void onFailure(String error) {

        }
    }

    /**
     * Order mode: the reference token from initialize-setup is stored in preferences, and
     * get-access is called without lookup data. A success without a token ends with 1005, and
     * failures map messages to codes the same way as ResponseAccessReq.
     */
    private class ResponseInitializeSetup implements FRestApi.ResponseListener {
        @Override
        public void onResponse(FApiResult result) {
            try {
                if (result.isDataSuccess()) {
                    if (!TextUtils.isEmpty(result.getData().getReferenceToken())) {
                        fPreference.saveRefToken(result.getData().getReferenceToken());
                        if (FUtils.isNetworkAvailable(ActJaltavioPay.this)) {
                            callGetAccessReq("", null);
                        } else {
                            showToast(R.string.no_internet_connection);
                        }
                    } else {
                        sendPayError(result, null, "1005");
                    }
                } else {
                    String error_msg = result.getMessage();
                    String error_code = "1005";
                    if (error_msg.equalsIgnoreCase("Unauthorized access/Invalid reference token")) {
                        error_code = "1004";
                    } else if (error_msg.equalsIgnoreCase("Invalid Integration settings! Kindly check both jaltavio merchant application settings and your integration keys") ||
                            error_msg.equalsIgnoreCase("Invalid Application settings")) {
                        error_code = "1003";
                    }
                    sendPayError(result, null, error_code);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the card BIN verification response.
     */
    private class CardValidationResponse implements FRestApi.ResponseListener {
        /**
         * A successful BIN check leads straight to proceedPayment when the network is up. When
         * isSuccess is false, an empty message ends the screen with 1005, as does any message
         * other than Bin response. Only the Bin response message restores the form with an
         * invalid-card toast, so the user can correct the number.
         */
        @Override
        public void onResponse(FApiResult result) {
            try {
                if (result.isSuccess()) {
                    if (FUtils.isNetworkAvailable(ActJaltavioPay.this)) {
                        proceedPayment();
                    } else {
                        showToast(R.string.no_internet_connection);
                    }
                } else {
                    String message = result.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        if (result.isSuccess() || !message.equalsIgnoreCase("Bin response")) {
                            sendPayError(result, null, "1005");
                        } else {
                            FUtils.dismissDialog(alertDialog);
                            isLoading = false;
                            webView.setVisibility(View.GONE);
                            viewCard.setVisibility(View.VISIBLE);
                            viewProgress.setVisibility(View.GONE);
                            showToast(R.string.fls_inv_cno);
                        }
                    } else {
                        sendPayError(result, null, "1005");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The type Response request payment.
     */
    private class RequestPaymentResponse implements FRestApi.ResponseListener {
        /**
         * Reads success and threed_secure from the data, and any success value other than 1 ends
         * with 1001. threed_secure 0 reports success with code 1000 and closes the screen. 1
         * without a ThreedView loads redirect_url, and nothing loads when that URL is empty. 2
         * posts the challenge form. Every other case, including 1 with a ThreedView, posts the
         * PaReq form. A response without data success ends with 1001 and the transaction number
         * when one exists.
         */
        @Override
        public void onResponse(FApiResult result) {
            try {
                if (result.isDataSuccess()) {
                    FUtils.dismissDialog(alertDialog);
                    isLoading = false;
                    viewProgress.setVisibility(View.GONE);
                    if (result.isDataSuccess()) {
                        if (result.getData().getSuccess().equals("1")) {
                            String redirect = result.getData().getThreed_secure();
                            ThreedView threedView = result.getData().getThreeDView();
                            String redirectUrl;
                            if (redirect.equals("0")) {
                                FPayListener payListener = JaltavioPay.getPayListener();
                                if (payListener != null) {
                                    // Clears the stored theme colour before reporting, as
                                    // MyWebViewClient does, so initPaymentSetup on the next screen
                                    // reads an empty colour.
                                    fPreference.setCustomColor("");
                                    payListener.onTransactionSuccess(result.getData().getTransactionNo(), "1000");
                                }
                                finish();
                            } else if (redirect.equals("1") && threedView == null) {
                                redirectUrl = result.getData().getRedirect_url();
                                if (!TextUtils.isEmpty(redirectUrl)) {
                                    webView.setVisibility(View.VISIBLE);
                                    webView.loadUrl(redirectUrl);
                                }
                            } else if (redirect.equals("2")) {
                                webView.setVisibility(View.VISIBLE);
                                // With a null base URL the generated form loads as a local page
                                // and submits itself on load; about:blank is its history entry.
                                webView.loadDataWithBaseURL(null, challengePostURL(threedView), "text/html", "utf-8", "about:blank");
                            } else {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadDataWithBaseURL(null, getPostUrl(threedView), "text/html", "utf-8", "about:blank");
                            }
                        } else {
                            sendError(getString(R.string.payment_error), result.getData().getTransactionNo(), "1001");
                            isLoading = false;
                            viewProgress.setVisibility(View.GONE);
                            finish();
                        }
                    } else {
                        sendError(getString(R.string.payment_error), result.getData().getTransactionNo(), "1001");
                        isLoading = false;
                        viewProgress.setVisibility(View.GONE);
                        finish();
                    }

                } else {
                    String txnNo = "";
                    if (result.getData() != null) {
                        txnNo = result.getData().getTransactionNo();
                        if (TextUtils.isEmpty(txnNo)) {
                            txnNo = "";
                        }
                    }
                    sendError(getString(R.string.payment_error), txnNo, "1001");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The type My web view client.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Shows the progress view each time a page starts loading, including the self-submitting
         * form pages.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            viewProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished page whose URL starts with a return prefix ends the payment. Status 1 in
            // the query reports success with 1000; any other status, or none, reports failure with
            // 1001. The activity closes even when no pay listener is set.
            if (isReturnUrl(url)) {
                webView.stopLoading();
                // The query parameters come from the WebView's current URL, not from the callback
                // argument.
                Uri uri = Uri.parse(webView.getUrl());
                FPayListener payListener = JaltavioPay.getPayListener();
                if (payListener != null) {
                    viewProgress.setVisibility(View.GONE);
                    final String status = uri.getQueryParameter("status");
                    final String txnNo = uri.getQueryParameter("transaction_no");
                    fPreference.setCustomColor("");
                    if ("1".equals(status)) {
                        payListener.onTransactionSuccess(txnNo, "1000");
                    } else {
                        payListener.onTransactionFailure(getString(R.string.transaction_failed), txnNo, "1001");
                    }
                }
                finish();
            } else {
                super.onPageFinished(view, url);
            }
            // isLoading is never set true in this class, so this line hides the progress view
            // after every page.
            viewProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        private boolean isReturnUrl(String url) {
            for (String returnUrl : RETURN_URLS) {
                if (url.startsWith(returnUrl)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Uses the server message as the error text passed to the pay listener.
     */
    private void sendPayError(FApiResult result, String ref, String error) {
        sendError(result.getMessage(), ref, error);
    }

    /**
     * Calls finish before notifying the listener. finish only schedules the close, so the listener
     * still runs while this activity exists. A missing listener just closes the screen.
     */
    private void sendError(final String errorMsg, final String ref, final String errorCode) {
        try {
            finish();
            FPayListener payListener = JaltavioPay.getPayListener();
            if (payListener != null) {
                payListener.onTransactionFailure(errorMsg, ref, errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Short toast built from a string resource id.
     */
    private void showToast(int id) {
        Toast.makeText(ActJaltavioPay.this, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show progress dialog.
     */
    public void showProgressDialog() {
        // Builds the dialog once, with a transparent wrap-content window, and reuses it. It cannot
        // be cancelled by the user, so ResponseDeleteCard or onDestroy must hide it.
        if (progressDialog == null) {
            progressDialog = new Dialog(ActJaltavioPay.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progressbar);
            ProgressBar progressBar = progressDialog.findViewById(R.id.progressBar);
            if (!TextUtils.isEmpty(customColor)) {
                customColor = FUtils.changeProgressColor(progressBar, "");
            }
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        progressDialog.setCancelable(false);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide progress dialog.
     */
    public void hideProgressDialog() {
        // Does nothing when the dialog was never built or is not showing.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
