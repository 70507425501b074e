package standin.backend;

import org.json.JSONObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test set-up: a guest signs in at the back-end stand-in, as the SDK's guest login does. */
public final class GuestLogin {
    private GuestLogin() {
    }

    /** The user of the login's answer: iggid, access_key and sso_token ({"token", ...}) it issued. */
    public static JSONObject of(BackEnd backEnd, String guest) throws Exception {
        String answer = new String(new URL(backEnd.url() + "/public/guest_user_login_igg?m_game_id=1&m_guest=" + guest)
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(answer.substring(0, answer.length() - 32)).getJSONObject("result").getJSONObject("0");
    }
}
