package com.jaltavio.core;

/**
 * Lets a list adapter hand an action (a request code and its data) back to the pay screen.
 */
public interface ActivityListener {
    void updateAction(int requestCode, Object object);
}
