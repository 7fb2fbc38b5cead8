/*
 * Stand-in for the Zalvetia key service that io.zalvetia's ApiClient calls ("validate-key?key=...").
 * It is a licence check, so this stand-in always refuses, whatever the key: 401 with a message.
 */
package com.jaltavio.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class ZalvetiaKeyStub extends StubServer {

    @Override
    void handle(HttpExchange exchange, String path) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", "Api key refused");
        sendJson(exchange, 401, answer);
    }
}
