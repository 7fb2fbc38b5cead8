/*
 * Stand-in for the IP-location service that FAddressRestApi calls (ADDRESS_DETAILS_URL +
 * "json?key=..."). It looks the caller's address up in the table it is given: found, it answers
 * status "success" with city, countryCode, zip and regionName; not found, status "fail".
 */
package com.jaltavio.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class IpLocationStub extends StubServer {

    private final Map<String, JsonObject> table = new HashMap<>();

    /** Adds the address of a caller: city, alpha-2 country code, ZIP and region. */
    public IpLocationStub add(String ip, String city, String countryCode, String zip, String regionName) {
        JsonObject place = new JsonObject();
        place.addProperty("city", city);
        place.addProperty("countryCode", countryCode);
        place.addProperty("zip", zip);
        place.addProperty("regionName", regionName);
        table.put(ip, place);
        return this;
    }

    @Override
    void handle(HttpExchange exchange, String path) throws IOException {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        JsonObject place = table.get(ip);
        boolean found = place != null && path.equals("/json")
                && fields(exchange.getRequestURI().getRawQuery()).containsKey("key");
        JsonObject answer = found ? place.deepCopy() : new JsonObject();
        answer.addProperty("status", found ? "success" : "fail");
        answer.addProperty("query", ip);
        sendJson(exchange, 200, answer);
    }
}
