/*
 * Stand-in for the Piano servers and the OIDC sign-in service, part of the stub server
 * (StubServer mounts it on /piano/ and /oidc/). Answers are computed from the requests and
 * stubs/data/piano.json (rules, templates, users):
 *
 *  Piano Composer (-Dpiano.composer.host = http://127.0.0.1:8099/piano/composer)
 *   POST /piano/composer/xbuilder/experience/load   {aid, tags, customVariables}: the events of
 *                                                   the first rule that matches (showTemplate,
 *                                                   meterActive/meterExpired, nonSite)
 *   POST /piano/composer/api/v3/conversion/log/close  a template closed (counted)
 *   GET  /piano/template/<templateId>?trackingId=..   the template page (links to the app's routes;
 *                                                   no close: every template guards a premium story)
 *  Entitlement (remote-config "Piano": entitlement_ghost, entitlement_c1)
 *   POST /piano/entitlement/ghost                   anonymous: a JWT without premium
 *   GET  /piano/entitlement?tenant=..[&c1uid=..]    Bearer id token of this server: the user's JWT;
 *                                                   no token: the anonymous JWT; a wrong one: 401
 *  OIDC (remote-config "oidc_config")
 *   GET  /oidc/authorize?redirect_uri&state&code_challenge[&email&password]   the sign-in form;
 *                                                   with a user's credentials 302 to
 *                                                   redirect_uri?code=..&state=..
 *   POST /oidc/token                                authorization_code (a code it issued, with its
 *                                                   challenge and redirect), refresh_token (one it
 *                                                   issued, rotated), c1_*_session_id (a C1 session
 *                                                   linked to a user); else 400
 *   GET  /oidc/logout?post_logout_redirect_uri=..   302 to the redirect
 *
 * No request gets paid access: every entitlement says premium, adfree and epaper false.
 */
package ch.valneza.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class PianoServer {

    private final Path dataDir;
    /** Signs the tokens this server issues (HS256); a new key per run. */
    private final byte[] signingKey = new byte[32];
    /** Authorization codes issued and not yet used: code -> [email, code challenge, redirect uri]. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Refresh tokens issued and not yet used: token -> email. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Id tokens issued: token -> email. */
    private final Map<String, String> idTokens = new ConcurrentHashMap<>();
    /** Article views the meter counted in this run. */
    private final AtomicInteger meteredViews = new AtomicInteger();
    /** Templates closed in this run. */
    final AtomicInteger closes = new AtomicInteger();

    PianoServer(Path dataDir) {
        this.dataDir = dataDir;
        new SecureRandom().nextBytes(signingKey);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = query(exchange.getRequestURI());
            if (path.equals("/piano/composer/xbuilder/experience/load") && method.equals("POST")) {
                send(exchange, 200, experience(readBody(exchange), base(exchange)));
            } else if (path.equals("/piano/composer/api/v3/conversion/log/close") && method.equals("POST")) {
                closes.incrementAndGet();
                send(exchange, 200, new JsonObject());
            } else if (path.startsWith("/piano/template/")) {
                sendHtml(exchange, 200, template(path.substring("/piano/template/".length()), exchange));
            } else if (path.equals("/piano/entitlement/ghost") && method.equals("POST")) {
                JsonObject body = readBody(exchange);
                send(exchange, 200, entitlement(str(body, "serviceId"), null, str(body, "hasSubscription")));
            } else if (path.equals("/piano/entitlement")) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String email = auth == null ? null : idTokens.get(auth.replaceFirst("^Bearer ", ""));
                if (auth != null && email == null) sendError(exchange, 401, "Unknown id token");
                else send(exchange, 200, entitlement(query.get("tenant"), email, null));
            } else if (path.equals("/oidc/authorize")) {
                authorize(exchange, query);
            } else if (path.equals("/oidc/token") && method.equals("POST")) {
                // The token request is read as a JSON body, whereas OAuth token endpoints take
                // form-encoded parameters; a form post is answered 400 here.
                token(exchange, readBody(exchange));
            } else if (path.equals("/oidc/logout")) {
                redirect(exchange, query.get("post_logout_redirect_uri"));
            } else {
                sendError(exchange, 404, "Unknown path " + path);
            }
        } catch (IllegalArgumentException e) {
            sendError(exchange, 400, e.getMessage());
        } catch (Exception e) {
            sendError(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Composer

    /**
     * The first rule of piano.json whose tag the request holds and whose condition on a custom
     * variable holds ("not": the variable is missing or another value) gives the events.
     */
    private JsonObject experience(JsonObject request, String base) throws IOException {
        JsonObject data = data();
        if (!data.get("aid").getAsString().equals(str(request, "aid"))) {
            throw new IllegalArgumentException("Unknown aid " + str(request, "aid"));
        }
        JsonArray tags = request.has("tags") ? request.getAsJsonArray("tags") : new JsonArray();
        JsonObject vars = request.has("customVariables") ? request.getAsJsonObject("customVariables") : new JsonObject();
        JsonArray events = new JsonArray();
        String executionId = UUID.randomUUID().toString();
        for (JsonElement element : data.getAsJsonArray("rules")) {
            JsonObject rule = element.getAsJsonObject();
            if (!tags.contains(rule.get("tag"))) continue;
            if (rule.has("not")) {
                JsonObject not = rule.getAsJsonObject("not");
                if (not.get("value").getAsString().equals(str(vars, not.get("customVar").getAsString()))) continue;
            }
            JsonObject event = new JsonObject();
            event.addProperty("experienceId", rule.get("experienceId").getAsString());
            event.addProperty("executionId", executionId);
            event.addProperty("trackingId", UUID.randomUUID().toString());
            if (rule.has("template")) {
                String id = rule.get("template").getAsString();
                JsonObject template = data.getAsJsonObject("templates").getAsJsonObject(id);
                event.addProperty("eventType", "showTemplate");
                event.addProperty("templateId", id);
                event.addProperty("templateVariantId", str(template, "variant"));
                event.addProperty("showCloseButton", false);
                event.addProperty("url", base + "/piano/template/" + id + "?trackingId=" + event.get("trackingId").getAsString());
            } else if (rule.has("meter")) {
                int max = rule.get("maxViews").getAsInt();
                int views = meteredViews.incrementAndGet();
                event.addProperty("eventType", views <= max ? "meterActive" : "meterExpired");
                event.addProperty("meterName", rule.get("meter").getAsString());
                event.addProperty("views", views);
                event.addProperty("viewsLeft", Math.max(0, max - views));
                event.addProperty("maxViews", max);
                event.addProperty("totalViews", views);
            } else {
                event.addProperty("eventType", "nonSite");
            }
            events.add(event);
            break;
        }
        JsonObject answer = new JsonObject();
        answer.add("events", events);
        return answer;
    }

    /**
     * The template page: its text and the links of the app's routes, in piano.json's words. No close:
     * the templates guard premium stories, which a reader leaves by back, a login or the offers.
     */
    private String template(String id, HttpExchange exchange) throws IOException {
        JsonObject data = data();
        JsonObject template = data.getAsJsonObject("templates").getAsJsonObject(id);
        if (template == null) throw new IllegalArgumentException("Unknown template " + id);
        String entitlement = exchange.getRequestHeaders().getFirst("x-app-entitlement-token");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>")
                .append(str(template, "title")).append("</title></head><body class=\"overlay-holder\">")
                .append("<h1>").append(str(template, "title")).append("</h1><p>").append(str(template, "text")).append("</p>")
                .append("<p id=\"entitlement\">").append(str(data.getAsJsonObject("entitlement"), entitlement == null || entitlement.isEmpty() ? "none" : "token")).append("</p>");
        for (String route : new String[] {"login", "register", "in-app-offers", "home"}) {
            html.append("<a id=\"").append(route).append("\" href=\"disco://").append(route).append("\">").append(str(data.getAsJsonObject("links"), route)).append("</a> ");
        }
        html.append("</body></html>");
        return html.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Entitlement

    /** A signed entitlement JWT (as a JSON string): never premium, ad-free or e-paper. */
    private JsonElement entitlement(String tenant, String email, String hasSubscription) throws IOException {
        if (tenant == null || tenant.isEmpty()) throw new IllegalArgumentException("No tenant");
        long now = System.currentTimeMillis() / 1000;
        JsonObject flags = new JsonObject();
        flags.addProperty("premium", false);
        flags.addProperty("adfree", false);
        flags.addProperty("epaper", false);
        JsonObject vars = new JsonObject();
        vars.addProperty("loggedIn", String.valueOf(email != null));
        vars.addProperty("hasEmailVerified", String.valueOf(email != null));
        if (hasSubscription != null) vars.addProperty("hasSubscription", hasSubscription);
        JsonObject claims = new JsonObject();
        claims.add("entitlements", flags);
        claims.addProperty("tenant", tenant);
        claims.addProperty("exp", now + data().get("tokenLifetimeSeconds").getAsLong());
        claims.addProperty("iat", now);
        claims.add("customVars", vars);
        return new com.google.gson.JsonPrimitive(jwt(claims));
    }

    // ---------------------------------------------------------------------------------------
    // OIDC

    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        String redirect = query.get("redirect_uri");
        String state = query.get("state");
        String challenge = query.get("code_challenge");
        // Only redirect_uri, state and code_challenge are required; an OpenID Connect provider
        // also requires client_id and response_type, which this stub neither reads nor checks.
        if (redirect == null || state == null || challenge == null) throw new IllegalArgumentException("redirect_uri, state and code_challenge are needed");
        String email = query.get("email");
        if (email == null) {
            StringBuilder form = new StringBuilder("<!DOCTYPE html><html><body><form method=\"get\">");
            for (Map.Entry<String, String> field : query.entrySet()) {
                form.append("<input type=\"hidden\" name=\"").append(field.getKey()).append("\" value=\"").append(field.getValue()).append("\">");
            }
            sendHtml(exchange, 200, form.append("<input name=\"email\"><input name=\"password\" type=\"password\"><button>" + str(data().getAsJsonObject("signIn"), "button") + "</button></form></body></html>").toString());
            return;
        }
        JsonObject user = user("email", email);
        if (user == null || !user.get("password").getAsString().equals(query.get("password"))) {
            sendHtml(exchange, 401, "<!DOCTYPE html><html><body>" + str(data().getAsJsonObject("signIn"), "error") + "</body></html>");
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[] {email, challenge, redirect});
        redirect(exchange, redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code) + "&state=" + enc(state));
    }

    private void token(HttpExchange exchange, JsonObject request) throws IOException {
        String grant = String.valueOf(str(request, "grant_type"));
        String email = null;
        if (grant.equals("authorization_code")) {
            String[] issued = codes.remove(String.valueOf(str(request, "code")));
            // The verifier must equal the stored challenge, which matches only PKCE's plain
            // method. For S256, a real server compares the base64url SHA-256 hash of the verifier
            // with the challenge, so an S256 client gets invalid_grant here.
            if (issued != null && issued[1].equals(str(request, "code_verifier")) && issued[2].equals(str(request, "redirect_uri"))) {
                email = issued[0];
            }
        } else if (grant.equals("refresh_token")) {
            email = refreshTokens.remove(String.valueOf(str(request, "refresh_token")));
        } else if (grant.equals("c1_service_session_id") || grant.equals("c1_global_session_id")) {
            JsonObject user = user("c1Session", str(request, "c1_user_identifier"));
            email = user == null ? null : user.get("email").getAsString();
        }
        if (email == null) {
            sendError(exchange, 400, "invalid_grant");
            return;
        }
        JsonObject user = user("email", email);
        long now = System.currentTimeMillis() / 1000;
        // The id token gets no iss, sub or aud claim, although OpenID Connect requires all three
        // in an id token.
        JsonObject claims = new JsonObject();
        claims.addProperty("c1_user_id", user.get("c1UserId").getAsString());
        claims.addProperty("email", email);
        claims.addProperty("email_verified", true);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + data().get("tokenLifetimeSeconds").getAsLong());
        String idToken = jwt(claims);
        String refreshToken = UUID.randomUUID().toString();
        idTokens.put(idToken, email);
        refreshTokens.put(refreshToken, email);
        JsonObject answer = new JsonObject();
        answer.addProperty("id_token", idToken);
        answer.addProperty("refresh_token", refreshToken);
        // The answer holds only id_token and refresh_token; an OAuth token response also carries
        // access_token and token_type, which this stub leaves out.
        send(exchange, 200, answer);
    }

    /** The user of piano.json whose field has the value; null if none. */
    private JsonObject user(String field, String value) throws IOException {
        if (value == null) return null;
        for (JsonElement element : data().getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (value.equals(str(user, field))) return user;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private String jwt(JsonObject claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject data() throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve("piano.json"))).getAsJsonObject();
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> result = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!json.isJsonObject()) throw new IllegalArgumentException("Body is not a JSON object");
            return json.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new IllegalArgumentException("Body is not JSON");
        }
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        if (location == null) throw new IllegalArgumentException("No redirect");
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private static void sendHtml(HttpExchange exchange, int status, String html) throws IOException {
        write(exchange, status, "text/html; charset=utf-8", html);
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        write(exchange, status, "application/json; charset=utf-8", body.toString());
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        send(exchange, status, error);
    }

    private static void write(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
