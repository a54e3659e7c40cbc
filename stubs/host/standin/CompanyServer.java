/*
 * Stand-in for the company's server, which can't be had here (see README). It answers on
 * 127.0.0.1 each endpoint that PhpLib calls, with the method, keys, one-line body and status
 * that PhpLib reads. Its data starts from server-seed.json beside this file, and what the app
 * posts is kept and comes back in later replies: every reply is computed from what it holds.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class CompanyServer {

    private final HttpServer server;
    private final JSONObject data;
    private int nextSurveyId = 1;
    /** When set, every reply is this status with a body that is not JSON. */
    private volatile int failWith = 0;

    private CompanyServer(JSONObject seed) throws IOException {
        data = seed;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/php/test/", this::handle);
        server.start();
    }

    /** Starts a server holding the seed file's data, on a free port of this machine. */
    public static CompanyServer start() throws IOException, JSONException {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/host/standin/server-seed.json")), StandardCharsets.UTF_8);
        return new CompanyServer(new JSONObject(seed));
    }

    /** The base address that PhpLib's setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/php/test/";
    }

    /** Answers every call with this status and a body that is not JSON; 0 answers normally again. */
    public void failWith(int status) {
        failWith = status;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().replaceAll(".*/", "").replace(".php", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        String reply;
        try {
            if (failWith != 0) {
                status = failWith;
                reply = "Server error";
            } else {
                JSONObject post = body.length > 0 ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
                synchronized (this) {
                    Object answer = answer(script, query, post);
                    if (answer instanceof Integer) {
                        status = (Integer) answer;
                        reply = "";
                    } else {
                        status = exchange.getRequestMethod().equals("POST") && !script.equals("tabletStatusDS")
                                && !script.equals("tabletSettingsDS") ? 201 : 200;
                        reply = answer.toString();
                    }
                }
            }
        } catch (JSONException e) {
            status = 400;
            reply = e.getMessage();
        }
        byte[] bytes = (reply + "\n").getBytes(StandardCharsets.UTF_8);
        String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (script.equals("tabletPatternsSurvey7DS") && encoding != null && encoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** A JSON reply, or a status alone. */
    private Object answer(String script, Map<String, String> query, JSONObject post) throws JSONException {
        switch (script) {
            case "tabletStatusDS":
                return company(post.optString("uuid"));
            case "tabletRegisterDS":
                return register(post);
            case "tabletSettingsDS":
                JSONObject logo = data.getJSONObject("logo");
                return new JSONObject().put("version", logo.getInt("version"))
                        .put("base64", "data:image/png;base64," + logo.getString("png"));
            case "tabletPeopleDS":
                return data.getJSONArray("people");
            case "tabletProductTypesDS":
                return data.getJSONArray("productTypes");
            case "tabletAccessorySetupDS":
                return data.getJSONArray("accessorySetups");
            case "tabletSitesDS":
                return sites();
            case "tabletPatternsSurvey7DS":
                return patterns(query);
            case "tabletAccessoriesDS":
                return accessories(query);
            case "tabletAccessoriesAddDS":
                return addAccessories(post);
            case "tabletSurveysAddDS2":
                return addSurveys(post);
            case "tabletManualLoadsAddDS":
                return addManualLoads(post);
            default:
                return 404;
        }
    }

    private Object company(String uuid) throws JSONException {
        JSONObject tablet = data.getJSONObject("tablets").optJSONObject(uuid);
        if (tablet == null) {
            return 401;
        }
        JSONArray companies = data.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject company = companies.getJSONObject(i);
            if (company.getString("companyId").equals(tablet.getString("companyId"))) {
                return new JSONObject().put("companyId", company.getString("companyId"))
                        .put("companyName", company.getString("companyName"))
                        .put("description", tablet.getString("description"));
            }
        }
        return 401;
    }

    private Object register(JSONObject post) throws JSONException {
        JSONArray companies = data.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject company = companies.getJSONObject(i);
            if (company.getString("companyName").equals(post.optString("companyName"))
                    && company.getString("password").equals(post.optString("password"))) {
                data.getJSONObject("tablets").put(post.getString("uuid"), new JSONObject()
                        .put("companyId", company.getString("companyId"))
                        .put("description", post.optString("description")));
                return company(post.getString("uuid"));
            }
        }
        return 401;
    }

    private JSONArray sites() throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray sites = data.getJSONArray("sites");
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            JSONArray boundary = site.getJSONArray("boundary");
            for (int j = 0; j < boundary.length(); j++) {
                rows.put(new JSONObject().put("siteId", site.getInt("siteId")).put("siteName", site.getString("siteName"))
                        .put("latitude", boundary.getJSONArray(j).getDouble(0))
                        .put("longitude", boundary.getJSONArray(j).getDouble(1)));
            }
        }
        return rows;
    }

    private String siteName(int siteId) throws JSONException {
        JSONArray sites = data.getJSONArray("sites");
        for (int i = 0; i < sites.length(); i++) {
            if (sites.getJSONObject(i).getInt("siteId") == siteId) {
                return sites.getJSONObject(i).getString("siteName");
            }
        }
        return "";
    }

    private static boolean selected(Map<String, String> query, int siteId, String patternNo) {
        return !query.containsKey("patternNo")
                || (query.get("patternNo").equals(patternNo) && query.get("siteId").equals(String.valueOf(siteId)));
    }

    /** One row per hole, with its decks, its surveys and its loads, and the states they give. */
    private JSONArray patterns(Map<String, String> query) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray patterns = data.getJSONArray("patterns");
        for (int i = 0; i < patterns.length(); i++) {
            JSONObject pattern = patterns.getJSONObject(i);
            int siteId = pattern.getInt("siteId");
            if (!selected(query, siteId, pattern.getString("patternNo"))) {
                continue;
            }
            JSONArray holes = pattern.getJSONArray("holes");
            for (int j = 0; j < holes.length(); j++) {
                JSONObject hole = holes.getJSONObject(j);
                JSONArray decks = hole.getJSONArray("decks");
                JSONArray surveys = list(hole, "surveys");
                JSONArray loads = list(hole, "loads");
                int designWeight = 0;
                for (int k = 0; k < decks.length(); k++) {
                    designWeight += decks.getJSONObject(k).getInt("columnWeight");
                }
                int[] phaseStates = new int[5];
                JSONObject latest = surveys.length() > 0 ? surveys.getJSONObject(surveys.length() - 1) : new JSONObject();
                for (int k = 0; k < surveys.length(); k++) {
                    int options = surveys.getJSONObject(k).optInt("options");
                    if (options >= 1 && options <= 4) {
                        phaseStates[options] = 1;
                    }
                }
                int loadedWeight = 0;
                JSONObject lastLoad = loads.length() > 0 ? loads.getJSONObject(loads.length() - 1) : new JSONObject();
                for (int k = 0; k < loads.length(); k++) {
                    loadedWeight += loads.getJSONObject(k).getInt("loadedWeight");
                }
                rows.put(new JSONObject()
                        .put("siteId", siteId).put("siteDescription", siteName(siteId))
                        .put("patternNo", pattern.getString("patternNo")).put("holeNo", hole.getString("holeNo"))
                        .put("latitude", hole.getDouble("latitude")).put("longitude", hole.getDouble("longitude"))
                        .put("altitude", hole.getInt("altitude")).put("diameter", hole.getInt("diameter"))
                        .put("surveyState", surveys.length() > 0 ? 1 : 0)
                        .put("surveyNotes", latest.optString("notes"))
                        .put("postDrillState", phaseStates[1]).put("preLoadState", phaseStates[2])
                        .put("postLoadState", phaseStates[3]).put("preStemState", phaseStates[4])
                        .put("holeState", latest.optInt("holeState"))
                        .put("waterDepth", latest.optInt("waterDepth")).put("temperature", latest.optInt("temperature"))
                        .put("loadedWeight", loadedWeight).put("designWeight", designWeight)
                        .put("noLoads", loads.length()).put("dateTime", lastLoad.optString("dateTime"))
                        .put("productDescription", lastLoad.optString("productDescription"))
                        .put("decks", decks).put("surveys", surveys).put("loads", loads));
            }
        }
        return rows;
    }

    private JSONObject hole(int siteId, String patternNo, String holeNo) throws JSONException {
        JSONArray patterns = data.getJSONArray("patterns");
        for (int i = 0; i < patterns.length(); i++) {
            JSONObject pattern = patterns.getJSONObject(i);
            if (pattern.getInt("siteId") == siteId && pattern.getString("patternNo").equals(patternNo)) {
                JSONArray holes = pattern.getJSONArray("holes");
                for (int j = 0; j < holes.length(); j++) {
                    if (holes.getJSONObject(j).getString("holeNo").equals(holeNo)) {
                        return holes.getJSONObject(j);
                    }
                }
            }
        }
        return null;
    }

    /** The owner's list under this key, made empty the first time. */
    private static JSONArray list(JSONObject owner, String key) throws JSONException {
        if (!owner.has(key)) {
            owner.put(key, new JSONArray());
        }
        return owner.getJSONArray(key);
    }

    private static JSONObject byId(JSONArray rows, int id) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("id") == id) {
                return rows.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private JSONArray accessories(Map<String, String> query) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray accessories = list(data, "accessories");
        for (int i = 0; i < accessories.length(); i++) {
            JSONObject accessory = accessories.getJSONObject(i);
            if (selected(query, accessory.getInt("siteId"), accessory.getString("patternNo"))) {
                rows.put(accessory);
            }
        }
        return rows;
    }

    private JSONObject addAccessories(JSONObject post) throws JSONException {
        JSONArray holes = post.getJSONArray("holes");
        for (int i = 0; i < holes.length(); i++) {
            JSONObject hole = holes.getJSONObject(i);
            JSONArray accessories = hole.getJSONArray("accessories");
            for (int j = 0; j < accessories.length(); j++) {
                JSONObject accessory = accessories.getJSONObject(j);
                JSONObject setup = byId(data.getJSONArray("accessorySetups"), accessory.getInt("accessoryId"));
                list(data, "accessories").put(new JSONObject()
                        .put("accessoryId", accessory.getInt("accessoryId"))
                        .put("siteId", hole.getInt("siteId")).put("patternNo", hole.getString("patternNo"))
                        .put("holeNo", hole.getString("holeNo")).put("deckNo", hole.getString("deckNo"))
                        .put("latitude", accessory.getDouble("latitude")).put("longitude", accessory.getDouble("longitude"))
                        .put("dateTime", accessory.getString("dateTime"))
                        .put("blasterName", byId(data.getJSONArray("people"), accessory.getInt("blasterId")).optString("name"))
                        .put("description", setup.optString("description")).put("type", setup.optString("type"))
                        .put("quantity", accessory.getInt("quantity")).put("depthCm", accessory.getInt("depth"))
                        .put("notes", accessory.getString("notes")));
            }
        }
        return new JSONObject().put("added", holes.length());
    }

    private Object addSurveys(JSONObject post) throws JSONException {
        JSONArray surveys = post.getJSONArray("surveys");
        for (int i = 0; i < surveys.length(); i++) {
            JSONObject survey = surveys.getJSONObject(i);
            JSONObject hole = hole(survey.getInt("siteId"), survey.getString("patternNo"), survey.getString("holeNo"));
            if (hole == null) {
                return 404;
            }
            list(hole, "surveys").put(new JSONObject().put("id", nextSurveyId++)
                    .put("deckNo", survey.getString("deckNo")).put("options", survey.getInt("options"))
                    .put("depth", survey.getString("depth")).put("waterDepth", survey.getString("waterDepth"))
                    .put("temperature", survey.getString("temperature")).put("notes", survey.getString("notes"))
                    .put("holeState", survey.getInt("holeState")).put("dateTime", survey.getString("dateTime")));
        }
        return new JSONObject().put("added", surveys.length());
    }

    private Object addManualLoads(JSONObject post) throws JSONException {
        JSONArray loads = post.getJSONArray("manualLoads");
        for (int i = 0; i < loads.length(); i++) {
            JSONObject load = loads.getJSONObject(i);
            JSONObject hole = hole(load.getInt("siteId"), load.getString("patternNo"), load.getString("holeNo"));
            if (hole == null) {
                return 404;
            }
            list(hole, "loads").put(new JSONObject().put("dateTime", load.getString("dateTime"))
                    .put("deckNo", Integer.parseInt(load.getString("deckNo")))
                    .put("loadedWeight", (int) Math.round(load.getDouble("weight")))
                    .put("productDescription", byId(data.getJSONArray("productTypes"), load.getInt("productType")).optString("description"))
                    .put("density", load.getDouble("density"))
                    .put("driverName", byId(data.getJSONArray("people"), load.getInt("driverId")).optString("name"))
                    .put("blasterName", byId(data.getJSONArray("people"), load.getInt("blasterId")).optString("name"))
                    .put("vehicleName", "Manual"));
        }
        return new JSONObject().put("added", loads.length());
    }
}
