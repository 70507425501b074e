// Stand-in for the game server's v1 feature endpoints (not in the tree): translation, real-name
// verification state, player-relationship panel events, the user's binding profile and
// reincarnation by ticket. Answers are computed from the request and kept in memory.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes six paths on the given BackEnd, with all state held in maps created inside register and
 * captured by the handlers, so each call of register starts with empty records. A POST to the
 * verification page stores an adult flag under "g_id/m_id", which the state query then reads with
 * the same key. Events collect in a per-message list whose size is returned. The binding query
 * filters the BackEnd identities of the token's account by the comma-separated type list, and a
 * ticket unbinds everything only once. The answer helper replies with HTTP status 200 whatever
 * error code it carries.
 */
public final class V1FeatureEndpoints {
    public static final String TRANSLATION_PATH = "/common/translation/get";
    public static final String REALNAME_PAGE_PATH = "/verify/cn/user";
    public static final String REALNAME_STATE_PATH = "/verify/cn/user/state";
    public static final String RELATIONSHIP_EVENT_PATH = "/business/player_relationship/event_report";
    public static final String MEMBER_BINDING_PATH = "/client/member/binding";
    public static final String UNBIND_BY_TICKET_PATH = "/client/binding/unbind_by_ticket";
    /** How long a real-name state may be cached by the client, in seconds. */
    static final long REALNAME_CACHE_SECONDS = 600;

    private V1FeatureEndpoints() {
    }

    static void register(BackEnd b) {
        b.route(TRANSLATION_PATH, V1FeatureEndpoints::translate);

        // Real-name records per game and user, made by the verification page: unverified (-1)
        // until an identity is submitted there, then authorized (1) with the age its birth date
        // gives.
        Map<String, Boolean> adults = new ConcurrentHashMap<>();
        b.route(REALNAME_PAGE_PATH, request -> {
            Map<String, String> p = request.params();
            if (!"POST".equals(request.method)) {
                return new BackEnd.Response(200, "text/html; charset=utf-8", "<form method=\"post\">"
                        + "<input type=\"hidden\" name=\"m_id\" value=\"" + p.getOrDefault("m_id", "") + "\">"
                        + "<input type=\"hidden\" name=\"g_id\" value=\"" + p.getOrDefault("g_id", "") + "\">"
                        + "<input name=\"id_no\"><button>Submit</button></form>");
            }
            String idNo = p.getOrDefault("id_no", "");
            if (p.getOrDefault("m_id", "").isEmpty() || !idNo.matches("\\d{17}[\\dX]")) {
                return answer(400, "m_id and an 18-character id_no are required", null);
            }
            java.time.LocalDate birth = java.time.LocalDate.parse(idNo.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            adults.put(p.get("g_id") + "/" + p.get("m_id"), !birth.plusYears(18).isAfter(java.time.LocalDate.now()));
            return answer(0, "", null);
        });
        b.route(REALNAME_STATE_PATH, request -> {
            Map<String, String> p = request.params();
            if (b.accountOf(p.get("sso_token")) == null || p.getOrDefault("m_id", "").isEmpty()) {
                return answer(401, "a valid sso_token and m_id are required", null);
            }
            Boolean adult = adults.get(p.get("g_id") + "/" + p.get("m_id"));
            long now = System.currentTimeMillis() / 1000;
            JSONObject data = new JSONObject()
                    .put("state", adult == null ? -1 : 1)
                    .put("is_adult", Boolean.TRUE.equals(adult) ? 1 : 0)
                    .put("cache", new JSONObject().put("duration", REALNAME_CACHE_SECONDS).put("expires_at", now + REALNAME_CACHE_SECONDS));
            return answer(0, "", data);
        });

        // Panel events per message id, in arrival order.
        Map<String, List<String>> panelEvents = new ConcurrentHashMap<>();
        b.route(RELATIONSHIP_EVENT_PATH, request -> {
            Map<String, String> p = request.params();
            String messageId = p.getOrDefault("message_id", "");
            String eventType = p.getOrDefault("event_type", "");
            if (messageId.isEmpty() || eventType.isEmpty()) {
                return answer(400, "message_id and event_type are required", null);
            }
            List<String> events = panelEvents.computeIfAbsent(messageId, k -> new CopyOnWriteArrayList<>());
            events.add(eventType);
            return answer(0, "", new JSONObject().put("message_id", messageId).put("event_type", eventType).put("events", events.size()));
        });

        // Bindings of the account of an access token, as the server's store keeps them; a
        // reincarnation by ticket gives them all up.
        Set<String> usedTickets = ConcurrentHashMap.newKeySet();
        b.route(MEMBER_BINDING_PATH, request -> {
            BackEnd.Key key = b.key(request.params().get("access_token"));
            if (key == null) {
                return answer(1001, "a valid access_token is required", null);
            }
            List<String> types = Arrays.asList(request.params().getOrDefault("type", "").split(","));
            JSONArray data = new JSONArray();
            for (String identity : b.identitiesOf(key.iggId)) {
                JSONObject binding = PlatformAccountEndpoints.binding(identity);
                if (types.contains(binding.getString("type"))) {
                    data.put(binding);
                }
            }
            return answer(0, "", data);
        });
        b.route(UNBIND_BY_TICKET_PATH, request -> {
            BackEnd.Key key = b.key(request.params().get("access_token"));
            String ticket = request.params().getOrDefault("ticket", "");
            if (key == null || ticket.isEmpty()) {
                return answer(400, "a valid access_token and a ticket are required", null);
            }
            if (!usedTickets.add(ticket)) {
                return answer(409, "ticket already used", null);
            }
            b.unbindAll(key.iggId);
            return answer(0, "", null);
        });
    }

    /**
     * Marks each text with the target language and names the script it is written in as its
     * source language: [{"t":"<target>:<text>","l":"<source>"}], or keyed by name for named texts.
     */
    private static BackEnd.Response translate(BackEnd.Request request) throws Exception {
        Map<String, String> p = request.params();
        String target = p.getOrDefault("target", "");
        String texts = p.getOrDefault("texts", "");
        if (target.isEmpty() || !texts.startsWith("[")) {
            return answer(400, "target and texts are required", null);
        }
        JSONArray sources = new JSONArray(texts);
        JSONArray list = new JSONArray();
        JSONObject named = new JSONObject();
        for (int i = 0; i < sources.length(); i++) {
            Object source = sources.get(i);
            if (source instanceof JSONObject) {
                JSONObject pair = (JSONObject) source;
                String name = pair.keys().next();
                named.put(name, translation(pair.getString(name), target, p.get("source")));
            } else if (String.valueOf(source).trim().isEmpty()) {
                return answer(100102, "text " + i + " is empty", null);
            } else {
                list.put(translation(String.valueOf(source), target, p.get("source")));
            }
        }
        return answer(0, "", named.length() > 0 ? named : list);
    }

    private static JSONObject translation(String text, String target, String source) throws Exception {
        String language = source == null || source.isEmpty() || "null".equals(source) ? scriptLanguage(text) : source;
        return new JSONObject().put("t", target + ":" + text).put("l", language);
    }

    private static String scriptLanguage(String text) {
        for (char c : text.toCharArray()) {
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            switch (script) {
                case HAN: return "zh";
                case HIRAGANA: case KATAKANA: return "ja";
                case HANGUL: return "ko";
                case CYRILLIC: return "ru";
                case ARABIC: return "ar";
                case THAI: return "th";
                default: break;
            }
        }
        return "en";
    }

    private static BackEnd.Response answer(int code, String message, Object data) throws Exception {
        JSONObject body = new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
        if (data != null) {
            body.put("data", data);
        }
        return BackEnd.Response.json(200, body.toString());
    }
}
