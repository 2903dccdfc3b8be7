package in.velrifen.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.stubserver.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the tests share: the stand-in server, waiting for answers posted to the main looper, and a
 * saved language and session.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server (once per JVM); call it before anything reads the app's Constant. */
    public static String server() {
        try {
            return StubServer.ensureStarted();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles the main looper until done holds: loopj answers on its own threads and posts the
     * handler's work to the main looper, which is the test's thread.
     */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Idles the main looper over half a second of real time, so that the answers to requests a
     * screen has already sent arrive and are handled, as a user waits for a screen to settle.
     */
    public static void settle() {
        long end = System.nanoTime() + 500_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A spinner's entries, as it lists them (the prompt first). */
    public static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    /** Saves the language as SelectLanguageActivity does: "1" English, "2" Marathi. */
    public static void language(Context context, String langId) {
        CustomSharedPreference.putString(context, "lang_id", langId);
    }

    /** Sends a request to the stand-in server; returns the status code and the body. */
    public static String[] http(String method, String path, String token, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new String[]{String.valueOf(code), body};
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last OTP the stand-in server sent by SMS to mobile. */
    public static String lastOtp(String mobile) {
        JsonArray sent = JsonParser.parseString(http("GET", "/stub/sms?to=" + mobile, null, null)[1]).getAsJsonArray();
        Matcher m = Pattern.compile("(\\d{6})").matcher(sent.get(sent.size() - 1).getAsString());
        if (!m.find()) {
            throw new AssertionError("no OTP in " + sent);
        }
        return m.group(1);
    }

    /**
     * Signs a new user up on the server, activates the account and saves the session as the app
     * does after activation; returns the token.
     */
    public static String loggedIn(Context context, String mobile, String firstName) {
        String[] r = http("POST", "/mvd-service/user/register?langId=1", null,
                "{\"username\":\"" + mobile + "\",\"mobile\":\"" + mobile + "\",\"password\":\"secret1\","
                        + "\"first_name\":\"" + firstName + "\",\"surname\":\"Tester\",\"gender\":\"Male\","
                        + "\"email\":\"" + mobile + "@example.com\"}");
        if (!r[0].equals("200")) {
            throw new AssertionError("sign-up failed: " + r[0] + " " + r[1]);
        }
        r = http("POST", "/mvd-service/user/activate", null,
                "{\"username\":\"" + mobile + "\",\"otp\":" + lastOtp(mobile) + "}");
        JsonObject session = JsonParser.parseString(r[1]).getAsJsonObject();
        String token = session.get("token").getAsString();
        JsonObject user = session.getAsJsonObject("user_detail");
        CustomSharedPreference.putString(context, "token", token);
        CustomSharedPreference.putString(context, "user_profile", user.toString());
        CustomSharedPreference.putString(context, "user_id", user.get("user_id").getAsString());
        CustomSharedPreference.putString(context, "user_name", mobile);
        return token;
    }
}
