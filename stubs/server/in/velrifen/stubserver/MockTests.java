package in.velrifen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;

/**
 * Stands in for the mock test's servers: the backend's question list per language with the sign
 * images, and the content service's road-signs page and question-bank PDFs. Data:
 * stubs/server/data/mocktest/. For runs and tests, PUT /stub/mocktest?count=N serves only the first
 * N questions of a language, and PUT /stub/mocktest serves them all again.
 */
final class MockTests {

    private static volatile int count = Integer.MAX_VALUE;

    private MockTests() {
    }

    static void register() {
        StubServer.route("GET", "/mvd-service/mastercache/mocktest", MockTests::questions);
        StubServer.route("GET", "/mvd-service/mastercache/mocktest/images/([\\w-]+\\.png)",
                (ex, m) -> file(ex, "images/" + m.group(1), "image/png"));
        StubServer.route("GET", StubServer.CONTENT_PATH + "/roadsigns",
                (ex, m) -> file(ex, "roadsigns.html", "text/html; charset=utf-8"));
        StubServer.route("GET", StubServer.CONTENT_PATH + "/questionbank/([\\w-]+\\.pdf)",
                (ex, m) -> file(ex, "questionbank/" + m.group(1), "application/pdf"));
        StubServer.route("PUT", "/stub/mocktest", (ex, m) -> {
            count = Integer.parseInt(StubServer.query(ex).getOrDefault("count", "" + Integer.MAX_VALUE));
            StubServer.text(ex, 200, "published");
        });
    }

    /** The questions of the language asked for ("langId": 1 English, 2 Marathi), with their answers. */
    private static void questions(HttpExchange ex, Matcher m) throws IOException {
        String langId = StubServer.query(ex).get("langId");
        JsonArray chosen = new JsonArray();
        for (JsonElement q : StubServer.data("mocktest/questions.json").getAsJsonArray()) {
            if (q.getAsJsonObject().get("langId").getAsString().equals(langId)) {
                chosen.add(q);
            }
        }
        if (chosen.size() == 0) {
            StubServer.text(ex, 400, "unknown langId: " + langId);
            return;
        }
        while (chosen.size() > count) {
            chosen.remove(chosen.size() - 1);
        }
        StubServer.json(ex, 200, chosen);
    }

    private static void file(HttpExchange ex, String name, String contentType) throws IOException {
        Path p = StubServer.dataDir().resolve("mocktest").resolve(name);
        if (!Files.isRegularFile(p)) {
            StubServer.text(ex, 404, "Not found: " + name);
            return;
        }
        StubServer.send(ex, 200, contentType, Files.readAllBytes(p));
    }
}
