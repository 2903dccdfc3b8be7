package in.velrifen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's user accounts: sign-up with an OTP sent by SMS, activation, login with a session
 * token, profile and password. Activation parses its body strictly, as the backend does. PUT
 * /stub/otp?to=MOBILE&otp=CODE sets the OTP of an account waiting for activation (one with a
 * leading zero, which the generator here does not give), for runs and tests.
 */
final class Accounts {

    private static final class User {
        final JsonObject profile;
        String password;
        String otp;
        boolean active;

        User(JsonObject profile, String password) {
            this.profile = profile;
            this.password = password;
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] ADDRESS_FIELDS = {"pincode", "address_line1", "address_line2", "address_line3",
            "state_code", "district_code", "subdistrict_code", "village_code", "town_code"};
    private static int nextUserId = 1;

    private Accounts() {
    }

    static void register() {
        StubServer.route("POST", "/mvd-service/user/register", Accounts::signUp);
        StubServer.route("GET", "/mvd-service/user/register/otp/([^/]+)", Accounts::resendOtp);
        StubServer.route("POST", "/mvd-service/user/activate", Accounts::activate);
        StubServer.route("POST", "/mvd-service/user/login", Accounts::login);
        StubServer.route("PUT", "/mvd-service/user/profile", Accounts::updateProfile);
        StubServer.route("POST", "/mvd-service/user/changepassword", Accounts::changePassword);
        StubServer.route("PUT", "/stub/otp", (ex, m) -> {
            Map<String, String> q = StubServer.query(ex);
            USERS.get(q.get("to")).otp = q.get("otp");
            StubServer.text(ex, 200, "OTP set");
        });
    }

    /** The mobile number of the user whose session the request's "token" header names, or null. */
    static String userOf(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        return token == null ? null : TOKENS.get(token);
    }

    /** The saved profile of an active user, or null. */
    static JsonObject profileOf(String mobile) {
        User user = mobile == null ? null : USERS.get(mobile);
        return user == null ? null : user.profile;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }

    private static void message(HttpExchange ex, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        StubServer.json(ex, code, o);
    }

    /** The app reads the address codes with equalsIgnoreCase: a field left out is kept as "". */
    private static void fillAddresses(JsonObject profile) {
        for (String key : new String[]{"home_address", "office_address"}) {
            JsonElement address = profile.get(key);
            if (address != null && address.isJsonObject()) {
                for (String field : ADDRESS_FIELDS) {
                    JsonElement value = address.getAsJsonObject().get(field);
                    if (value == null || value.isJsonNull()) {
                        address.getAsJsonObject().addProperty(field, "");
                    }
                }
            }
        }
    }

    private static void sendOtp(HttpExchange ex, String mobile, User user) {
        user.otp = String.valueOf(100_000 + RANDOM.nextInt(900_000));
        StubServer.sms(mobile, StubServer.marathi(ex)
                ? "आपला OTP " + user.otp + " आहे"
                : "Your OTP is " + user.otp);
    }

    private static synchronized void signUp(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        JsonObject body = StubServer.jsonBody(ex).getAsJsonObject();
        String mobile = str(body, "username");
        String password = str(body, "password");
        if (mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
            message(ex, 400, "username and password are required");
            return;
        }
        if (USERS.containsKey(mobile)) {
            message(ex, 422, "duplicate user");
            return;
        }
        body.remove("password");
        body.addProperty("username", mobile);
        body.addProperty("user_id", String.valueOf(nextUserId++));
        fillAddresses(body);
        User user = new User(body, password);
        USERS.put(mobile, user);
        sendOtp(ex, mobile, user);
        StubServer.text(ex, 200, "OTP sent");
    }

    private static void resendOtp(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        String mobile = m.group(1);
        User user = USERS.get(mobile);
        if (user == null || user.active) {
            StubServer.text(ex, 404, "No account waiting for activation: " + mobile);
            return;
        }
        sendOtp(ex, mobile, user);
        StubServer.text(ex, 200, "OTP sent");
    }

    private static void session(HttpExchange ex, String mobile, User user) throws IOException {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, mobile);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("user_detail", user.profile);
        StubServer.json(ex, 200, o);
    }

    private static void activate(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        JsonObject body;
        try {
            // strict: a bare 012345 is no JSON number
            body = StubServer.GSON.getAdapter(JsonObject.class).fromJson(StubServer.body(ex));
        } catch (IOException e) {
            message(ex, 400, "malformed JSON");
            return;
        }
        String mobile = str(body, "username");
        User user = mobile == null ? null : USERS.get(mobile);
        if (user == null) {
            message(ex, 404, "unknown user");
            return;
        }
        String otp = str(body, "otp");
        if (user.otp == null || !user.otp.equals(otp)) {
            message(ex, 403, "wrong OTP");
            return;
        }
        user.otp = null;
        user.active = true;
        session(ex, mobile, user);
    }

    private static void login(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        JsonObject body = StubServer.jsonBody(ex).getAsJsonObject();
        String mobile = str(body, "username");
        User user = mobile == null ? null : USERS.get(mobile);
        if (user == null || !user.password.equals(str(body, "password"))) {
            message(ex, 401, "wrong username or password");
            return;
        }
        if (!user.active) {
            message(ex, 403, "account not activated");
            return;
        }
        session(ex, mobile, user);
    }

    private static void updateProfile(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        String mobile = userOf(ex);
        if (mobile == null) {
            StubServer.text(ex, 401, "Unauthorized");
            return;
        }
        JsonObject profile = USERS.get(mobile).profile;
        for (Map.Entry<String, JsonElement> e : StubServer.jsonBody(ex).getAsJsonObject().entrySet()) {
            // the account's keys stay; a null leaves the saved value as it is
            if (e.getValue().isJsonNull() || e.getKey().equals("username") || e.getKey().equals("mobile")
                    || e.getKey().equals("password") || e.getKey().equals("user_id")) {
                continue;
            }
            profile.add(e.getKey(), e.getValue());
        }
        fillAddresses(profile);
        StubServer.text(ex, 200, "Profile updated");
    }

    private static void changePassword(HttpExchange ex, java.util.regex.Matcher m) throws IOException {
        String mobile = userOf(ex);
        JsonObject body = StubServer.jsonBody(ex).getAsJsonObject();
        User user = mobile == null ? null : USERS.get(mobile);
        if (user == null || !user.password.equals(str(body, "existing_password"))) {
            StubServer.text(ex, 401, "Unauthorized");
            return;
        }
        String newPassword = str(body, "new_password");
        if (newPassword == null || newPassword.length() < 6) {
            StubServer.text(ex, 400, "The new password must have at least 6 characters");
            return;
        }
        user.password = newPassword;
        StubServer.text(ex, 200, "Password changed");
    }
}
