package com.telnebex.paygate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TelneBex pay gate, the billing service the purchase flow
 * talks to: a small HTTP server on loopback that answers TelneBexRequest's
 * calls with the XML TelneBexResponse reads. It opens a transaction for a call
 * that brings none, prices it from its own table, and accepts a password only
 * when its caller in the same JVM (a test) has called accept() for that
 * transaction; without such a call nothing is ever paid.
 * Start: java com.telnebex.paygate.PayGate PORT
 */
public class PayGate implements HttpHandler {

    /** country: cost, currency */
    private static final String[][] PRICES = {
        {"DE", "0.99", "EUR"}, {"FR", "0.99", "EUR"}, {"ES", "0.99", "EUR"}, {"IT", "0.99", "EUR"},
        {"UK", "0.79", "GBP"}, {"RU", "59", "RUB"}, {"PL", "3.69", "PLN"}, {"UA", "19", "UAH"},
    };
    private static final String[] OTHER_PRICE = {"", "1.29", "USD"};
    private static final String SMS_NUMBER = "7373";
    private static final int ACCEPTED = 4, REFUSED = 3, OPEN = 1;

    private final HttpServer server;
    /** transaction id: the password accepted for it */
    private final Map<String, String> accepted = new HashMap<>();
    private int transactions;

    public PayGate(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PayGate gate = new PayGate(Integer.parseInt(args[0]));
        System.out.println("pay gate stand-in at " + gate.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS service's part: the password it sent back for this transaction. */
    public synchronized void accept(String transId, String password) {
        accepted.put(transId, password);
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = answer(query).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(Map<String, String> query) {
        String transId = query.get("trans_id");
        if (transId == null) {
            transId = "T" + (++transactions);
        }
        String password = query.get("password");
        int code = OPEN;
        if (password != null) {
            code = password.equals(accepted.get(transId)) ? ACCEPTED : REFUSED;
        }
        String country = query.get("country");
        String[] price = OTHER_PRICE;
        for (String[] row : PRICES) {
            if (row[0].equals(country)) {
                price = row;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<widget_api>");
        xml.append("<status>").append(element("code", String.valueOf(code))).append("</status><data>");
        xml.append(element("pricing", price[1] + " " + price[2])).append(element("currency", price[2]))
            .append(element("cost", price[1])).append(element("country", country))
            .append(element("trans_id", transId)).append("</data><flow>");
        xml.append(element("step_1", "Send an SMS with the text PAY " + transId + " to " + SMS_NUMBER + "."))
            .append(element("step_2", "The password comes back by SMS; the SMS costs " + price[1] + " " + price[2] + "."))
            .append(element("step_3", "Password from the SMS:"))
            .append(element("step_4_error", "The password is wrong. Check the SMS and try again."))
            .append(element("step_4_complete", "Thank you: the full game is yours."))
            .append(element("info_terms_text", "The price is charged once to your phone bill.<br>"
                + "Ask your operator about the cost of sending an SMS.<br/>Payments are not refunded."));
        return xml.append("</flow></widget_api>\n").toString();
    }

    private static String element(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return result;
    }
}
