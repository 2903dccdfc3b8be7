package in.velrifen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.regex.Matcher;

/**
 * Stands in for the backend's master data: states, districts, talukas (sub-districts) and
 * towns/villages, each level answered as a JSON array of {code, name} for one parent code, with
 * the names in English or Marathi (lang_id "2"). The learner's-licence form asks
 * /mvd-service/{state|district|taluka}, the profile screens /mvd-service/mastercache/...; both
 * read the same data (stubs/server/data/master/LEVEL.json: {code, parent, en, mr}).
 */
final class MasterData {

    private MasterData() {
    }

    static void register() {
        StubServer.route("GET", "/mvd-service/(?:mastercache/)?(state)", MasterData::list);
        StubServer.route("GET", "/mvd-service/(?:mastercache/)?(district|taluka)/([^/]+)", MasterData::list);
        StubServer.route("GET", "/mvd-service/mastercache/(village)/([^/]+)", MasterData::list);
    }

    /** The entries of the level in group 1 whose parent is group 2 (states have none). */
    private static void list(HttpExchange ex, Matcher m) throws IOException {
        String parent = m.groupCount() > 1 ? m.group(2) : null;
        String lang = StubServer.marathi(ex) ? "mr" : "en";
        JsonArray answer = new JsonArray();
        for (JsonElement e : StubServer.data("master/" + m.group(1) + ".json").getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            if (parent == null || parent.equals(entry.get("parent").getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("code", entry.get("code").getAsString());
                item.addProperty("name", entry.get(lang).getAsString());
                answer.add(item);
            }
        }
        StubServer.json(ex, 200, answer);
    }
}
