package io.zalvetia.core

import android.app.Activity
import android.os.Build
import io.zalvetia.utils.Constants
import io.zalvetia.utils.Location
import org.json.JSONObject

/**
 * The device's details: model, OS version, the IP the key service saw, and the location when known.
 */
fun getDetails(activity: Activity): JSONObject {
    val details = JSONObject()
    details.put("package", activity.packageName)
    details.put("manufacturer", Build.MANUFACTURER)
    details.put("model", Build.MODEL)
    details.put("os_version", Build.VERSION.RELEASE)
    details.put("sdk_int", Build.VERSION.SDK_INT)
    details.put("ip_address", Constants.ipAddress)
    Location.lastKnown?.let {
        details.put("latitude", it.latitude)
        details.put("longitude", it.longitude)
    }
    return details
}
