/*
 * Stand-in for the app's outside servers, on 127.0.0.1 (the app's bundled remote-config defaults
 * and string settings point there). Answers are computed from the requests and the data files
 * under stubs/data (see stubs/data/README.md):
 *
 *  Content API (remote-config "rootUrl" = http://127.0.0.1:8099/api/v1/)
 *   GET  /api/v1/categories                     the categories (tabs) with their first feed page url
 *   GET  /api/v1/feeds/<categoryId>?page=N      a feed page (ContentResponse): sections, articles,
 *                                               "nextpage" while more follow
 *   GET  /api/v1/tenants/<tenantId>/stories/<id>  a story (UnityArticle); story url format in
 *                                               res/values/server_strings.xml
 *   GET  /api/v1/search?q=term&page=N           stories holding the term, with "totalHits"
 *   GET  /api/v1/recommender?count=N            the most read stories (apiEndpoints.mostPopular)
 *   GET  /api/v1/tenants                        the tenants
 *   GET|POST /api/v1/ratings                    rating questions of a story, votes (apiEndpoints.contentRating)
 *   GET  /api/v1/tags?id=<name>                 the feed of a tag (a story's tag links)
 *   GET  /api/v1/polls/<id>, POST .../vote      a poll's results, a vote ({storyId, answerId})
 *  Newsletter service (apiEndpoints.newsletter, on the site)
 *   GET  /newsletter, POST /newsletter/subscribe  the newsletters, a sign-up ({email, newsletterId})
 *  C1 paywall tracking (PaywallConfig: https://track.<websiteURL>/cre-1.0/...)
 *   POST /cre-1.0/tracking/service/<service>/stream              registers a device: "tracking_id"
 *   POST /cre-1.0/tracking/service/<service>/stream/<trackingId>  a view: "paywallType", and an
 *        overlay's page as "trackingResponse" (texts of c1.json)
 *   GET|DELETE /cre-1.0/api/auth/service/<service>/session/<id>   session check, logout
 *  C1 login pages (PaywallConfig: https://login.<websiteURL>..., any request to a login. host)
 *   GET  /?origin=app, /register/email?origin=app  the login / registration form
 *   POST /login, /register (form: email, password)  a session for a user of c1.json (or a new
 *        one), answered by a redirect to disco://login_success|registration_success?session_id=..
 *  Piano Composer, templates, entitlement and OIDC: PianoServer.java, on /piano/ and /oidc/
 *  Push server (remote-config "push_library")
 *   GET  /push/register|settings|groups?token=..., POST /push/subscribe?token=...,
 *   GET  /push/subscribe/<group>?token=..., /push/unsubscribe/<group>?token=...
 *   GET  /push/track/<event>?token=..&id=.. (a message's tracking url), /push/track?token=...
 *  Video files
 *   GET|HEAD /video/<file>                      a video a story's videocms element names (no frames;
 *        its length in seconds, the element's duration, as X-Content-Duration)
 *  Abo shop (PaywallConfig.ABO_URL_HTTP: https://abo.<websiteURL>)
 *   GET  /                                      the offers of shop.json with their purchase links (HTML)
 *  Website (remote-config "websiteURL")
 *   GET  <category path>/story/<id>              the story's web page (plain HTML)
 *   GET  /comments/<id>                         the story's comments page (plain HTML)
 *
 * Two listeners, same answers: plain HTTP on the content port (8099) and HTTPS on the site port
 * (remote-config "websiteURL" = "127.0.0.1:8443"), because PaywallConfig builds the C1 urls as
 * https://track.<site>/... The HTTPS certificate is stubs/data/tls/stub-server.p12 (password
 * "stubserver"); a JVM that calls the site needs -Djdk.net.hosts.file=stubs/data/hosts
 * (track.127.0.0.1 etc. -> 127.0.0.1) and -Djavax.net.ssl.trustStore=stubs/data/tls/stub-trust.p12
 * -Djavax.net.ssl.trustStorePassword=stubserver (the surefire argLine sets them for the tests).
 *
 * Start: java ... ch.valneza.stubserver.StubServer [port] [tlsPort] [dataDir]
 *        (defaults 8099, 8443, stubs/data; a tlsPort of -1 leaves HTTPS off); in tests
 *        new StubServer(8099, 8443).start() ... stop().
 */
package ch.valneza.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** The port the app's bundled settings point at. */
    public static final int DEFAULT_PORT = 8099;
    /** The HTTPS port of the site ("websiteURL"), where the C1 hosts lead. */
    public static final int DEFAULT_TLS_PORT = 8443;
    /** Password of the stub's key store (a test certificate for 127.0.0.1 and the C1 hosts). */
    static final String KEY_STORE_PASSWORD = "stubserver";
    /** Root path of the content API (the remote-config "rootUrl" ends here). */
    public static final String API = "/api/v1/";
    /** Root path of the C1 tracking server. */
    public static final String C1 = "/cre-1.0/";
    /** Root path of the push server (remote-config "push_library"). */
    public static final String PUSH = "/push/";
    /** Root path of the newsletter service (remote-config apiEndpoints.newsletter, on the site). */
    public static final String NEWSLETTER = "/newsletter";
    /** Root path of the video files that the stories' videocms elements name. */
    public static final String VIDEO = "/video/";

    /** The docType of the registration overlay that a fresh install asks for. */
    static final String REGISTRATION_OVERLAY = "registration_overlay";
    /** Sections per feed page. */
    static final int SECTIONS_PER_PAGE = 2;
    /** Stories per page of search results. */
    static final int HITS_PER_PAGE = 5;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int port;
    private final int tlsPort;
    private final Path dataDir;
    private HttpServer server;
    private HttpsServer tlsServer;
    private ExecutorService executor;

    /** Devices registered with C1: tracking id -> the articles each one has read. */
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    /** C1 sessions logged out in this run. */
    private final Set<String> loggedOut = ConcurrentHashMap.newKeySet();
    /** C1 sessions opened by the login pages in this run: session id -> user id. */
    private final Map<String, String> loginSessions = new ConcurrentHashMap<>();
    /** Users registered through the registration page in this run: e-mail -> [user id, password]. */
    private final Map<String, String[]> registeredUsers = new ConcurrentHashMap<>();
    /** Rating votes: rating id (story id + "-" + question id) -> user id -> up (true) or down. */
    private final Map<String, Map<String, Boolean>> votes = new ConcurrentHashMap<>();
    /** Push tokens registered: token -> the push groups it is subscribed to, in order. */
    private final Map<String, Set<String>> pushTokens = new ConcurrentHashMap<>();
    /** Push tracking hits per registered token: "<event>:<push id>", in order. */
    private final Map<String, List<String>> pushHits = new ConcurrentHashMap<>();
    /** The Piano and OIDC servers (PianoServer.java). */
    private PianoServer piano;

    /** HTTP only, on the given port. */
    public StubServer(int port) {
        this(port, -1, defaultDataDir());
    }

    /** HTTP on port and HTTPS on tlsPort (-1: no HTTPS). */
    public StubServer(int port, int tlsPort) {
        this(port, tlsPort, defaultDataDir());
    }

    public StubServer(int port, int tlsPort, Path dataDir) {
        this.port = port;
        this.tlsPort = tlsPort;
        this.dataDir = dataDir;
    }

    /** stubs/data below the working directory, or the folder named by -Dstubserver.data. */
    public static Path defaultDataDir() {
        String configured = System.getProperty("stubserver.data");
        return Paths.get(configured != null ? configured : "stubs/data").toAbsolutePath();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int tlsPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_TLS_PORT;
        Path data = args.length > 2 ? Paths.get(args[2]).toAbsolutePath() : defaultDataDir();
        StubServer stub = new StubServer(port, tlsPort, data);
        stub.start();
        System.out.println("Stub server on http://127.0.0.1:" + stub.getPort()
                + (tlsPort >= 0 ? " and https://127.0.0.1:" + stub.getTlsPort() : "") + " serving " + data);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
    }

    public synchronized StubServer start() throws IOException {
        if (server != null) return this;
        if (!Files.isDirectory(dataDir)) {
            throw new IOException("No stub data folder at " + dataDir);
        }
        executor = Executors.newFixedThreadPool(4);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::handle);
            piano = new PianoServer(dataDir);
            server.createContext("/piano/", piano::handle);
            server.createContext("/oidc/", piano::handle);
            server.setExecutor(executor);
            if (tlsPort >= 0) {
                tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), tlsPort), 0);
                tlsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                tlsServer.createContext("/", this::handle);
                tlsServer.setExecutor(executor);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        server.start();
        if (tlsServer != null) tlsServer.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (tlsServer != null) tlsServer.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        tlsServer = null;
        executor = null;
    }

    /** The bound HTTP port (the real one when started on port 0). */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    /** The bound HTTPS port; -1 without HTTPS. */
    public int getTlsPort() {
        return tlsServer != null ? tlsServer.getAddress().getPort() : tlsPort;
    }

    private SSLContext sslContext() throws IOException {
        Path file = dataDir.resolve("tls/stub-server.p12");
        try (InputStream in = Files.newInputStream(file)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot use the key store " + file, e);
        }
    }

    /** The content API's root url, as the remote-config "rootUrl" names it. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + API;
    }

    // ---------------------------------------------------------------------------------------
    // Routing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith(API)) {
                handleContent(exchange, method, segments(path.substring(API.length())));
            } else if (path.startsWith(C1)) {
                handleC1(exchange, method, segments(path.substring(C1.length())));
            } else if (path.startsWith(PUSH)) {
                handlePush(exchange, method, segments(path.substring(PUSH.length())));
            } else if (isLoginHost(exchange)) {
                handleLoginPage(exchange, method, path);
            } else if (isAboHost(exchange) && path.equals("/")) {
                sendHtml(exchange, 200, shopPage(baseUrl(exchange).replaceFirst("//abo", "//login")));
            } else if (path.startsWith(NEWSLETTER)) {
                handleNewsletter(exchange, method, segments(path.substring(NEWSLETTER.length())));
            } else if (path.startsWith(VIDEO)) {
                handleVideo(exchange, path);
            } else {
                handleWebsite(exchange, method, segments(path));
            }
        } catch (BadRequest e) {
            sendError(exchange, 400, e.getMessage());
        } catch (Exception e) {
            sendError(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void handleContent(HttpExchange exchange, String method, List<String> path) throws IOException {
        if (path.size() == 1 && path.get(0).equals("ratings")) {
            handleRatings(exchange, method);
            return;
        }
        if (path.size() >= 2 && path.get(0).equals("polls")) {
            handlePolls(exchange, method, path);
            return;
        }
        if (!"GET".equals(method)) {
            sendError(exchange, 405, method + " not allowed");
            return;
        }
        String base = baseUrl(exchange);
        Map<String, String> query = query(exchange.getRequestURI());
        if (path.size() == 1 && path.get(0).equals("categories")) {
            send(exchange, 200, categories(base));
        } else if (path.size() == 1 && path.get(0).equals("search")) {
            JsonObject page = search(base, query.get("q"), pageNumber(query.get("page")));
            if (page == null) sendError(exchange, 404, "No search page " + query.get("page"));
            else send(exchange, 200, page);
        } else if (path.size() == 1 && path.get(0).equals("recommender")) {
            send(exchange, 200, mostRead(base, query.get("count")));
        } else if (path.size() == 1 && path.get(0).equals("tenants")) {
            send(exchange, 200, readData("tenants.json"));
        } else if (path.size() == 2 && path.get(0).equals("feeds")) {
            JsonObject page = feedPage(base, path.get(1), pageNumber(query.get("page")));
            if (page == null) sendError(exchange, 404, "No feed " + path.get(1) + " page " + query.get("page"));
            else send(exchange, 200, page);
        } else if (path.size() == 1 && path.get(0).equals("tags")) {
            send(exchange, 200, tagFeed(base, query.get("id")));
        } else if (path.size() == 4 && path.get(0).equals("tenants") && path.get(2).equals("stories")) {
            JsonObject story = isTenant(path.get(1)) ? story(base, path.get(3)) : null;
            if (story == null) sendError(exchange, 404, "No story " + path.get(3) + " of tenant " + path.get(1));
            else send(exchange, 200, story);
        } else {
            sendError(exchange, 404, "Unknown content path " + String.join("/", path));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Content API

    /**
     * {"categories":[{categoryId, title, fullUrlPath, url, type, subcategories}]} in the data's
     * order (the tabs, then the menu's links of type "link"); url is the category's first feed
     * page. Categories without a feed file are left out.
     */
    JsonObject categories(String base) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("categories", navigation(base, readData("categories.json").getAsJsonArray("categories")));
        return answer;
    }

    private JsonArray navigation(String base, JsonArray categories) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            String id = category.get("categoryId").getAsString();
            if (feedSections(id) == null) continue;
            category.remove("feed");
            category.addProperty("url", feedUrl(base, id, 1));
            if (category.has("subcategories")) {
                category.add("subcategories", navigation(base, category.getAsJsonArray("subcategories")));
            }
            result.add(category);
        }
        return result;
    }

    /**
     * One page of a category's feed as ContentResponse: {"content":{"elements":[...],"nextpage":..}}.
     * A page holds SECTIONS_PER_PAGE sections, each a "section" item followed by its articles;
     * nextpage links the following page and is left out on the last one. Null for an unknown
     * category or a page past the end.
     */
    JsonObject feedPage(String base, String categoryId, int page) throws IOException {
        JsonArray sections = feedSections(categoryId);
        if (sections == null) return null;
        int first = (page - 1) * SECTIONS_PER_PAGE;
        if (first >= sections.size() && !(page == 1 && sections.size() == 0)) return null;
        int end = Math.min(first + SECTIONS_PER_PAGE, sections.size());

        JsonArray elements = new JsonArray();
        for (int i = first; i < end; i++) {
            JsonObject section = sections.get(i).getAsJsonObject();
            String title = section.get("title").getAsString();
            if (section.has("customSection")) elements.add(customSection(section.get("customSection").getAsString()));
            JsonObject sectionItem = new JsonObject();
            sectionItem.addProperty("id", categoryId + "-section-" + (i + 1));
            sectionItem.addProperty("type", "section");
            sectionItem.addProperty("subtype", "category");
            sectionItem.addProperty("showTitle", "true");
            sectionItem.addProperty("title", title);
            sectionItem.addProperty("pointerCategoryID", categoryId);
            sectionItem.addProperty("fullUrlPath", categoryPath(categoryId));
            elements.add(sectionItem);
            for (JsonElement entry : section.getAsJsonArray("articles")) {
                ArticleRef article = resolve(entry.getAsJsonObject(), categoryId);
                if (article != null) elements.add(teaser(base, article));
            }
        }
        JsonObject content = new JsonObject();
        content.add("elements", elements);
        if (end < sections.size()) content.addProperty("nextpage", feedUrl(base, categoryId, page + 1));
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        return answer;
    }

    /** A section the app fills itself, named by its identifier (e.g. "newsletter-<id>"). */
    private static JsonObject customSection(String identifier) {
        JsonObject item = new JsonObject();
        item.addProperty("id", identifier);
        item.addProperty("type", "section");
        item.addProperty("subtype", "custom");
        item.addProperty("identifier", identifier);
        return item;
    }

    /**
     * Search: the stories whose title, lead or kickword hold the term (any case), newest first,
     * HITS_PER_PAGE a page, as a feed page with the number of all hits:
     * {"content":{"elements":[...],"nextpage":..},"totalHits":n}. Null for a page past the end.
     */
    JsonObject search(String base, String term, int page) throws IOException {
        if (term == null || term.trim().isEmpty()) throw new BadRequest("q missing");
        String needle = term.trim().toLowerCase(java.util.Locale.ROOT);
        List<ArticleRef> hits = new ArrayList<>();
        for (Map.Entry<String, JsonArray> feed : allFeeds().entrySet()) {
            for (JsonElement section : feed.getValue()) {
                for (JsonElement entry : section.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonObject article = entry.getAsJsonObject();
                    if (!article.has("id")) continue;
                    String text = (stringOf(article, "title") + " " + stringOf(article, "lead") + " "
                            + stringOf(article, "kickword")).toLowerCase(java.util.Locale.ROOT);
                    if (text.contains(needle)) hits.add(new ArticleRef(feed.getKey(), article));
                }
            }
        }
        hits.sort((a, b) -> String.valueOf(stringOf(b.data, "published")).compareTo(String.valueOf(stringOf(a.data, "published"))));
        int first = (page - 1) * HITS_PER_PAGE;
        if (first > 0 && first >= hits.size()) return null;
        int end = Math.min(first + HITS_PER_PAGE, hits.size());
        JsonArray elements = new JsonArray();
        for (int i = first; i < end; i++) elements.add(teaser(base, hits.get(i)));
        JsonObject content = new JsonObject();
        content.add("elements", elements);
        if (end < hits.size()) {
            content.addProperty("nextpage", base + API + "search?q="
                    + java.net.URLEncoder.encode(term, StandardCharsets.UTF_8) + "&page=" + (page + 1));
        }
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        answer.addProperty("totalHits", hits.size());
        return answer;
    }

    /**
     * The most read stories (remote-config apiEndpoints.mostPopular): every story once, by
     * comments and likes together, most first (ties: newer first), count of them (default 10), as
     * a feed page without a next page.
     */
    JsonObject mostRead(String base, String count) throws IOException {
        int limit;
        try {
            limit = count == null ? 10 : Integer.parseInt(count);
        } catch (NumberFormatException e) {
            throw new BadRequest("count is not a number: " + count);
        }
        if (limit < 1) throw new BadRequest("count must be 1 or more");
        List<ArticleRef> stories = new ArrayList<>();
        for (Map.Entry<String, JsonArray> feed : allFeeds().entrySet()) {
            for (JsonElement section : feed.getValue()) {
                for (JsonElement entry : section.getAsJsonObject().getAsJsonArray("articles")) {
                    if (entry.getAsJsonObject().has("id")) stories.add(new ArticleRef(feed.getKey(), entry.getAsJsonObject()));
                }
            }
        }
        stories.sort((a, b) -> {
            int byReads = Integer.compare(intOf(b.data, "comments") + intOf(b.data, "likes"),
                    intOf(a.data, "comments") + intOf(a.data, "likes"));
            return byReads != 0 ? byReads
                    : String.valueOf(stringOf(b.data, "published")).compareTo(String.valueOf(stringOf(a.data, "published")));
        });
        JsonArray elements = new JsonArray();
        for (ArticleRef story : stories.subList(0, Math.min(limit, stories.size()))) elements.add(teaser(base, story));
        JsonObject content = new JsonObject();
        content.add("elements", elements);
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        return answer;
    }

    /** A feed item (ArticleItem) for one article. */
    private JsonObject teaser(String base, ArticleRef ref) throws IOException {
        JsonObject a = ref.data;
        String id = a.get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", "articles");
        item.addProperty("category", ref.categoryId);
        item.addProperty("tenant", "1");
        item.addProperty("fullUrlPath", storyPath(ref));
        item.add("paywall", paywall(a));
        item.add("content", teaserContent(base, ref));
        JsonObject community = new JsonObject();
        community.addProperty("likes", intOf(a, "likes"));
        community.addProperty("comments", intOf(a, "comments"));
        JsonObject clientdata = new JsonObject();
        clientdata.add("community", community);
        item.add("clientdata", clientdata);
        return item;
    }

    /** The teaser content (ArticleContent) of an article, also used as the story's default teaser. */
    private JsonObject teaserContent(String base, ArticleRef ref) throws IOException {
        JsonObject a = ref.data;
        JsonObject content = new JsonObject();
        content.addProperty("title", a.get("title").getAsString());
        content.addProperty("titleHeader", stringOf(a, "kickword"));
        content.addProperty("lead", stringOf(a, "lead"));
        content.addProperty("url", base + storyPath(ref));
        content.addProperty("published", stringOf(a, "published"));
        content.addProperty("updated", a.has("updated") ? stringOf(a, "updated") : stringOf(a, "published"));
        JsonObject kickword = new JsonObject();
        kickword.addProperty("name", stringOf(a, "kickword"));
        content.add("kickword", kickword);
        content.add("settings", settings(a));
        content.add("paywall", paywall(a));
        return content;
    }

    /** Article switches; the server sends them as strings, premium as a boolean. */
    private JsonObject settings(JsonObject a) {
        JsonObject settings = new JsonObject();
        settings.addProperty("premium", boolOf(a, "premium"));
        settings.addProperty("live", String.valueOf(boolOf(a, "live")));
        settings.addProperty("sharingEnabled", "true");
        settings.addProperty("likesEnabled", "true");
        settings.addProperty("ratingEnabled", "false");
        settings.addProperty("adsEnabled", "true");
        settings.addProperty("commentingEnabled", String.valueOf(intOf(a, "comments") > 0));
        settings.addProperty("breakingNews", "false");
        settings.addProperty("renderedInWebView", String.valueOf(boolOf(a, "renderedInWebView")));
        return settings;
    }

    private JsonObject paywall(JsonObject a) {
        JsonObject paywall = new JsonObject();
        paywall.addProperty("docType", boolOf(a, "premium") ? "premium" : "metered");
        return paywall;
    }

    /** One story (UnityArticle): meta data with its teaser, and the body as text blocks. */
    JsonObject story(String base, String storyId) throws IOException {
        ArticleRef ref = findArticle(storyId);
        if (ref == null) return null;
        JsonObject a = ref.data;

        JsonObject meta = new JsonObject();
        meta.addProperty("url", storyPath(ref));
        meta.addProperty("published", stringOf(a, "published"));
        meta.addProperty("updated", a.has("updated") ? stringOf(a, "updated") : stringOf(a, "published"));
        meta.addProperty("mainCategoryName", categoryTitle(ref.categoryId));
        meta.addProperty("mainCategoryFullUrlPath", categoryPath(ref.categoryId));
        JsonObject teaser = new JsonObject();
        teaser.add("default", teaserContent(base, ref));
        meta.add("teaser", teaser);
        meta.add("settings", settings(a));
        JsonArray authors = new JsonArray();
        if (a.has("author")) {
            String name = stringOf(a, "author");
            JsonObject author = new JsonObject();
            author.addProperty("type", "Agentur".equals(name) ? "agency" : "user");
            author.addProperty("name", name);
            authors.add(author);
        }
        meta.add("authors", authors);
        meta.add("tags", tags(a));
        meta.add("relatedContent", related(base, a));
        JsonObject community = new JsonObject();
        community.addProperty("comments", intOf(a, "comments"));
        JsonObject clientdata = new JsonObject();
        clientdata.add("community", community);
        meta.add("clientdata", clientdata);

        JsonObject body = new JsonObject();
        body.addProperty("title", a.get("title").getAsString());
        body.addProperty("titleHeader", stringOf(a, "kickword"));
        JsonObject lead = new JsonObject();
        lead.addProperty("text", stringOf(a, "lead"));
        body.add("lead", lead);
        JsonArray elements = new JsonArray();
        // The body starts with its kicker, title and lead elements; the app builds the story's
        // header from them. A video story ("type": "videos") has its header from the body's fields
        // and its elements as the video's content.
        boolean video = "videos".equals(stringOf(a, "type"));
        if (a.has("kickword") && !video) elements.add(textElement("title-header", escapeHtml(stringOf(a, "kickword"))));
        if (!video) elements.add(textElement("title", escapeHtml(a.get("title").getAsString())));
        if (a.has("lead") && !video) elements.add(textElement("lead", escapeHtml(stringOf(a, "lead"))));
        if (a.has("text")) {
            for (JsonElement paragraph : a.getAsJsonArray("text")) {
                JsonObject elementContent = new JsonObject();
                elementContent.addProperty("text", "<p>" + escapeHtml(paragraph.getAsString()) + "</p>");
                JsonObject element = new JsonObject();
                element.addProperty("type", "textBlockArray");
                element.add("content", elementContent);
                elements.add(element);
            }
        }
        if (a.has("elements")) elements.addAll(a.getAsJsonArray("elements").deepCopy());
        if (video) {
            JsonObject videoContent = new JsonObject();
            videoContent.add("elements", elements);
            body.add("content", videoContent);
        } else {
            body.add("elements", elements);
        }

        JsonObject content = new JsonObject();
        content.add("meta", meta);
        content.add(video ? "video" : "article", body);
        content.add("paywall", paywall(a));
        JsonObject story = new JsonObject();
        story.addProperty("id", a.get("id").getAsString());
        story.addProperty("type", video ? "videos" : "articles");
        story.add("content", content);
        return story;
    }

    /** A story body element of the given type whose content is the text. */
    private static JsonObject textElement(String type, String text) {
        JsonObject elementContent = new JsonObject();
        elementContent.addProperty("text", text);
        JsonObject element = new JsonObject();
        element.addProperty("type", type);
        element.add("content", elementContent);
        return element;
    }

        private boolean isTenant(String tenantId) throws IOException {
        for (JsonElement tenant : readData("tenants.json").getAsJsonArray("tenants")) {
            if (tenant.getAsJsonObject().get("id").getAsString().equals(tenantId)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Story extras (tags, related stories, tag feeds), polls and newsletters

    /** Polls voted in this run: poll id -> answer id -> votes added to the data's counts. */
    private final Map<String, Map<String, Integer>> pollVotes = new ConcurrentHashMap<>();
    /** Newsletter sign-ups of this run: newsletter id -> the addresses signed up. */
    private final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();

    /** The story's tags ([{name, title}]) from its "tags" names. */
    private static JsonArray tags(JsonObject a) {
        JsonArray tags = new JsonArray();
        if (!a.has("tags")) return tags;
        for (JsonElement name : a.getAsJsonArray("tags")) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", name.getAsString());
            tag.addProperty("title", name.getAsString());
            tags.add(tag);
        }
        return tags;
    }

    /** The teasers of the stories the story's "related" ids name (RelatedContent). */
    private JsonObject related(String base, JsonObject a) throws IOException {
        JsonArray content = new JsonArray();
        if (a.has("related")) {
            for (JsonElement id : a.getAsJsonArray("related")) {
                ArticleRef ref = findArticle(id.getAsString());
                if (ref != null) content.add(teaser(base, ref));
            }
        }
        JsonObject related = new JsonObject();
        related.add("content", content);
        return related;
    }

    /** GET tags?id=<name>: the feed of a tag, one section of every story carrying it. */
    JsonObject tagFeed(String base, String name) throws IOException {
        if (name == null || name.isEmpty()) throw new BadRequest("id missing");
        JsonArray elements = new JsonArray();
        JsonObject sectionItem = new JsonObject();
        sectionItem.addProperty("id", "tag-" + name);
        sectionItem.addProperty("type", "section");
        sectionItem.addProperty("showTitle", "true");
        sectionItem.addProperty("title", name);
        elements.add(sectionItem);
        for (Map.Entry<String, JsonArray> feed : allFeeds().entrySet()) {
            for (JsonElement section : feed.getValue()) {
                for (JsonElement entry : section.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonObject article = entry.getAsJsonObject();
                    if (article.has("id") && article.has("tags")
                            && article.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(name))) {
                        elements.add(teaser(base, new ArticleRef(feed.getKey(), article)));
                    }
                }
            }
        }
        JsonObject content = new JsonObject();
        content.add("elements", elements);
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        return answer;
    }

    /**
     * GET polls/<id>: the poll of polls.json with its counts; POST polls/<id>/vote with
     * {storyId, answerId}: adds the vote and answers the new counts. Answers:
     * {pollId, answers:{<answerId>:{title, count}}, totalCount}.
     */
    private void handlePolls(HttpExchange exchange, String method, List<String> path) throws IOException {
        String pollId = path.get(1);
        JsonObject poll = null;
        for (JsonElement element : readData("polls.json").getAsJsonArray("polls")) {
            if (element.getAsJsonObject().get("pollId").getAsString().equals(pollId)) poll = element.getAsJsonObject();
        }
        if (poll == null) {
            sendError(exchange, 404, "No poll " + pollId);
            return;
        }
        if ("POST".equals(method) && path.size() == 3 && path.get(2).equals("vote")) {
            JsonObject vote = readJsonBody(exchange);
            String answerId = stringOf(vote, "answerId");
            if (answerId == null || !poll.getAsJsonObject("answers").has(answerId)) {
                throw new BadRequest("No answer " + answerId + " in poll " + pollId);
            }
            if (findArticle(stringOf(vote, "storyId")) == null) throw new BadRequest("No story " + stringOf(vote, "storyId"));
            pollVotes.computeIfAbsent(pollId, id -> new ConcurrentHashMap<>()).merge(answerId, 1, Integer::sum);
        } else if (!"GET".equals(method) || path.size() != 2) {
            sendError(exchange, 405, method + " not allowed");
            return;
        }
        JsonObject answers = new JsonObject();
        int total = 0;
        for (Map.Entry<String, JsonElement> answer : poll.getAsJsonObject("answers").entrySet()) {
            JsonObject data = answer.getValue().getAsJsonObject();
            int count = intOf(data, "count") + pollVotes.getOrDefault(pollId, Map.of()).getOrDefault(answer.getKey(), 0);
            JsonObject result = new JsonObject();
            result.addProperty("title", stringOf(data, "title"));
            result.addProperty("count", count);
            answers.add(answer.getKey(), result);
            total += count;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pollId", pollId);
        answer.add("answers", answers);
        answer.addProperty("totalCount", total);
        send(exchange, 200, answer);
    }

    /**
     * GET newsletter: the newsletters of newsletters.json ([{id, title, description}]).
     * POST newsletter/subscribe with {email, newsletterId}: 200 for a new sign-up of a known
     * newsletter, 409 when the address is already signed up, 400 for an address that is not one.
     */
    private void handleNewsletter(HttpExchange exchange, String method, List<String> path) throws IOException {
        JsonArray newsletters = readData("newsletters.json").getAsJsonArray("newsletters");
        if ("GET".equals(method) && path.isEmpty()) {
            send(exchange, 200, newsletters);
        } else if ("POST".equals(method) && path.size() == 1 && path.get(0).equals("subscribe")) {
            JsonObject request = readJsonBody(exchange);
            String email = stringOf(request, "email");
            String id = stringOf(request, "newsletterId");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BadRequest("Not an e-mail address: " + email);
            boolean known = false;
            for (JsonElement newsletter : newsletters) known |= newsletter.getAsJsonObject().get("id").getAsString().equals(id);
            if (!known) {
                sendError(exchange, 404, "No newsletter " + id);
            } else if (!subscribers.computeIfAbsent(id, key -> ConcurrentHashMap.newKeySet()).add(email.toLowerCase(java.util.Locale.ROOT))) {
                sendError(exchange, 409, email + " is already signed up for " + id);
            } else {
                JsonObject answer = new JsonObject();
                answer.addProperty("newsletterId", id);
                answer.addProperty("email", email);
                send(exchange, 200, answer);
            }
        } else {
            sendError(exchange, 404, "Unknown newsletter path " + String.join("/", path));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Content ratings (remote-config apiEndpoints.contentRating = <root>ratings)

    /**
     * GET ratings?metaDataId=<story>&userId=..&contentType=article|video: the questions of
     * ratings.json for the story, each with its up/down counts and the user's vote (hasVoted).
     * POST ratings with {metaDataId, questionId, ratingId, userId, vote}: records the user's vote
     * (a user has one vote per question, a new one replaces it) and answers as GET does.
     */
    private void handleRatings(HttpExchange exchange, String method) throws IOException {
        String metaDataId;
        String userId;
        if ("GET".equals(method)) {
            Map<String, String> query = query(exchange.getRequestURI());
            metaDataId = query.get("metaDataId");
            userId = query.get("userId");
            String contentType = query.get("contentType");
            boolean knownType = false;
            for (JsonElement type : readData("ratings.json").getAsJsonArray("contentTypes")) {
                if (type.getAsString().equals(contentType)) knownType = true;
            }
            if (!knownType) throw new BadRequest("Unknown contentType " + contentType);
        } else if ("POST".equals(method)) {
            JsonObject vote = readJsonBody(exchange);
            metaDataId = stringOf(vote, "metaDataId");
            userId = stringOf(vote, "userId");
            String questionId = stringOf(vote, "questionId");
            String ratingId = stringOf(vote, "ratingId");
            if (userId == null || userId.isEmpty()) throw new BadRequest("userId missing");
            if (!vote.has("vote") || metaDataId == null || ratingId == null
                    || !ratingId.equals(metaDataId + "-" + questionId) || question(questionId) == null) {
                throw new BadRequest("Not a vote on a question of " + metaDataId);
            }
            if (findArticle(metaDataId) == null) {
                sendError(exchange, 404, "No story " + metaDataId);
                return;
            }
            votes.computeIfAbsent(ratingId, id -> new ConcurrentHashMap<>()).put(userId, vote.get("vote").getAsBoolean());
        } else {
            sendError(exchange, 405, method + " not allowed");
            return;
        }
        if (metaDataId == null || findArticle(metaDataId) == null) {
            sendError(exchange, 404, "No story " + metaDataId);
            return;
        }
        send(exchange, 200, ratings(metaDataId, userId));
    }

    JsonObject ratings(String metaDataId, String userId) throws IOException {
        JsonArray ratings = new JsonArray();
        for (JsonElement element : readData("ratings.json").getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            String questionId = question.get("questionId").getAsString();
            String ratingId = metaDataId + "-" + questionId;
            Map<String, Boolean> byUser = votes.getOrDefault(ratingId, java.util.Collections.emptyMap());
            int up = 0;
            int down = 0;
            for (Boolean vote : byUser.values()) {
                if (vote) up++;
                else down++;
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("up", up);
            counts.addProperty("down", down);
            JsonObject rating = new JsonObject();
            rating.addProperty("id", ratingId);
            rating.addProperty("questionId", questionId);
            rating.addProperty("metaDataId", metaDataId);
            rating.addProperty("type", stringOf(question, "type"));
            rating.addProperty("label", stringOf(question, "label"));
            rating.addProperty("title", stringOf(question, "title"));
            rating.add("ratings", counts);
            Boolean own = userId != null ? byUser.get(userId) : null;
            if (own != null) rating.addProperty("hasVoted", own);
            ratings.add(rating);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("metaDataId", metaDataId);
        answer.add("ratings", ratings);
        return answer;
    }

    private JsonObject question(String questionId) throws IOException {
        for (JsonElement element : readData("ratings.json").getAsJsonArray("questions")) {
            if (element.getAsJsonObject().get("questionId").getAsString().equals(questionId)) return element.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // C1 paywall tracking

    private void handleC1(HttpExchange exchange, String method, List<String> path) throws IOException {
        if (path.size() == 6 && path.get(0).equals("api") && path.get(1).equals("auth")
                && path.get(2).equals("service") && path.get(4).equals("session")) {
            handleSession(exchange, method, path.get(3), path.get(5));
            return;
        }
        // tracking/service/<serviceId>/stream[/<trackingId>]
        if (path.size() < 4 || !path.get(0).equals("tracking") || !path.get(1).equals("service")
                || !path.get(3).equals("stream") || path.size() > 5) {
            sendError(exchange, 404, "Unknown C1 path " + String.join("/", path));
            return;
        }
        if (!"POST".equals(method)) {
            sendError(exchange, 405, method + " not allowed");
            return;
        }
        String service = path.get(2);
        if (!knownService(service)) {
            sendError(exchange, 404, "Unknown service " + service);
            return;
        }
        JsonObject body = readJsonBody(exchange);
        if (path.size() == 4) {
            send(exchange, 200, registerDevice(service, body));
        } else {
            JsonObject answer = trackView(path.get(4), body, baseUrl(exchange).replaceFirst("//track", "//login"));
            if (answer == null) sendError(exchange, 404, "Unknown tracking id " + path.get(4));
            else send(exchange, 200, answer);
        }
    }

    /**
     * Device registration (PaywallUtils.getTrackingJSONObject: device_id, platform, os_version,
     * device_model, app_version): the same device of the same service always gets the same
     * tracking id, a device without an id a new one. Answers {"tracking_id": ...}.
     */
    JsonObject registerDevice(String service, JsonObject body) {
        if (!body.has("platform")) throw new BadRequest("platform missing");
        String deviceId = stringOf(body, "device_id");
        // Without a device id (an emulator may have none) every registration is a new device.
        String trackingId = deviceId == null || deviceId.isEmpty()
                ? UUID.randomUUID().toString()
                : UUID.nameUUIDFromBytes((service + "/" + deviceId).getBytes(StandardCharsets.UTF_8)).toString();
        devices.putIfAbsent(trackingId, ConcurrentHashMap.newKeySet());
        JsonObject answer = new JsonObject();
        answer.addProperty("tracking_id", trackingId);
        return answer;
    }

    /**
     * A view of a registered device. The registration overlay of a fresh install and a premium
     * article always ask for the overlay; a metered
     * one does when it is new and the device has already opened c1.json's freeArticleViews
     * different articles (articles opened before stay open); categories never do. A session
     * listed in subscriberSessions reads freely.
     * Answers {"paywallType": "overlay"|"none", "tracking_id", "articleViews", "freeArticleViews"},
     * with the overlay's page as "trackingResponse" (see overlayPage); null for an unknown tracking id.
     */
    JsonObject trackView(String trackingId, JsonObject body, String loginBase) throws IOException {
        Set<String> read = devices.get(trackingId);
        if (read == null) return null;
        JsonObject c1 = readData("c1.json");
        int free = c1.get("freeArticleViews").getAsInt();
        Set<String> subscribers = new HashSet<>();
        for (JsonElement session : c1.getAsJsonArray("subscriberSessions")) subscribers.add(session.getAsString());

        String type = stringOf(body, "type");
        String contentId = stringOf(body, "contentId");
        String docType = stringOf(body, "docType");
        String sessionId = stringOf(body, "sessionId");
        boolean subscriber = sessionId != null && subscribers.contains(sessionId);

        String paywallType = "none";
        if (REGISTRATION_OVERLAY.equals(docType) && !subscriber) {
            // The registration overlay of a fresh install (PaywallRegistrationOverlayManager).
            paywallType = "overlay";
        } else if ("article".equals(type) && contentId != null && !subscriber) {
            if ("premium".equals(docType)) {
                paywallType = "overlay";
            } else {
                synchronized (read) {
                    // A metered article read before stays open; a new one opens while the device
                    // has free views left.
                    if (!read.contains(contentId)) {
                        if (read.size() < free) read.add(contentId);
                        else paywallType = "overlay";
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("paywallType", paywallType);
        answer.addProperty("tracking_id", trackingId);
        answer.addProperty("articleViews", read.size());
        answer.addProperty("freeArticleViews", free);
        if (paywallType.equals("overlay")) answer.addProperty("trackingResponse", overlayPage(c1, docType, read.size(), free, loginBase));
        return answer;
    }

    /**
     * The overlay page: c1.json's overlay texts for the docType (registration_overlay, premium, else
     * metered; %1$d article views, %2$d free views) and the links the app's login web view clients
     * handle: the login page (short form), the registration page, the abo offers and, on the
     * registration overlay only, close (a premium or metered overlay is left by back, a login or
     * the offers: a close would leave the story open to a reader without a subscription).
     */
    private static String overlayPage(JsonObject c1, String docType, int views, int free, String loginBase) {
        JsonObject overlays = c1.getAsJsonObject("overlays");
        String key = REGISTRATION_OVERLAY.equals(docType) || "premium".equals(docType) ? docType : "metered";
        String title = escapeHtml(stringOf(overlays.getAsJsonObject(key), "title"));
        JsonObject links = overlays.getAsJsonObject("links");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                + escapeHtml(String.format(stringOf(overlays.getAsJsonObject(key), "text"), views, free)) + "</p><ul>"
                + link(loginBase, stringOf(links, "login")) + link(loginBase + "/register/email?origin=app", stringOf(links, "register"))
                + link("disco://in-app-offers", stringOf(links, "abo"))
                + (REGISTRATION_OVERLAY.equals(docType) ? link("disco://close_overlay", stringOf(links, "close")) : "")
                + "</ul></body></html>";
    }

    private static String link(String href, String text) {
        return "<li><a href=\"" + href + "\">" + escapeHtml(text) + "</a></li>";
    }

    /**
     * api/auth/service/<service>/session/<sessionId> (PaywallConfig.PAYWALL_VALIDATE_SESSION_URL):
     * GET answers 200 for a session of c1.json's subscriberSessions not logged out in this run,
     * else 401; DELETE logs such a session out (200), else 404.
     */
    private void handleSession(HttpExchange exchange, String method, String service, String sessionId) throws IOException {
        if (!knownService(service)) {
            sendError(exchange, 404, "Unknown service " + service);
            return;
        }
        boolean active = false;
        for (JsonElement session : readData("c1.json").getAsJsonArray("subscriberSessions")) {
            if (session.getAsString().equals(sessionId)) active = true;
        }
        active = (active || loginSessions.containsKey(sessionId)) && !loggedOut.contains(sessionId);
        JsonObject answer = new JsonObject();
        answer.addProperty("session_id", sessionId);
        if ("GET".equals(method)) {
            if (!active) {
                sendError(exchange, 401, "Session not valid");
                return;
            }
            answer.addProperty("valid", true);
            send(exchange, 200, answer);
        } else if ("DELETE".equals(method)) {
            if (!active) {
                sendError(exchange, 404, "No such session");
                return;
            }
            loggedOut.add(sessionId);
            answer.addProperty("loggedOut", true);
            send(exchange, 200, answer);
        } else {
            sendError(exchange, 405, method + " not allowed");
        }
    }

    private boolean knownService(String service) throws IOException {
        for (JsonElement known : readData("c1.json").getAsJsonArray("services")) {
            if (known.getAsString().equals(service)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Website ("websiteURL"): a story's page (<category path>/story/<id>) and comments page as plain HTML

    private void handleWebsite(HttpExchange exchange, String method, List<String> path) throws IOException {
        ArticleRef story = "GET".equals(method) && path.size() == 2 && path.get(0).equals("comments") ? findArticle(path.get(1)) : null;
        if (story != null) {
            sendHtml(exchange, 200, commentsPage(story.data));
            return;
        }
        int at = path.lastIndexOf("story");
        ArticleRef ref = "GET".equals(method) && at >= 0 && at == path.size() - 2 ? findArticle(path.get(at + 1)) : null;
        if (ref == null || !storyPath(ref).equals("/" + String.join("/", path))) {
            sendError(exchange, 404, "Unknown path /" + String.join("/", path));
            return;
        }
        String title = escapeHtml(ref.data.get("title").getAsString());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + escapeHtml(ref.data.has("lead") ? stringOf(ref.data, "lead") : "") + "</p></body></html>";
        sendHtml(exchange, 200, html);
    }

    /** A story's comments page: its title, its comment count and the comments its data lists (commentList). */
    private static String commentsPage(JsonObject story) {
        String title = escapeHtml(story.get("title").getAsString());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Kommentare</title></head><body><h1>Kommentare</h1><h3>")
                .append(title).append("</h3><p>").append(intOf(story, "comments")).append(" Kommentare</p>");
        JsonArray comments = story.has("commentList") ? story.getAsJsonArray("commentList") : new JsonArray();
        for (JsonElement comment : comments) {
            html.append("<p><b>").append(escapeHtml(stringOf(comment.getAsJsonObject(), "author"))).append(":</b> ")
                    .append(escapeHtml(stringOf(comment.getAsJsonObject(), "text"))).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * The abo shop (ABO_URL_HTTP): shop.json's offers, each with the app's in-app purchase link
     * (disco://inapp-purchase?type=<product id>), and a link to the login page (short form).
     */
    private String shopPage(String loginBase) throws IOException {
        JsonObject shop = readData("shop.json");
        String title = escapeHtml(stringOf(shop, "title"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1>");
        for (JsonElement element : shop.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            html.append("<h3>").append(escapeHtml(stringOf(offer, "title"))).append(", ").append(escapeHtml(stringOf(offer, "price")))
                    .append("</h3><p>").append(escapeHtml(stringOf(offer, "text"))).append("</p><p><a href=\"disco://inapp-purchase?type=")
                    .append(stringOf(offer, "type")).append("\">").append(escapeHtml(stringOf(shop, "buy"))).append("</a></p>");
        }
        return html.append("<p><a href=\"").append(loginBase).append("\">").append(escapeHtml(stringOf(shop, "login")))
                .append("</a></p></body></html>").toString();
    }

    /**
     * A video file: found (with no frames: the player stand-in decodes none) when a story's videocms
     * element names it as url_high or url_low, else 404. Its length is the element's duration,
     * given as X-Content-Duration (seconds).
     */
    private void handleVideo(HttpExchange exchange, String path) throws IOException {
        Map<String, Integer> videos = new LinkedHashMap<>();
        for (JsonArray sections : allFeeds().values()) {
            for (JsonElement section : sections) {
                for (JsonElement entry : section.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonArray elements = entry.getAsJsonObject().getAsJsonArray("elements");
                    for (JsonElement element : elements != null ? elements : new JsonArray()) {
                        if (!"videocms".equals(stringOf(element.getAsJsonObject(), "type"))) continue;
                        for (JsonElement video : element.getAsJsonObject().getAsJsonObject("content").getAsJsonArray("elements")) {
                            for (String key : new String[] {"url_high", "url_low"}) {
                                String url = stringOf(video.getAsJsonObject(), key);
                                if (url != null) videos.put(URI.create(url).getPath(), intOf(video.getAsJsonObject(), "duration"));
                            }
                        }
                    }
                }
            }
        }
        if (!videos.containsKey(path)) {
            sendError(exchange, 404, "No video " + path);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.getResponseHeaders().set("X-Content-Duration", String.valueOf(videos.get(path)));
        exchange.sendResponseHeaders(200, -1);
    }

    // ---------------------------------------------------------------------------------------
    // C1 login pages

    private static boolean isLoginHost(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null && (host.startsWith("login.") || host.startsWith("login-igr."));
    }

    private static boolean isAboHost(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null && (host.startsWith("abo.") || host.startsWith("abo-igr."));
    }

    /**
     * The login page (GET any path but /register...) and the registration page (/register...)
     * show a form of e-mail and password. POST /login opens a session for a user of c1.json's
     * "users" whose password matches; POST /register makes a new user of an unknown e-mail. A
     * session is answered by a redirect to the app's scheme with session_id, email and user_id,
     * as the pages send the app the login; wrong details get the form again with a message. A
     * session opened here is a login, not a subscription: the tracking still asks for the overlay.
     */
    private void handleLoginPage(HttpExchange exchange, String method, String path) throws IOException {
        boolean register = path.startsWith("/register");
        if ("GET".equals(method)) {
            sendHtml(exchange, 200, loginForm(register, null));
            return;
        }
        if (!"POST".equals(method)) {
            sendError(exchange, 405, method + " not allowed");
            return;
        }
        Map<String, String> form;
        try (InputStream in = exchange.getRequestBody()) {
            form = query(URI.create("?" + new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String email = form.getOrDefault("email", "").trim().toLowerCase(java.util.Locale.ROOT);
        String password = form.getOrDefault("password", "");
        String userId = null;
        if (register) {
            if (!email.contains("@") || password.isEmpty() || findUser(email) != null) {
                sendHtml(exchange, 200, loginForm(true, "E-Mail ungültig oder bereits registriert, oder kein Passwort."));
                return;
            }
            userId = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
            registeredUsers.put(email, new String[] {userId, password});
        } else {
            String[] user = findUser(email);
            if (user != null && user[1].equals(password)) userId = user[0];
        }
        if (userId == null) {
            sendHtml(exchange, 200, loginForm(false, "E-Mail oder Passwort falsch."));
            return;
        }
        String sessionId = UUID.randomUUID().toString();
        loginSessions.put(sessionId, userId);
        String location = "disco://" + (register ? "registration_success" : "login_success")
                + "?session_id=" + sessionId
                + "&email=" + java.net.URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&user_id=" + userId;
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    /** [user id, password] of a user of c1.json or of one registered in this run; null if none. */
    private String[] findUser(String email) throws IOException {
        JsonArray users = readData("c1.json").getAsJsonArray("users");
        for (JsonElement element : users == null ? new JsonArray() : users) {
            JsonObject user = element.getAsJsonObject();
            if (email.equalsIgnoreCase(stringOf(user, "email"))) {
                return new String[] {stringOf(user, "userId"), stringOf(user, "password")};
            }
        }
        return registeredUsers.get(email);
    }

    private static String loginForm(boolean register, String message) {
        String title = register ? "Registrieren" : "Anmelden";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1>"
                + (message == null ? "" : "<p class=\"error\">" + escapeHtml(message) + "</p>")
                + "<form method=\"post\" action=\"" + (register ? "/register" : "/login") + "\">"
                + "<input type=\"email\" name=\"email\"><input type=\"password\" name=\"password\">"
                + "<button type=\"submit\">" + title + "</button></form></body></html>";
    }

    private static void sendHtml(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Push server

    /**
     * register?token=..&app=..&version=..&udid=..&lang=.. (a new token gets push.json's
     * defaultGroups), settings?token=.., groups?token=.., POST subscribe?token=.. with the list
     * of groups, subscribe/<group>?token=.., unsubscribe/<group>?token=... Group answers are the
     * XML the app parses: <container><pushgroup>name</pushgroup>...</container>.
     */
    private void handlePush(HttpExchange exchange, String method, List<String> path) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        String token = query.get("token");
        if (token == null || token.isEmpty() || token.startsWith("((")) throw new BadRequest("token missing");
        String action = path.isEmpty() ? "" : path.get(0);
        JsonObject push = readData("push.json");
        Set<String> known = new HashSet<>();
        for (JsonElement group : push.getAsJsonArray("groups")) known.add(group.getAsString());

        if (action.equals("register") && path.size() == 1 && "GET".equals(method)) {
            Set<String> groups = pushTokens.computeIfAbsent(token, t -> {
                Set<String> initial = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());
                for (JsonElement group : push.getAsJsonArray("defaultGroups")) initial.add(group.getAsString());
                return initial;
            });
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            answer.addProperty("groups", groups.size());
            send(exchange, 200, answer);
            return;
        }
        Set<String> groups = pushTokens.get(token);
        if (groups == null) {
            sendError(exchange, 404, "Unknown push token");
        } else if (action.equals("settings") && path.size() == 1 && "GET".equals(method)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            send(exchange, 200, answer);
        } else if (action.equals("groups") && path.size() == 1 && "GET".equals(method)) {
            sendXml(exchange, groupsXml(groups));
        } else if (action.equals("subscribe") && path.size() == 1 && "POST".equals(method)) {
            List<String> wanted = new ArrayList<>();
            JsonElement body = readJsonElement(exchange);
            if (!body.isJsonArray()) throw new BadRequest("Body is not a list of groups");
            for (JsonElement group : body.getAsJsonArray()) {
                if (!known.contains(group.getAsString())) throw new BadRequest("Unknown push group " + group.getAsString());
                wanted.add(group.getAsString());
            }
            synchronized (groups) {
                groups.clear();
                groups.addAll(wanted);
            }
            sendXml(exchange, groupsXml(groups));
        } else if ((action.equals("subscribe") || action.equals("unsubscribe")) && path.size() == 2 && "GET".equals(method)) {
            String group = path.get(1);
            if (!known.contains(group)) {
                sendError(exchange, 404, "Unknown push group " + group);
                return;
            }
            if (action.equals("subscribe")) groups.add(group);
            else groups.remove(group);
            sendXml(exchange, groupsXml(groups));
        } else if (action.equals("track") && path.size() <= 2 && "GET".equals(method)) {
            sendPushHits(exchange, token, path.size() == 2 ? path.get(1) + ":" + query.getOrDefault("id", "") : null);
        } else {
            sendError(exchange, 404, "Unknown push path " + String.join("/", path));
        }
    }

    /** Records a tracking hit (when one is given) and answers the token's hits so far. */
    private void sendPushHits(HttpExchange exchange, String token, String hit) throws IOException {
        List<String> hits = pushHits.computeIfAbsent(token, t -> java.util.Collections.synchronizedList(new ArrayList<>()));
        if (hit != null) hits.add(hit);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        synchronized (hits) {
            answer.add("hits", GSON.toJsonTree(hits));
        }
        send(exchange, 200, answer);
    }

    private static String groupsXml(Set<String> groups) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><container>");
        synchronized (groups) {
            for (String group : groups) xml.append("<pushgroup>").append(escapeHtml(group)).append("</pushgroup>");
        }
        return xml.append("</container>").toString();
    }

    // ---------------------------------------------------------------------------------------
    // Data

    /** An article of a feed file with the category it belongs to (the file it is written in). */
    private static final class ArticleRef {
        final String categoryId;
        final JsonObject data;

        ArticleRef(String categoryId, JsonObject data) {
            this.categoryId = categoryId;
            this.data = data;
        }
    }

    /** The sections of a category's feed file (categories.json names it); null without one. */
    private JsonArray feedSections(String categoryId) throws IOException {
        JsonObject category = category(categoryId);
        String feed = category != null ? stringOf(category, "feed") : null;
        if (feed == null || !feed.matches("[A-Za-z0-9_-]+")) return null;
        Path file = dataDir.resolve("feeds/" + feed + ".json");
        if (!Files.exists(file)) return null;
        return readJson(file).getAsJsonArray("sections");
    }

    private JsonObject category(String categoryId) throws IOException {
        for (JsonObject category : allCategories()) {
            if (category.get("categoryId").getAsString().equals(categoryId)) return category;
        }
        return null;
    }

    /** The categories of categories.json with their subcategories, each after its parent. */
    private List<JsonObject> allCategories() throws IOException {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : readData("categories.json").getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            all.add(category);
            if (category.has("subcategories")) {
                for (JsonElement sub : category.getAsJsonArray("subcategories")) all.add(sub.getAsJsonObject());
            }
        }
        return all;
    }

    /** A feed entry: the article itself, or {"ref": id} naming an article of another feed. */
    private ArticleRef resolve(JsonObject entry, String categoryId) throws IOException {
        if (entry.has("ref")) return findArticle(entry.get("ref").getAsString());
        return new ArticleRef(categoryId, entry);
    }

    private ArticleRef findArticle(String id) throws IOException {
        for (Map.Entry<String, JsonArray> feed : allFeeds().entrySet()) {
            for (JsonElement section : feed.getValue()) {
                for (JsonElement entry : section.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonObject article = entry.getAsJsonObject();
                    if (article.has("id") && article.get("id").getAsString().equals(id)) {
                        return new ArticleRef(feed.getKey(), article);
                    }
                }
            }
        }
        return null;
    }

    private Map<String, JsonArray> allFeeds() throws IOException {
        Map<String, JsonArray> feeds = new LinkedHashMap<>();
        for (JsonObject category : allCategories()) {
            String id = category.get("categoryId").getAsString();
            JsonArray sections = feedSections(id);
            if (sections != null) feeds.put(id, sections);
        }
        return feeds;
    }

    private String categoryTitle(String categoryId) throws IOException {
        JsonObject category = category(categoryId);
        return category != null ? stringOf(category, "title") : categoryId;
    }

    /** The category's path on the web site ("/" for the front page, "/news", ...). */
    private String categoryPath(String categoryId) throws IOException {
        JsonObject category = category(categoryId);
        String path = category != null ? stringOf(category, "fullUrlPath") : null;
        return path != null ? path : "/" + categoryId;
    }

    /** The story's path on the web site: its category's path, "story" and its id. */
    private String storyPath(ArticleRef ref) throws IOException {
        String categoryPath = categoryPath(ref.categoryId);
        return (categoryPath.endsWith("/") ? categoryPath : categoryPath + "/") + "story/" + ref.data.get("id").getAsString();
    }

    private static String feedUrl(String base, String categoryId, int page) {
        return base + API + "feeds/" + categoryId + "?page=" + page;
    }

    private JsonObject readData(String name) throws IOException {
        return readJson(dataDir.resolve(name));
    }

    private static JsonObject readJson(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------------------------------
    // HTTP helpers

    /** Scheme, host and port the request was sent to, for the links in the answers. */
    private String baseUrl(HttpExchange exchange) {
        boolean tls = exchange instanceof HttpsExchange;
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + (tls ? getTlsPort() : getPort());
        return (tls ? "https://" : "http://") + host;
    }

    private static int pageNumber(String value) {
        if (value == null) return 1;
        try {
            int page = Integer.parseInt(value);
            if (page < 1) throw new BadRequest("page must be 1 or more");
            return page;
        } catch (NumberFormatException e) {
            throw new BadRequest("page is not a number: " + value);
        }
    }

    private static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) result.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> result = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static JsonObject readJsonBody(HttpExchange exchange) throws IOException {
        JsonElement json = readJsonElement(exchange);
        if (json.isJsonNull()) return new JsonObject();
        if (!json.isJsonObject()) throw new BadRequest("Body is not a JSON object");
        return json.getAsJsonObject();
    }

    private static JsonElement readJsonElement(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(text);
        } catch (com.google.gson.JsonParseException e) {
            throw new BadRequest("Body is not JSON");
        }
    }

    private static void sendXml(HttpExchange exchange, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("error", message);
        send(exchange, status, error);
    }

    private static String stringOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean boolOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static int intOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A request the server cannot answer from its data: 400. */
    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }
}
