package io.zalvetia.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.LocationManager

/**
 * Reads the last known location; the caller checks the permission first.
 */
class Location(private val activity: Activity) {

    @SuppressLint("MissingPermission")
    fun getCurrentLocation() {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        for (provider in manager.getProviders(true)) {
            val location = manager.getLastKnownLocation(provider)
            if (location != null) {
                lastKnown = location
                return
            }
        }
    }

    companion object {
        /** Kept for the device details; null until a location is known. */
        var lastKnown: android.location.Location? = null
    }
}
