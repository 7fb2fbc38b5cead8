/*
 * Holds an API reply that Gson fills from the JSON keys message, success and data; FRestApi sets
 * message itself when no reply text arrives.
 */
package com.jaltavio.util;

import com.jaltavio.models.ModelData;

public class FApiResult {
    private String message;

    private boolean success;

    private ModelData data;

    public boolean isSuccess() {
        return this.success;
    }

    public ModelData getData() {
        return this.data;
    }

    public boolean isDataSuccess() {
        return (this.data != null);
    }

    void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
