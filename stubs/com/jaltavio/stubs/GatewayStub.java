/*
 * Stand-in for the payment gateway that FRestApi calls (BASE_URL + "web/..."). It keeps orders,
 * saved cards and transactions in memory and computes each answer from the request. It stands in
 * for a billing service: a payment is answered unpaid (data.success "0") until a test's own call
 * to setOutcome approves it, directly or through one of the 3-D Secure answers, whose pages send
 * the browser on to the pay screen's return URL.
 */
package com.jaltavio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GatewayStub extends StubServer {

    /** How a valid payment is answered. */
    public enum Outcome { UNPAID, APPROVED, THREED_REDIRECT, THREED_CHALLENGE, THREED_FORM }

    static final String INVALID_SETTINGS = "Invalid Integration settings! Kindly check both jaltavio "
            + "merchant application settings and your integration keys";
    static final String INVALID_TOKEN = "Unauthorized access/Invalid reference token";
    static final String RETURN_URL = "https://www.payments.example/success";

    private final Set<String> merchantKeys = new HashSet<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, List<JsonObject>> cards = new HashMap<>();
    /** transaction_no to its status: "0" unpaid or declined, "1" paid, "pending" in 3-D Secure. */
    private final Map<String, String> transactions = new LinkedHashMap<>();
    private Outcome outcome = Outcome.UNPAID;
    private JsonObject lastPaymentRequest;
    private int counter;

    public GatewayStub(String... merchantKeys) {
        this.merchantKeys.addAll(List.of(merchantKeys));
    }

    public synchronized void setOutcome(Outcome outcome) {
        this.outcome = outcome;
    }

    public synchronized Map<String, String> transactions() {
        return new LinkedHashMap<>(transactions);
    }

    public synchronized JsonObject lastPaymentRequest() {
        return lastPaymentRequest;
    }

    public synchronized List<JsonObject> savedCards(String customerReference) {
        return new ArrayList<>(cards.getOrDefault(customerReference, List.of()));
    }

    /**
     * What initialize-setup does for a merchant's server: keeps the order and gives its reference
     * token, or null for an unknown merchant key.
     */
    public synchronized String createOrder(String merchantKey, JsonObject order) {
        if (!merchantKeys.contains(merchantKey)) {
            return null;
        }
        String token = "ref-" + UUID.randomUUID();
        orders.put(token, order.deepCopy());
        return token;
    }

    @Override
    synchronized void handle(HttpExchange exchange, String path) throws IOException {
        switch (path) {
            case "/web/initialize-setup":
                initializeSetup(exchange);
                break;
            case "/web/get-access-request":
                accessRequest(exchange);
                break;
            case "/web/card/bin-verify":
                binVerify(exchange);
                break;
            case "/web/payment-request":
                paymentRequest(exchange);
                break;
            case "/web/card/delete":
                deleteCard(exchange);
                break;
            case "/3ds/redirect":
                finishThreed(exchange, fields(exchange.getRequestURI().getRawQuery()).get("transaction_no"));
                break;
            case "/3ds/challenge":
                String creq = fields(body(exchange)).getOrDefault("creq", "");
                finishThreed(exchange, new String(Base64.getDecoder().decode(creq), StandardCharsets.UTF_8));
                break;
            case "/3ds/acs":
                Map<String, String> form = fields(body(exchange));
                redirect(exchange, form.get("TermUrl") + "?MD=" + URLEncoder.encode(form.get("MD"), StandardCharsets.UTF_8));
                break;
            case "/3ds/term":
                finishThreed(exchange, fields(exchange.getRequestURI().getRawQuery()).get("MD"));
                break;
            default:
                sendJson(exchange, 404, failure("Not found"));
        }
    }

    private void initializeSetup(HttpExchange exchange) throws IOException {
        String token = createOrder(exchange.getRequestHeaders().getFirst("merchant_key"), jsonBody(exchange));
        if (token == null) {
            sendJson(exchange, 200, failure(INVALID_SETTINGS));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("reference_token", token);
        sendJson(exchange, 200, success("Order created", data));
    }

    private void accessRequest(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("reference_token");
        JsonObject order = token == null ? null : orders.get(token);
        if (order == null) {
            sendJson(exchange, 200, failure(INVALID_TOKEN));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("reference_token", token);
        String amount = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(text(order, "transaction_amount", "0")));
        data.addProperty("transaction_amount", amount);
        data.addProperty("payable_amount_in_sender_currency", amount);
        data.addProperty("sender_currency", text(order, "currency", ""));
        data.addProperty("customer_name", text(order, "customer_name", ""));
        data.addProperty("customer_email", text(order, "customer_email", ""));
        data.addProperty("customer_mobile", text(order, "customer_mobile", ""));
        data.addProperty("customer_phone_code", text(order, "customer_phone_code", ""));
        data.addProperty("customer_address", text(order, "customer_address", ""));
        data.addProperty("customer_city", text(order, "customer_city", ""));
        data.addProperty("billing_state", text(order, "billing_state", ""));
        data.addProperty("billing_country", text(order, "billing_country", ""));
        data.addProperty("billing_postal_code", text(order, "billing_postal_code", ""));
        String reference = text(order, "customer_unique_identifier", "");
        data.addProperty("customer_unique_reference", reference);
        data.addProperty("customer_address_id", reference.isEmpty() ? "" : "addr-" + reference);
        data.addProperty("payload_option", text(order, "payload_option", ""));
        JsonObject merchant = new JsonObject();
        merchant.addProperty("theme_color", "");
        data.add("merchant", merchant);
        JsonArray list = new JsonArray();
        for (JsonObject card : cards.getOrDefault(reference, List.of())) {
            JsonObject shown = card.deepCopy();
            shown.remove("cvv");
            list.add(shown);
        }
        data.add("customer_card_list", list);
        sendJson(exchange, 200, success("Access granted", data));
    }

    private void binVerify(HttpExchange exchange) throws IOException {
        String bin = text(jsonBody(exchange), "card_bin", "");
        JsonObject answer = new JsonObject();
        String brand = bin.matches("\\d{6,8}") ? brand(bin) : null;
        answer.addProperty("success", brand != null);
        answer.addProperty("message", brand != null ? "Bin verified: " + brand : "Bin response");
        sendJson(exchange, 200, answer);
    }

    private void paymentRequest(HttpExchange exchange) throws IOException {
        JsonObject request = jsonBody(exchange);
        lastPaymentRequest = request;
        JsonObject order = request.has("order") ? request.getAsJsonObject("order") : new JsonObject();
        JsonObject card = order.has("card") ? order.getAsJsonObject("card") : new JsonObject();
        JsonObject payment = order.has("payment") ? order.getAsJsonObject("payment") : new JsonObject();
        JsonObject transaction = order.has("transaction") ? order.getAsJsonObject("transaction") : new JsonObject();
        JsonObject stored = orders.get(text(transaction, "reference_token", ""));
        if (stored == null) {
            sendJson(exchange, 200, failure(INVALID_TOKEN));
            return;
        }
        String reference = text(stored, "customer_unique_identifier", "");
        String cvv = text(card, "card_cvv", "");
        String number = text(card, "card_number", "");
        boolean valid;
        if ("Yes".equals(text(payment, "pay_via_saved", ""))) {
            String cardToken = text(payment, "card_customer_token", "");
            valid = cards.getOrDefault(reference, List.of()).stream()
                    .anyMatch(saved -> cardToken.equals(text(saved, "card_customer_token", ""))
                            && cvv.equals(text(saved, "cvv", "")));
        } else {
            valid = luhn(number) && validExpiry(text(card, "card_exp", "")) && cvv.matches("\\d{3,4}");
        }
        String transactionNo = "TXN" + (100001 + counter++);
        JsonObject data = new JsonObject();
        data.addProperty("transaction_no", transactionNo);
        if (!valid || outcome == Outcome.UNPAID) {
            transactions.put(transactionNo, "0");
            data.addProperty("success", "0");
            sendJson(exchange, 200, success(valid ? "Payment not approved" : "Invalid card details", data));
            return;
        }
        if (!number.isEmpty() && "Yes".equals(text(card, "card_save", "")) && !reference.isEmpty()) {
            saveCard(reference, number, card);
        }
        data.addProperty("success", "1");
        JsonObject view = new JsonObject();
        switch (outcome) {
            case APPROVED:
                transactions.put(transactionNo, "1");
                data.addProperty("threed_secure", "0");
                break;
            case THREED_REDIRECT:
                data.addProperty("threed_secure", "1");
                data.addProperty("redirect_url", url() + "3ds/redirect?transaction_no=" + transactionNo);
                break;
            case THREED_CHALLENGE:
                data.addProperty("threed_secure", "2");
                view.addProperty("acs_url", url() + "3ds/challenge");
                view.addProperty("c_req", Base64.getEncoder().encodeToString(transactionNo.getBytes(StandardCharsets.UTF_8)));
                data.add("threed_view", view);
                break;
            default:
                data.addProperty("threed_secure", "3");
                view.addProperty("acs_url", url() + "3ds/acs");
                view.addProperty("acs_page_req", "pareq-" + transactionNo);
                view.addProperty("acs_md", transactionNo);
                view.addProperty("temp_url", URLEncoder.encode(url() + "3ds/term", StandardCharsets.UTF_8));
                data.add("threed_view", view);
                break;
        }
        if (outcome != Outcome.APPROVED) {
            transactions.put(transactionNo, "pending");
        }
        sendJson(exchange, 200, success("Payment processed", data));
    }

    private void saveCard(String reference, String number, JsonObject card) {
        JsonObject saved = new JsonObject();
        saved.addProperty("id", "card-" + (counter + 1));
        saved.addProperty("card_no", number.substring(number.length() - 4));
        saved.addProperty("card_type", brand(number));
        saved.addProperty("customer_unique_reference", reference);
        saved.addProperty("card_customer_token", "tok-" + UUID.randomUUID());
        saved.addProperty("card_customer_email", reference + "@cards.example");
        saved.addProperty("card_customer_password", UUID.randomUUID().toString());
        saved.addProperty("cvv", text(card, "card_cvv", ""));
        cards.computeIfAbsent(reference, key -> new ArrayList<>()).add(saved);
    }

    private void deleteCard(HttpExchange exchange) throws IOException {
        JsonObject request = jsonBody(exchange);
        List<JsonObject> list = cards.getOrDefault(text(request, "customer_unique_reference", ""), new ArrayList<>());
        boolean removed = list.removeIf(card -> text(card, "id", "").equals(text(request, "card_id", ""))
                && text(card, "card_customer_token", "").equals(text(request, "card_customer_token", "")));
        if (!removed) {
            sendJson(exchange, 200, failure("Card not found"));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("reference_token", exchange.getRequestHeaders().getFirst("reference_token"));
        sendJson(exchange, 200, success("Card deleted successfully", data));
    }

    /** The last 3-D Secure page: the transaction is paid and the browser goes to the return URL. */
    private void finishThreed(HttpExchange exchange, String transactionNo) throws IOException {
        String status = "pending".equals(transactions.get(transactionNo)) ? "1" : "0";
        if (transactions.containsKey(transactionNo)) {
            transactions.put(transactionNo, status);
        }
        redirect(exchange, RETURN_URL + "?status=" + status + "&transaction_no="
                + URLEncoder.encode(String.valueOf(transactionNo), StandardCharsets.UTF_8));
    }

    private static String brand(String number) {
        if (number.startsWith("4")) {
            return "visa";
        } else if (number.matches("5[1-5].*") || number.matches("2(2[2-9]|[3-6]\\d|7[01]|720).*")) {
            return "master";
        } else if (number.matches("3[47].*")) {
            return "amex";
        } else if (number.matches("(6011|65).*")) {
            return "discover";
        } else if (number.matches("35.*")) {
            return "jcb";
        }
        return null;
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** The pay screen sends the expiry as YYMM. */
    private static boolean validExpiry(String yymm) {
        if (!yymm.matches("\\d{4}")) {
            return false;
        }
        int month = Integer.parseInt(yymm.substring(2));
        return month >= 1 && month <= 12
                && !YearMonth.of(2000 + Integer.parseInt(yymm.substring(0, 2)), month).isBefore(YearMonth.now());
    }

    private static String text(JsonObject object, String name, String fallback) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? fallback : element.getAsString();
    }

    private static JsonObject success(String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }
}
