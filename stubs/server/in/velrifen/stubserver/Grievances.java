package in.velrifen.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the backend's grievance service (/mvd-service/grievance/...): the category tree,
 * RTO/BCP offices and dynamic-input labels (data in data/grievance/), registering a grievance for
 * the token's user, attachments (multipart uploads, served back under /images/documents/...), the
 * user's list and a grievance's details, reopening, feedback and the citizen's reply to a request
 * for more information. The desk officer's side, which the app lacks, is /stub/officer/dispose and
 * /stub/officer/moreinfo, for runs and tests.
 */
final class Grievances {

    private static final Gson NULLS = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String DOCUMENTS = "/images/documents/External/grievance/";
    private static final String[] LEVELS = {"mainCategory", "subCategory1", "subCategory2", "subCategory3"};

    /** A grievance as the service keeps it: what the details show, its owner and its history. */
    private static final List<JsonObject> GRIEVANCES = new ArrayList<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private Grievances() {
    }

    static void register() {
        StubServer.route("GET", "/mvd-service/grievance/categories", (ex, m) -> json(ex, 200, StubServer.data("grievance/categories.json")));
        StubServer.route("GET", "/mvd-service/grievance/offices", (ex, m) -> json(ex, 200, StubServer.data("grievance/offices.json")));
        StubServer.route("GET", "/mvd-service/grievance/dynamiclabel", Grievances::dynamicLabel);
        StubServer.route("POST", "/mvd-service/grievance", Grievances::create);
        StubServer.route("POST", "/mvd-service/grievance/upload-attachment", Grievances::upload);
        StubServer.route("GET", DOCUMENTS + "([^/]+)", Grievances::document);
        StubServer.route("GET", "/mvd-service/grievance/mygrievances", Grievances::list);
        StubServer.route("GET", "/mvd-service/grievance/details/([^/]+)", Grievances::details);
        StubServer.route("GET", "/mvd-service/grievance/reopen", Grievances::reopen);
        StubServer.route("GET", "/mvd-service/grievance/feedback", Grievances::feedback);
        StubServer.route("GET", "/mvd-service/grievance/deskremarks", Grievances::deskRemarks);
        StubServer.route("GET", "/mvd-service/grievance/deskremarks/reply", Grievances::reply);
        StubServer.route("POST", "/stub/officer/(dispose|moreinfo)", Grievances::officer);
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        StubServer.send(ex, code, "application/json; charset=utf-8", NULLS.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }

    private static int id(JsonObject o, String objectKey, String idKey) {
        JsonElement e = o.get(objectKey);
        return e == null || !e.isJsonObject() || str(e.getAsJsonObject(), idKey) == null ? 0 : e.getAsJsonObject().get(idKey).getAsInt();
    }

    private static JsonObject status(String id) {
        JsonObject s = StubServer.data("grievance/statuses.json").getAsJsonObject().getAsJsonObject(id).deepCopy();
        s.addProperty("id", id);
        return s;
    }

    /** The chosen category path as the tree's nodes (without their children), or null when a level does not fit. */
    private static List<JsonObject> categoryPath(int[] ids) {
        List<JsonObject> path = new ArrayList<>();
        JsonArray offered = StubServer.data("grievance/categories.json").getAsJsonArray();
        for (int id : ids) {
            if (id == 0) {
                break;
            }
            JsonObject found = null;
            for (JsonElement e : offered == null ? new JsonArray() : offered) {
                if (e.getAsJsonObject().get("categoryId").getAsInt() == id) {
                    found = e.getAsJsonObject();
                }
            }
            if (found == null) {
                return null;
            }
            JsonObject node = found.deepCopy();
            node.remove("children");
            path.add(node);
            offered = found.getAsJsonArray("children");
        }
        return path;
    }

    /** The label of the most specific labelled category on the path maincategoryid..subcategory3id. */
    private static void dynamicLabel(HttpExchange ex, Matcher m) throws IOException {
        if (Accounts.userOf(ex) == null) {
            StubServer.text(ex, 401, "Unauthorized");
            return;
        }
        Map<String, String> q = StubServer.query(ex);
        List<Integer> chosen = new ArrayList<>();
        for (String key : new String[]{"maincategoryid", "subcategory1id", "subcategory2id", "subcategory3id"}) {
            int id = Integer.parseInt(q.getOrDefault(key, "0"));
            if (id == 0) {
                break;
            }
            chosen.add(id);
        }
        JsonObject best = null;
        int bestLength = 0;
        for (JsonElement e : StubServer.data("grievance/labels.json").getAsJsonArray()) {
            List<Integer> path = new ArrayList<>();
            e.getAsJsonObject().getAsJsonArray("path").forEach(p -> path.add(p.getAsInt()));
            if (path.size() > bestLength && path.size() <= chosen.size() && chosen.subList(0, path.size()).equals(path)) {
                best = e.getAsJsonObject();
                bestLength = path.size();
            }
        }
        if (best == null) {
            StubServer.text(ex, 404, "No dynamic input for this category");
            return;
        }
        JsonObject label = new JsonObject();
        label.add("engDesc", best.get("engDesc"));
        label.add("marDesc", best.get("marDesc"));
        json(ex, 200, label);
    }

    /** The office the request names: {rtoId} or {bcpId}, as the data has it, or null. */
    private static JsonObject office(JsonObject body) {
        for (String kind : new String[]{"rto", "bcp"}) {
            int id = id(body, kind, kind + "Id");
            for (JsonElement e : StubServer.data("grievance/offices.json").getAsJsonObject().getAsJsonArray(kind)) {
                if (id != 0 && e.getAsJsonObject().get(kind + "Id").getAsInt() == id) {
                    JsonObject o = new JsonObject();
                    o.add(kind, e.deepCopy());
                    return o;
                }
            }
        }
        return null;
    }

    private static synchronized void create(HttpExchange ex, Matcher m) throws IOException {
        String owner = Accounts.userOf(ex);
        if (owner == null) {
            StubServer.text(ex, 401, "Unauthorized");
            return;
        }
        JsonObject body = StubServer.jsonBody(ex).getAsJsonObject();
        int[] ids = new int[LEVELS.length];
        for (int i = 0; i < LEVELS.length; i++) {
            ids[i] = id(body, LEVELS[i], "categoryId");
        }
        List<JsonObject> path = categoryPath(ids);
        JsonObject office = office(body);
        String problem = path == null || path.size() < 2 ? "a category and a sub-category of it are required"
                : office == null ? "an RTO or BCP office is required"
                : str(body, "incidentDate") == null || str(body, "incidentTime") == null ? "the incident's date and time are required"
                : str(body, "description") == null || str(body, "description").isEmpty() ? "a description is required" : null;
        if (problem != null) {
            StubServer.text(ex, 400, problem);
            return;
        }
        int pk = GRIEVANCES.size() + 1;
        JsonObject g = new JsonObject();
        g.addProperty("grievancePk", pk);
        g.addProperty("grievanceId", "GRV" + (10000 + pk));
        g.addProperty("owner", owner);
        g.addProperty("createdOn", LocalDateTime.now().format(STAMP));
        g.add("disposedDate", JsonNull.INSTANCE);
        g.addProperty("feedBackRating", 0);
        g.addProperty("isReopen", 0);
        g.add("status", status("1"));
        for (int i = 0; i < LEVELS.length; i++) {
            g.add(LEVELS[i], i < path.size() ? path.get(i) : JsonNull.INSTANCE);
        }
        g.add("rto", office.has("rto") ? office.get("rto") : JsonNull.INSTANCE);
        g.add("bcp", office.has("bcp") ? office.get("bcp") : JsonNull.INSTANCE);
        for (String key : new String[]{"dynamicInput", "reason", "incidentDate", "incidentTime", "description", "latitude", "longitude", "source"}) {
            g.addProperty(key, str(body, key));
        }
        g.add("documents", new JsonArray());
        g.add("deskRemarks", new JsonArray());
        g.add("replies", new JsonArray());
        GRIEVANCES.add(g);
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"grievancePk", "grievanceId", "status"}) {
            answer.add(key, g.get(key));
        }
        json(ex, 200, answer);
    }

    private static JsonObject byGrievanceId(String grievanceId) {
        for (JsonObject g : GRIEVANCES) {
            if (g.get("grievanceId").getAsString().equals(grievanceId)) {
                return g;
            }
        }
        return null;
    }

    /** Stores the request's file part and links it to the token user's grievance. */
    private static synchronized void upload(HttpExchange ex, Matcher m) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        JsonObject g = byGrievanceId(q.get("grievance_id"));
        String owner = Accounts.userOf(ex);
        if (owner == null || g == null || !owner.equals(str(g, "owner"))) {
            StubServer.text(ex, owner == null ? 401 : 404, "No such grievance of yours");
            return;
        }
        boolean reopen = "1".equals(q.get("isreopen"));
        if (reopen != (g.get("isReopen").getAsInt() == 1)) {
            StubServer.text(ex, 409, reopen ? "The grievance is not reopened" : "The grievance was reopened");
            return;
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        byte[] body = StubServer.bodyBytes(ex);
        // ISO-8859-1 maps each byte to one char, so text positions are byte positions
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = b.find() ? "--" + b.group(1) : null;
        int start = delimiter == null ? -1 : text.indexOf(delimiter);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int end = headersEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headersEnd);
            if (end < 0) {
                break;
            }
            Matcher name = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z0-9]+)?\"").matcher(text.substring(start, headersEnd));
            if (name.find()) {
                String path = DOCUMENTS + UUID.randomUUID().toString().replace("-", "")
                        + (name.group(1) == null ? "" : name.group(1).toLowerCase());
                FILES.put(path, Arrays.copyOfRange(body, headersEnd + 4, end));
                JsonObject document = new JsonObject();
                document.addProperty("path", path);
                document.addProperty("isReopen", reopen ? 1 : 0);
                g.getAsJsonArray("documents").add(document);
                StubServer.text(ex, 200, "Uploaded");
                return;
            }
            start = end + 2;
        }
        StubServer.text(ex, 400, "No file part");
    }

    private static void document(HttpExchange ex, Matcher m) throws IOException {
        String path = DOCUMENTS + m.group(1);
        byte[] file = FILES.get(path);
        if (file == null) {
            StubServer.text(ex, 404, "Not found");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        StubServer.send(ex, 200, type == null ? "application/octet-stream" : type, file);
    }

    private static synchronized void list(HttpExchange ex, Matcher m) throws IOException {
        String owner = Accounts.userOf(ex);
        if (owner == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("message", "Unauthorized");
            json(ex, 401, refused);
            return;
        }
        JsonArray list = new JsonArray();
        for (int i = GRIEVANCES.size() - 1; i >= 0; i--) {
            JsonObject g = GRIEVANCES.get(i);
            if (owner.equals(str(g, "owner"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"grievancePk", "grievanceId", "createdOn", "disposedDate", "feedBackRating",
                        "isReopen", "status", "subCategory1", "subCategory2", "subCategory3"}) {
                    row.add(key, g.get(key));
                }
                list.add(row);
            }
        }
        json(ex, 200, list);
    }

    /** One of the token user's grievances; both languages' texts are in it, the app picks one. */
    private static synchronized void details(HttpExchange ex, Matcher m) throws IOException {
        String owner = Accounts.userOf(ex);
        JsonObject g = null;
        for (JsonObject candidate : GRIEVANCES) {
            if (candidate.get("grievancePk").getAsString().equals(m.group(1))) {
                g = candidate;
            }
        }
        if (owner == null || g == null || !owner.equals(str(g, "owner"))) {
            StubServer.text(ex, owner == null ? 401 : 404, "No such grievance of yours");
            return;
        }
        JsonObject d = g.deepCopy();
        d.remove("owner");
        if (d.getAsJsonArray("documents").size() == 0) {
            d.add("documents", JsonNull.INSTANCE);
        }
        json(ex, 200, d);
    }

    /** The grievance the "grievanceId" (or "appId") parameter names, or null after answering 404. */
    private static JsonObject named(HttpExchange ex, String param) throws IOException {
        JsonObject g = byGrievanceId(StubServer.query(ex).get(param));
        if (g == null) {
            StubServer.text(ex, 404, "No such grievance");
        }
        return g;
    }

    private static boolean disposedUnrated(JsonObject g) {
        return "6".equals(str(g.getAsJsonObject("status"), "id")) && g.get("feedBackRating").getAsInt() == 0;
    }

    private static synchronized void reopen(HttpExchange ex, Matcher m) throws IOException {
        JsonObject g = named(ex, "grievanceId");
        if (g == null) {
            return;
        }
        String description = StubServer.query(ex).get("description");
        boolean inTime = disposedUnrated(g) && !LocalDate.now().isAfter(LocalDate.parse(str(g, "disposedDate")).plusDays(15));
        if (!inTime || g.get("isReopen").getAsInt() != 0 || description == null || description.trim().isEmpty()) {
            StubServer.text(ex, 409, "Only a disposed, unrated grievance can be reopened once, within 15 days, with a description");
            return;
        }
        g.addProperty("isReopen", 1);
        g.addProperty("reopenDescription", description.trim());
        g.add("status", status("8"));
        StubServer.text(ex, 200, "Grievance reopened");
    }

    private static synchronized void feedback(HttpExchange ex, Matcher m) throws IOException {
        JsonObject g = named(ex, "grievanceId");
        if (g == null) {
            return;
        }
        double stars;
        try {
            stars = Double.parseDouble(StubServer.query(ex).get("starcount"));
        } catch (RuntimeException e) {
            stars = 0;
        }
        if (!disposedUnrated(g) || stars < 1 || stars > 5) {
            StubServer.text(ex, 409, "Only a disposed, unrated grievance takes 1 to 5 stars");
            return;
        }
        g.addProperty("feedBackRating", (int) Math.round(stars));
        StubServer.text(ex, 200, "Feedback saved");
    }

    private static synchronized void deskRemarks(HttpExchange ex, Matcher m) throws IOException {
        JsonObject g = named(ex, "appId");
        if (g != null) {
            json(ex, 200, g.getAsJsonArray("deskRemarks"));
        }
    }

    private static synchronized void reply(HttpExchange ex, Matcher m) throws IOException {
        JsonObject g = named(ex, "appId");
        if (g == null) {
            return;
        }
        String remark = StubServer.query(ex).get("remark");
        if (!"7".equals(str(g.getAsJsonObject("status"), "id")) || remark == null || remark.trim().isEmpty() || remark.length() > 500) {
            StubServer.text(ex, 409, "A reply of 1 to 500 characters answers a request for more information");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("remark", remark);
        reply.addProperty("createDate", LocalDateTime.now().format(STAMP));
        g.getAsJsonArray("replies").add(reply);
        g.add("status", status("2"));
        StubServer.text(ex, 200, "Reply saved");
    }

    /** The desk officer: dispose (optional "date", yyyy-MM-dd) or ask for more information ("remark"). */
    private static synchronized void officer(HttpExchange ex, Matcher m) throws IOException {
        JsonObject g = named(ex, "grievanceId");
        if (g == null) {
            return;
        }
        Map<String, String> q = StubServer.query(ex);
        if ("6".equals(str(g.getAsJsonObject("status"), "id"))) {
            StubServer.text(ex, 409, "The grievance is disposed");
        } else if (m.group(1).equals("dispose")) {
            g.addProperty("disposedDate", LocalDate.parse(q.getOrDefault("date", LocalDate.now().toString())).toString());
            g.add("status", status("6"));
            StubServer.text(ex, 200, "Disposed");
        } else if (q.get("remark") == null || q.get("remark").trim().isEmpty()) {
            StubServer.text(ex, 400, "A remark is required");
        } else {
            JsonObject remark = new JsonObject();
            remark.addProperty("id", g.getAsJsonArray("deskRemarks").size() + 1);
            remark.addProperty("appId", str(g, "grievanceId"));
            remark.addProperty("status", "7");
            remark.addProperty("remark", q.get("remark").trim());
            remark.addProperty("createDate", LocalDateTime.now().format(STAMP));
            g.getAsJsonArray("deskRemarks").add(remark);
            g.add("status", status("7"));
            StubServer.text(ex, 200, "More information asked");
        }
    }
}
