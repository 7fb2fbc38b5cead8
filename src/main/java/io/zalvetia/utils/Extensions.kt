package io.zalvetia.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64
import org.json.JSONObject

@Suppress("DEPRECATION")
fun Activity.isNetworkConnected(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return manager.activeNetworkInfo?.isConnected == true
}

/** The details' JSON in Base64, as the payment request carries them. */
fun JSONObject.encode(): String = Base64.encodeToString(toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
