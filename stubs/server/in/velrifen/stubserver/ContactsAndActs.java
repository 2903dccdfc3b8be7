package in.velrifen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Stands in for the content service's RTO office list (contact us) and its acts-and-rules
 * documents: the list with each file's size and address, and the PDF files themselves. Data:
 * stubs/server/data/contactus/offices.json, stubs/server/data/actsrules/.
 */
final class ContactsAndActs {

    private static final String FILES = StubServer.CONTENT_PATH + "/actsrules/files/";

    private ContactsAndActs() {
    }

    static void register() {
        StubServer.route("GET", StubServer.CONTENT_PATH + "/contactus", ContactsAndActs::offices);
        StubServer.route("GET", StubServer.CONTENT_PATH + "/actsrules", ContactsAndActs::documents);
        StubServer.route("GET", FILES + "([^/]+)", ContactsAndActs::file);
    }

    /** The offices, their name and address in the language of "lang_id". */
    private static void offices(HttpExchange ex, Matcher m) throws IOException {
        String lang = StubServer.marathi(ex) ? "mr" : "en";
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.data("contactus/offices.json").getAsJsonArray()) {
            JsonObject office = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"OfficeName", "OfficeAddress"}) {
                office.add(key, office.getAsJsonObject(key).get(lang));
            }
            out.add(office);
        }
        StubServer.json(ex, 200, out);
    }

    /** The documents whose file exists, each with its size in MB (rounded up) and its address. */
    private static void documents(HttpExchange ex, Matcher m) throws IOException {
        String root = "http://" + ex.getRequestHeaders().getFirst("Host");
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.data("actsrules/documents.json").getAsJsonArray()) {
            JsonObject doc = e.getAsJsonObject().deepCopy();
            String name = doc.remove("File").getAsString();
            Path file = filePath(name);
            if (!Files.isRegularFile(file)) {
                continue;
            }
            doc.addProperty("Size", String.format(Locale.ROOT, "%.2f", Math.ceil(Files.size(file) / 10485.76) / 100));
            doc.addProperty("DocumentPath", root + FILES + name);
            out.add(doc);
        }
        StubServer.json(ex, 200, out);
    }

    /** A document's PDF bytes. */
    private static void file(HttpExchange ex, Matcher m) throws IOException {
        Path file = filePath(m.group(1));
        if (!Files.isRegularFile(file)) {
            StubServer.text(ex, 404, "No such document: " + m.group(1));
            return;
        }
        StubServer.send(ex, 200, "application/pdf", Files.readAllBytes(file));
    }

    private static Path filePath(String name) {
        return StubServer.dataDir().resolve("actsrules/files").resolve(name);
    }
}
