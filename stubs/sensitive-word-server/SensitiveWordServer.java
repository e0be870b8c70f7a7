/*
 * Stand-in for the sensitive-word service (its server cannot be had here): a small HTTP server that answers
 * POST /sensitive/v1/text/check and /sensitive/v1/image/check. It reads the form the client sends (ENCODE_DATA:
 * the request JSON through the native bridge's encoding, then the payload's Base64), checks the "text" (or
 * "img") against the word list it was started with, and answers
 * {"code":"200","msg":"success","data":{"levelFlag":<listed word found>,"requestId":"..."}}.
 *
 * Start: java stubs/sensitive-word-server/SensitiveWordServer.java <port> <word-list file, one word a line>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SensitiveWordServer {
    private static final Pattern PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern ESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");

    public static void main(String[] args) throws IOException {
        List<String> words = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8).stream()
                .map(w -> w.trim().toLowerCase(Locale.ROOT)).filter(w -> !w.isEmpty()).collect(Collectors.toList());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/sensitive/v1/text/check", exchange -> check(exchange, "text", words));
        server.createContext("/sensitive/v1/image/check", exchange -> check(exchange, "img", words));
        server.start();
        System.out.println("listening on " + args[0]);
    }

    private static void check(HttpExchange exchange, String field, List<String> words) throws IOException {
        String answer;
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String bridged = new String(Base64.getDecoder().decode(form.get("ENCODE_DATA")), StandardCharsets.UTF_8);
            String json = new String(Base64.getDecoder().decode(bridged), StandardCharsets.UTF_8);
            Map<String, String> params = parseFlatJson(json);
            String value = params.getOrDefault(field, "").toLowerCase(Locale.ROOT);
            boolean listed = words.stream().anyMatch(value::contains);
            answer = "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":" + listed
                    + ",\"requestId\":\"" + UUID.randomUUID() + "\"}}";
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"code\":\"400\",\"msg\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The request JSON is one flat object of strings. */
    private static Map<String, String> parseFlatJson(String json) {
        Map<String, String> values = new HashMap<>();
        Matcher pair = PAIR.matcher(json);
        while (pair.find()) {
            values.put(unescape(pair.group(1)), unescape(pair.group(2)));
        }
        return values;
    }

    private static String unescape(String text) {
        Matcher escape = ESCAPE.matcher(text);
        StringBuilder out = new StringBuilder();
        while (escape.find()) {
            String code = escape.group(1);
            char c = code.length() == 5 ? (char) Integer.parseInt(code.substring(1), 16)
                    : code.charAt(0) == 'n' ? '\n' : code.charAt(0) == 't' ? '\t' : code.charAt(0);
            escape.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(c)));
        }
        escape.appendTail(out);
        return out.toString();
    }
}
