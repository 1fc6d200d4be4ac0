/*
 * Stand-in for the SDK's report, activation and switch server, which cannot be had here.
 * A small working server on 127.0.0.1: it decodes the "data" form field of each POST the way the
 * app encodes it (Base64, then CipherUtil's cipher with KeyProvider's key), prints the JSON, and
 * answers as the app expects: {"status":"1"} to reports and activations, the switch fields it was
 * started with to a switch request, and a Date header on every answer (the app's server time).
 *
 * Run after `mvn -B test` (or `mvn -B compile`), from the project's root:
 *   java -cp target/classes stubs/StubServer.java 8089 status=1 crash_switch=1 anrSwitch=0 app_collect=1
 */

import com.jalnoren.aiolos.crypto.CipherUtil;
import com.jalnoren.aiolos.util.KeyProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Map<String, String> switches = new LinkedHashMap<>();
        for (String name : new String[]{"status", "crash_switch", "anrSwitch", "app_collect"}) {
            switches.put(name, "0");
        }
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            switches.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        StringBuilder switchAnswer = new StringBuilder("{");
        for (Map.Entry<String, String> entry : switches.entrySet()) {
            switchAnswer.append(switchAnswer.length() > 1 ? "," : "")
                    .append('"').append(entry.getKey()).append("\":\"").append(entry.getValue()).append('"');
        }
        final String switchJson = switchAnswer.append('}').toString();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = "{}";
            if ("POST".equals(exchange.getRequestMethod())) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("[stub] POST " + path + " " + decode(form));
                answer = path.endsWith("/switch") ? switchJson : "{\"status\":\"1\"}";
            } else {
                System.out.println("[stub] " + exchange.getRequestMethod() + " " + path + " (server time)");
            }
            reply(exchange, answer);
        });
        server.start();
        System.out.println("[stub] listening on http://127.0.0.1:" + port + " switches " + switchJson);
    }

    /**
     * The JSON in the form's "data" field.
     */
    static String decode(String form) {
        try {
            for (String field : form.split("&")) {
                if (field.startsWith("data=")) {
                    String data = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
                    Cipher cipher = Cipher.getInstance(CipherUtil.TRANSFORMATION);
                    cipher.init(Cipher.DECRYPT_MODE,
                            new SecretKeySpec(KeyProvider.getKey().getBytes(StandardCharsets.UTF_8), "AES"));
                    return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
                }
            }
            return "(no data field) " + form;
        } catch (Exception e) {
            return "(undecodable: " + e + ") " + form;
        }
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Date",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
