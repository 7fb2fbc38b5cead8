/*
 * One entry of the state and province lists: a short postal code and its display name, fixed once
 * built.
 */
package com.jaltavio.core;

class State {
    private final String code;
    private final String name;

    State(String code, String name) {
        this.code = code;
        this.name = name;
    }

    String getCode() {
        return code;
    }

    String getName() {
        return name;
    }
}
