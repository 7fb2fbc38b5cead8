/*
 * Static helpers used across the SDK: a connectivity check, a cancel-confirmation dialog that can
 * end the payment screen and report the cancellation, null-safe dialog dismissal, null-to-empty
 * string trimming used by the request and preference classes, and progress bar tinting.
 */
package com.jaltavio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.jaltavio.JaltavioSDK.R;
import com.jaltavio.core.FPayListener;
import com.jaltavio.core.JaltavioPay;

public class FUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network or it is not connected; it uses the older
        // NetworkInfo API at every platform level.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shows the dialog at once and returns it so the caller can dismiss it later, or returns null
     * if building or showing fails. Back press and outside touches cannot cancel it, so the user
     * must choose Yes or No.
     */
    public static AlertDialog showAlertDialog(Activity activity) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(R.string.fls_con_cancel);
            alertDialogBuilder.setMessage(activity.getString(R.string.fls_alt_msg));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(R.string.fls_yes, (arg0, arg1) -> cancelTransaction(activity));

            alertDialogBuilder.setNegativeButton(R.string.fls_no, (dialog1, which) -> dialog1.dismiss());

            dialog = alertDialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    /**
     * Finishes the activity first, then tells the registered FPayListener that the transaction was
     * cancelled. A missing listener is skipped, and any exception is only printed.
     */
    private static void cancelTransaction(Activity activity) {
        try {
            activity.finish();
            FPayListener payListener = JaltavioPay.getPayListener();
            if (payListener != null)
                payListener.onTransactionCancelled("1002");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog(AlertDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Exception e){
            Log.e("Jaltavio SDK:", "dialog error");
        }
    }

    /**
     * For example, null gives "" and "  ab " gives "ab".
     */
    public static String clearNull(String str) {
        if (str == null)
            return "";
        return str.trim();
    }

    /**
     * An empty value falls back to the default colour, and the colour string used is returned. If
     * the value cannot be parsed, the catch returns it unchanged without tinting; a null value
     * returns null.
     */
    public static String changeProgressColor(ProgressBar pb, String value) {
        try {
            String defaultColor = "#1654C3";

            if (value.isEmpty()) {
                value = defaultColor;
            }

            Drawable progressDrawable = pb.getIndeterminateDrawable();
            // BlendModeColorFilter exists only from API 29, so older devices use the PorterDuff
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BlendModeColorFilter filter = new BlendModeColorFilter(Color.parseColor(value), BlendMode.SRC_IN);
                progressDrawable.setColorFilter(filter);
            } else {
                progressDrawable.setColorFilter(Color.parseColor(value), PorterDuff.Mode.SRC_IN);
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }
}
