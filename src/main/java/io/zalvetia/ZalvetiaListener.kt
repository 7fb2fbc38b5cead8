/*
 * Receives either the encoded details string or a failure message.
 */
package io.zalvetia

interface ZalvetiaListener {
    fun onSuccess(data: String)
    fun onFailure(message: String)
}
