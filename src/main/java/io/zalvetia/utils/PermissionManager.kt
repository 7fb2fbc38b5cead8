/*
 * Tells whether the app currently holds a location permission, which Location.getCurrentLocation
 * needs before reading a position.
 */
package io.zalvetia.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionManager {

    /**
     * Whether the app holds a location permission, fine or coarse.
     */
    fun checkPermission(activity: Activity): Boolean {
        // any stops at the first permission granted, so coarse location alone is enough.
        return listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
