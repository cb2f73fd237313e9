/*
 * Stand-in for the web APIs that the app and its libraries call, none of which can be reached
 * here: TMDB (api.themoviedb.org, images on image.tmdb.org), Trakt (api-v2launch.trakt.tv),
 * Giantbomb (www.giantbomb.com), the iTunes album search (itunes.apple.com), the DVD release API
 * (api.dvdreleases.example) and the image hosts that their answers name. One HTTPS server on
 * 127.0.0.1:443 answers them by Host and path from stubs/api-data.json, whose dates are days from
 * today. stubs/hosts points those hosts here; target/stub.p12, which the build makes, is its key
 * and the clients' trust store. While the system property stubs.apiDown is true, it answers every
 * request 503, as a service that is down.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every request from the fixed records of the data file, with dates counted from today,
 * and checks no API key or auth header, though the real TMDB, Trakt and Giantbomb APIs require
 * one.
 */
public final class ApiServer {
    private static final Gson GSON = new Gson();
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter GIANTBOMB_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd kk:mm:ss");
    private static final DateTimeFormatter DVD_DAY = DateTimeFormatter.ofPattern("EEEE MMMM dd, yyyy", Locale.US);
    private static final Pattern GIANTBOMB_ID = Pattern.compile("/api/(game/3030|character/3005)-(\\d+)/?");

    private final JsonObject data;

    private ApiServer(JsonObject data) {
        this.data = data;
    }

    /**
     * Starts the server, unless one already listens on its port.
     */
    public static synchronized void start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        // The JDK's TLS reads its curves once, from the first provider that has them. Under
        // Robolectric that is Conscrypt, which can't describe all of them: it steps aside then.
        Provider[] providers = Security.getProviders();
        for (Provider provider : providers) {
            if (provider.getClass().getName().startsWith("org.conscrypt")) {
                Security.removeProvider(provider.getName());
            }
        }
        ssl.createSSLEngine();
        for (int i = 0; i < providers.length; i++) {
            Security.insertProviderAt(providers[i], i + 1);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        try (FileReader reader = new FileReader("stubs/api-data.json")) {
            server.createContext("/", new ApiServer(JsonParser.parseReader(reader).getAsJsonObject())::handle);
        }
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = uri.getPath();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        if (Boolean.getBoolean("stubs.apiDown")) {
            send(exchange, 503, "text/plain", "Service Unavailable".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Any path ending in .png, on any host, gets a made-up single-colour 40 by 60 picture
        // instead of a real poster or photo.
        if (path.endsWith(".png")) {
            send(exchange, 200, "image/png", image(path));
            return;
        }
        JsonElement answer;
        switch (host) {
            case "api.themoviedb.org": answer = tmdb(path, query); break;
            case "api-v2launch.trakt.tv": answer = trakt(path, query); break;
            case "www.giantbomb.com": answer = giantbomb(path, query); break;
            case "itunes.apple.com": answer = albums(path, query); break;
            case "api.dvdreleases.example": answer = dvds(path, query); break;
            default: answer = null;
        }
        // Every service gets the same TMDB-style not-found body, not its own error format.
        if (answer == null) {
            send(exchange, 404, "application/json", "{\"status_message\":\"The resource you requested could not be found.\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A small plain PNG of one dark muted colour, taken from the path, so that each image has its
     * own palette.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.35f);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // TMDB: configuration, movie search, and a movie's similar movies, credits and videos.
    private JsonElement tmdb(String path, Map<String, String> query) {
        if (path.equals("/3/configuration")) {
            return object("images", object("base_url", "https://image.tmdb.org/t/p/",
                    "secure_base_url", "https://image.tmdb.org/t/p/"));
        }
        if (path.equals("/3/search/movie")) {
            // All matches come back as one page, with page and total_pages fixed at 1 and any page
            // parameter ignored, where TMDB splits results into pages of 20.
            return tmdbPage(matching("movies", "title", query.get("query")));
        }
        String[] parts = path.split("/");
        JsonObject movie = parts.length == 5 && parts[2].equals("movie") ? find("movies", "id", parts[3]) : null;
        if (movie == null) {
            return null;
        }
        switch (parts[4]) {
            // Similar movies are simply those sharing any genre with this one, in data-file order.
            case "similar":
                List<JsonObject> similar = new ArrayList<>();
                for (JsonObject other : list("movies")) {
                    if (other != movie && shareAny(other.getAsJsonArray("genres"), movie.getAsJsonArray("genres"))) {
                        similar.add(other);
                    }
                }
                return tmdbPage(similar);
            case "credits":
                JsonArray cast = new JsonArray();
                for (JsonElement member : movie.getAsJsonArray("cast")) {
                    JsonObject castMember = member.getAsJsonObject().deepCopy();
                    castMember.addProperty("profile_path", "/profile-" + castMember.get("id") + ".png");
                    cast.add(castMember);
                }
                // The crew list is always empty, unlike TMDB's credits, which list the crew too.
                return object("id", movie.get("id"), "cast", cast, "crew", new JsonArray());
            case "videos":
                return object("id", movie.get("id"), "results", movie.get("videos"));
            default:
                return null;
        }
    }

    private static JsonObject tmdbPage(List<JsonObject> movies) {
        JsonArray results = new JsonArray();
        for (JsonObject movie : movies) {
            String id = movie.get("id").getAsString();
            results.add(object("id", movie.get("id"), "title", movie.get("title"), "overview", movie.get("overview"),
                    "release_date", day(movie, "days").format(DAY),
                    "poster_path", "/poster-" + id + ".png", "backdrop_path", "/backdrop-" + id + ".png"));
        }
        return object("page", 1, "total_pages", 1, "total_results", results.size(), "results", results);
    }

    // Trakt: show search, a show and its people, a person, and the season premieres calendar.
    private JsonElement trakt(String path, Map<String, String> query) {
        String[] parts = path.split("/");
        boolean images = query.getOrDefault("extended", "").contains("images");
        if (path.equals("/search")) {
            JsonArray results = new JsonArray();
            // Only show searches find anything, each hit with a fixed score of 1.0; any other type
            // gives an empty array.
            if ("show".equals(query.get("type"))) {
                for (JsonObject show : matching("shows", "title", query.get("query"))) {
                    results.add(object("type", "show", "score", 1.0, "show", show(show)));
                }
            }
            return results;
        }
        if (parts.length >= 3 && parts[1].equals("shows")) {
            JsonObject show = traktFind("shows", parts[2]);
            if (show == null || parts.length > 4) {
                return null;
            }
            if (parts.length == 3) {
                return show(show);
            }
            JsonArray cast = new JsonArray();
            for (JsonElement personId : show.getAsJsonArray("people")) {
                JsonObject person = find("people", "trakt", personId.getAsString());
                cast.add(object("character", person.get("character"), "person", person(person, images)));
            }
            return parts[3].equals("people") ? object("cast", cast) : null;
        }
        if (parts.length == 3 && parts[1].equals("people")) {
            JsonObject person = traktFind("people", parts[2]);
            return person == null ? null : person(person, images);
        }
        if (parts.length == 7 && path.startsWith("/calendars/all/shows/premieres/")) {
            LocalDate start = LocalDate.parse(parts[5], DAY);
            LocalDate end = start.plusDays(Integer.parseInt(parts[6]));
            JsonArray premieres = new JsonArray();
            for (JsonObject show : list("shows")) {
                LocalDate premiere = day(show, "premiere_days");
                if (!premiere.isBefore(start) && premiere.isBefore(end)) {
                    // Each premiere is reported as season 2, episode 1, titled Premiere, at 01:00
                    // UTC on its day.
                    premieres.add(object("first_aired", traktTime(premiere),
                            "episode", object("season", 2, "number", 1, "title", "Premiere"), "show", show(show)));
                }
            }
            return premieres;
        }
        return null;
    }

    private JsonObject traktFind(String kind, String idOrSlug) {
        JsonObject found = find(kind, "trakt", idOrSlug);
        return found != null ? found : find(kind, "slug", idOrSlug);
    }

    private static JsonObject show(JsonObject show) {
        String images = "https://walter.trakt.tv/images/shows/" + show.get("trakt").getAsString();
        return object("title", show.get("title"), "year", day(show, "first_aired_days").getYear(),
                "ids", object("trakt", show.get("trakt"), "slug", show.get("slug")),
                "overview", show.get("overview"), "first_aired", traktTime(day(show, "first_aired_days")),
                "trailer", show.get("trailer"),
                "images", object("poster", imageSizes(images + "/poster"), "fanart", imageSizes(images + "/fanart")));
    }

    /**
     * As on Trakt, a person's images come only when asked for.
     */
    private static JsonObject person(JsonObject person, boolean withImages) {
        JsonObject answer = object("name", person.get("name"),
                "ids", object("trakt", person.get("trakt"), "slug", person.get("slug")));
        if (withImages) {
            answer.add("images", object("headshot",
                    imageSizes("https://walter.trakt.tv/images/people/" + person.get("trakt").getAsString() + "/headshot")));
        }
        return answer;
    }

    private static JsonObject imageSizes(String base) {
        return object("full", base + "-full.png", "medium", base + "-medium.png", "thumb", base + "-thumb.png");
    }

    private static String traktTime(LocalDate day) {
        return day.format(DAY) + "T01:00:00.000Z";
    }

    // Giantbomb: a game, a character, releases in a date range by pages, and game search.
    private JsonElement giantbomb(String path, Map<String, String> query) {
        Matcher idPath = GIANTBOMB_ID.matcher(path);
        if (idPath.matches()) {
            boolean isGame = idPath.group(1).startsWith("game");
            JsonObject found = find(isGame ? "games" : "characters", "id", idPath.group(2));
            // Any field_list parameter is ignored, so the whole record is returned.
            return found == null ? null : object("error", "OK", "results", isGame ? game(found) : character(found, true));
        }
        if (path.matches("/api/search/?")) {
            JsonArray results = new JsonArray();
            if ("game".equals(query.get("resources"))) {
                for (JsonObject game : matching("games", "name", query.get("query"))) {
                    results.add(game(game));
                }
            }
            return object("error", "OK", "results", results);
        }
        if (path.matches("/api/releases/?")) {
            String[] range = query.getOrDefault("filter", "release_date:|").replace("release_date:", "").split("\\|");
            LocalDate start = LocalDateTime.parse(range[0], GIANTBOMB_TIME).toLocalDate();
            LocalDate end = LocalDateTime.parse(range[1], GIANTBOMB_TIME).toLocalDate();
            List<JsonObject> releases = new ArrayList<>();
            for (JsonObject release : list("game_releases")) {
                LocalDate day = releaseDay(release);
                if (!day.isBefore(start) && !day.isAfter(end)) {
                    releases.add(release);
                }
            }
            // Any sort parameter is ignored: releases always come in date order, dated and
            // expected ones mixed.
            releases.sort(Comparator.comparing(ApiServer::releaseDay));
            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
            JsonArray page = new JsonArray();
            // A limit above 100 is served in full, where Giantbomb caps a page at 100.
            for (JsonObject release : releases.subList(Math.min(offset, releases.size()), Math.min(offset + limit, releases.size()))) {
                page.add(release(release));
            }
            return object("error", "OK", "number_of_total_results", releases.size(), "offset", offset, "limit", limit, "results", page);
        }
        return null;
    }

    private JsonObject game(JsonObject game) {
        String id = game.get("id").getAsString();
        JsonArray platforms = new JsonArray();
        for (JsonElement platform : game.getAsJsonArray("platforms")) {
            platforms.add(object("name", platform));
        }
        JsonArray characters = new JsonArray();
        for (JsonElement characterId : game.getAsJsonArray("characters")) {
            characters.add(character(find("characters", "id", characterId.getAsString()), false));
        }
        JsonArray similar = new JsonArray();
        for (JsonElement similarId : game.getAsJsonArray("similar")) {
            JsonObject other = find("games", "id", similarId.getAsString());
            similar.add(object("id", other.get("id"), "name", other.get("name"), "site_detail_url", gameUrl(other)));
        }
        return object("id", game.get("id"), "name", game.get("name"), "deck", game.get("deck"),
                "original_release_date", day(game, "days").format(DAY) + " 00:00:00",
                "image", giantbombImage("games/" + id), "platforms", platforms, "site_detail_url", gameUrl(game),
                "characters", characters, "similar_games", similar);
    }

    private static JsonObject character(JsonObject character, boolean withImage) {
        String id = character.get("id").getAsString();
        JsonObject answer = object("id", character.get("id"), "name", character.get("name"),
                "site_detail_url", "https://www.giantbomb.com/character/3005-" + id + "/");
        if (withImage) {
            answer.add("image", giantbombImage("characters/" + id));
        }
        return answer;
    }

    /**
     * A release with only an expected date gives its year and month, as Giantbomb does.
     */
    private JsonObject release(JsonObject release) {
        JsonObject game = find("games", "id", release.get("game").getAsString());
        boolean dated = release.has("days");
        LocalDate day = releaseDay(release);
        return object("id", release.get("id"), "name", game.get("name"),
                "release_date", dated ? day.format(DAY) + " 00:00:00" : null,
                "expected_release_year", dated ? null : day.getYear(),
                "expected_release_month", dated ? null : day.getMonthValue(),
                "image", giantbombImage("games/" + game.get("id").getAsString()),
                "platform", object("name", release.get("platform")),
                "game", object("id", game.get("id"), "name", game.get("name")),
                "site_detail_url", "https://www.giantbomb.com/release/3050-" + release.get("id").getAsString() + "/");
    }

    /**
     * A release's date, or the expected one of a release without a date.
     */
    private static LocalDate releaseDay(JsonObject release) {
        return day(release, release.has("days") ? "days" : "expected_days");
    }

    private static String gameUrl(JsonObject game) {
        return "https://www.giantbomb.com/game/3030-" + game.get("id").getAsString() + "/";
    }

    private static JsonObject giantbombImage(String name) {
        return object("medium_url", "https://static.giantbomb.com/uploads/medium/" + name + ".png",
                "screen_url", "https://static.giantbomb.com/uploads/screen/" + name + ".png");
    }

    // iTunes: albums whose name or artist holds the term.
    private JsonElement albums(String path, Map<String, String> query) {
        // Only album searches are answered; other entities get a 404.
        if (!path.equals("/search") || !"album".equals(query.get("entity"))) {
            return null;
        }
        // All matching albums come back, with no limit or country applied, where iTunes returns at
        // most 50 by default.
        String term = query.getOrDefault("term", "").toLowerCase(Locale.US);
        JsonArray results = new JsonArray();
        for (JsonObject album : list("albums")) {
            String name = album.get("name").getAsString() + "\n" + album.get("artist").getAsString();
            if (name.toLowerCase(Locale.US).contains(term)) {
                String id = album.get("id").getAsString();
                results.add(object("wrapperType", "collection", "collectionId", album.get("id"),
                        "collectionName", album.get("name"), "artistName", album.get("artist"),
                        "artworkUrl100", "https://is1-ssl.mzstatic.com/image/" + id + "/100x100bb.png",
                        "collectionViewUrl", "https://music.apple.com/album/" + id,
                        "releaseDate", day(album, "days").format(DAY) + "T07:00:00Z"));
            }
        }
        return object("resultCount", results.size(), "results", results);
    }

    // The DVD API: the releases of one month, grouped by day.
    private JsonElement dvds(String path, Map<String, String> query) {
        if (!path.equals("/releases")) {
            return null;
        }
        int year = Integer.parseInt(query.get("year"));
        int month = Integer.parseInt(query.get("month"));
        Map<LocalDate, List<JsonObject>> byDay = list("dvds").stream()
                .filter(dvd -> day(dvd, "days").getYear() == year && day(dvd, "days").getMonthValue() == month)
                .collect(Collectors.groupingBy(dvd -> day(dvd, "days")));
        JsonArray dates = new JsonArray();
        byDay.keySet().stream().sorted().forEach(day -> {
            JsonArray releases = new JsonArray();
            for (JsonObject dvd : byDay.get(day)) {
                String name = dvd.get("name").getAsString();
                releases.add(object("release", object("name", name,
                        "image", "https://api.dvdreleases.example/images/" + name.replaceAll("\\W+", "-") + ".png")));
            }
            dates.add(object("date", object("date", day.format(DVD_DAY) + " (" + releases.size() + " releases)", "releases", releases)));
        });
        return object("data", object("dates", dates));
    }

    private List<JsonObject> list(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String kind, String key, String value) {
        for (JsonObject item : list(kind)) {
            if (item.get(key).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private List<JsonObject> matching(String kind, String key, String text) {
        String wanted = text == null ? "" : text.toLowerCase(Locale.US);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : list(kind)) {
            if (item.get(key).getAsString().toLowerCase(Locale.US).contains(wanted)) {
                found.add(item);
            }
        }
        return found;
    }

    private static boolean shareAny(JsonArray first, JsonArray second) {
        for (JsonElement element : first) {
            if (second.contains(element)) {
                return true;
            }
        }
        return false;
    }

    private static LocalDate day(JsonObject item, String daysKey) {
        return LocalDate.now().plusDays(item.get(daysKey).getAsInt());
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }
}
