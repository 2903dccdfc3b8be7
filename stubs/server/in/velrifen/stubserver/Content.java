package in.velrifen.stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the content service's information pages: GET /content/menu?Menuid=N answers the
 * page stubs/server/data/content/N.json, which holds the page in English and Marathi in the shape
 * the app's screens parse; a page it does not have answers 404. The content editor's side, which
 * the app lacks, is two routes for runs and tests: DELETE /stub/content?Menuid=N withdraws a page
 * (it then answers 404) and PUT /stub/content?Menuid=N publishes it again.
 */
final class Content {

    private static final Set<String> WITHDRAWN = ConcurrentHashMap.newKeySet();

    private Content() {
    }

    static void register() {
        StubServer.route("GET", StubServer.CONTENT_PATH, (ex, m) -> {
            String id = StubServer.query(ex).getOrDefault("Menuid", "");
            Path page = StubServer.dataDir().resolve("content/" + id + ".json");
            if (!id.matches("\\d+") || WITHDRAWN.contains(id) || !Files.isRegularFile(page)) {
                StubServer.text(ex, 404, "No page for Menuid " + id);
                return;
            }
            // the file as it is: its JSON nulls are part of the shape the screens parse
            StubServer.send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(page));
        });
        StubServer.route("DELETE", "/stub/content", (ex, m) -> {
            WITHDRAWN.add(StubServer.query(ex).getOrDefault("Menuid", ""));
            StubServer.text(ex, 200, "withdrawn");
        });
        StubServer.route("PUT", "/stub/content", (ex, m) -> {
            WITHDRAWN.remove(StubServer.query(ex).getOrDefault("Menuid", ""));
            StubServer.text(ex, 200, "published");
        });
    }
}
