package com.jaltavio.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jaltavio.models.InitData;
import com.jaltavio.models.OrderData;
import com.jaltavio.util.FUtils;

public class JaltavioPay {

    /**
     * One handler is shared by the whole process. Every call below except getPayListener and
     * getContext does nothing until init has succeeded.
     */
    private static PayHandler handler;

    /**
     * Initialize Jaltavio SDK
     *
     * @param mContext Context that used to display the <code>activity</code>
     */
    public static void init(@NonNull Context mContext, InitData initData) {
        if (mContext == null) {
            JaltavioLog.v("Context should not be null");
            return;
        }

        // A blank merchant key aborts init. The previous handler, or null on the first call, is
        // left untouched, so later calls keep logging "not initialized".
        if (FUtils.clearNull(initData.getMerchantKey()).isEmpty()) {
            JaltavioLog.v("Merchant Key should not be empty");
            return;
        }

        // A repeated init overwrites the stored key and custom colour on the instance
        // PayHandler.getInstance returns.
        handler = PayHandler.getInstance(mContext);
        handler.storeSecretKey(initData.getMerchantKey());
        handler.storeCustomColor(initData.getCustomColor());
    }

    /**
     * Add a <code>FPayListener()</code> to listen payment status
     */
    public static void setPaymentListener(FPayListener listener) {
        if (handler == null) {
            JaltavioLog.needInit();
            return;
        }
        handler.setPayListener(listener);
    }

    /**
     * To Make the Payment
     *
     * @param orderData {@link OrderData} of the order to pay.
     */
    public static void makePayment(@NonNull OrderData orderData) {
        if (handler == null) {
            JaltavioLog.needInit();
            return;
        }

        // @NonNull is only an annotation and is not enforced at runtime. A null order is therefore
        // checked here and logged, not passed on.
        if (orderData == null) {
            JaltavioLog.v("Builder or Order Data is null");
            return;
        }

        handler.makePayment(orderData);
    }

    /**
     * To make payment using a reference token
     *
     * @param referenceToken Reference token of the order.
     */
    public static void makePaymentWithReferenceToken(@NonNull String referenceToken) {
        if (handler == null) {
            JaltavioLog.needInit();
            return;
        }

        if (referenceToken == null) {
            JaltavioLog.v("Reference token is null");
            return;
        }

        handler.makePaymentWithReferenceToken(referenceToken);
    }

    /**
     * Return the added <code>FPayListener</code> reference
     */
    public static FPayListener getPayListener() {
        // Returns null rather than logging when init has not run, so callers must handle null.
        if (handler == null) {
            return null;
        }
        return handler.getPayListener();
    }

    /**
     * Clear user stored data
     */
    public static void clearUserData() {
        try {
            if (handler == null) {
                JaltavioLog.needInit();
                return;
            }
            handler.clearUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To get the context
     *
     */
    public static Context getContext() {
        // Requires a successful init first, because a null handler makes this throw.
        return handler.getContext();
    }
}
