/*
 * Single-method source that builds a JSON value and may throw JSONException.
 */
package io.seon.androidsdk.service;

import org.json.JSONException;

public interface JsonSource {

    Object produce() throws JSONException;
}
