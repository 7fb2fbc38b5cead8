package com.jaltavio.core;

/**
 * The host app's listener for the outcome of a payment. Codes: 1000 paid, 1001 payment failed,
 * 1002 cancelled, 1003 settings, 1004 token, 1005 other, 1006 order data.
 */
public interface FPayListener {
    void onTransactionSuccess(String transactionNo, String code);

    void onTransactionFailure(String message, String transactionNo, String code);

    void onTransactionCancelled(String code);
}
