/*
 * Checks the API key with a remote service and, only when the service reports it verified, passes
 * encoded device details to the listener. Construction stores the key in shared Constants and,
 * when permission is granted, starts a location fetch. getDeviceDetails runs local checks, then
 * launches a main-dispatcher coroutine that records the returned IP address.
 */
package io.zalvetia

import android.app.Activity
import io.zalvetia.core.getDetails
import io.zalvetia.network.ApiClient
import io.zalvetia.utils.Constants
import io.zalvetia.utils.Location
import io.zalvetia.utils.PermissionManager
import io.zalvetia.utils.encode
import io.zalvetia.utils.isNetworkConnected
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.IOException

class Zalvetia(private val activity: Activity,key: String) {

    /**
     * Listener callbacks from the launched coroutine run on the main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        // The key lives in shared state, so a later instance's key replaces this one for all
        // callers.
        Constants.key = key
        if (PermissionManager().checkPermission(activity)) {
            val loc = Location(activity)
            loc.getCurrentLocation()
        }
    }

    fun getDeviceDetails(listener: ZalvetiaListener) {
        if(activity==null){
            listener.onFailure("Need to be initialized")
            return
        }
        if (Constants.key.isNullOrEmpty()) {
            listener.onFailure("Invalid Api Key")
            return
        }
        if (!activity.isNetworkConnected()) {
            listener.onFailure("No Internet")
            return
        }

        scope.launch {
            // A network failure (timeout, refused or dropped connection) fails the call, as an
            // unreadable error body does.
            val response = try {
                ApiClient.getClient.isValidApiKey(Constants.key.toString())
            } catch (e: IOException) {
                listener.onFailure("Something went wrong")
                return@launch
            }
            if (response.isSuccessful) {
                // This is saved even if verification then fails, and a missing field yields an
                // empty string.
                Constants.ipAddress= response.body()?.data?.ip_address?:""
                if (response.body() != null && response.body()!!.data?.is_verified==true) {
                    listener.onSuccess(getDetails(activity).encode())
                } else {
                    listener.onFailure("Invalid Api Key")
                }
            } else {
                try {
                    // A missing error body becomes the text "null", which JSONObject rejects, so
                    // the generic message is reported.
                    val errorObj =
                        JSONObject(response.errorBody()?.string().toString())
                    listener.onFailure(errorObj.getString("message").toString())

                } catch (e: Exception) {
                    listener.onFailure("Something went wrong")
                }
            }
        }
    }

}
