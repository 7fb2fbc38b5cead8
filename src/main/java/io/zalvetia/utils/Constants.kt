package io.zalvetia.utils

/**
 * Shared state of the Zalvetia client. The key service's base URL is a setting: the system
 * property "zalvetia.base.url", the service's own address by default.
 */
object Constants {
    var key: String? = null
    var ipAddress: String = ""

    val baseUrl: String
        get() = System.getProperty("zalvetia.base.url", "https://api.zalvetia.com/")
}
