// Stand-in for the Operations server of the SDK (not in the tree): the start check, the web
// panels' pages (ticket service, prime membership, live chat) and the file uploads of those
// panels, numbered per server in arrival order. A user is signed in by an SSO token of the
// server's store (BackEnd).
package standin.backend;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class OperationsEndpoints {
    /** The SDK setting (com.garbelix.operations.OperationsSDK) naming the Operations server. */
    static final String HOST_PROPERTY = "operations.host";

    private OperationsEndpoints() {
    }

    static void register(BackEnd b) {
        System.setProperty(HOST_PROPERTY, b.url());
        AtomicInteger nextAid = new AtomicInteger(1);
        Map<String, AtomicInteger> ticketFilesByUser = new ConcurrentHashMap<>();

        b.route("/ops/init", request -> {
            String lang = request.params().getOrDefault("lang", "");
            return lang.isEmpty() ? BackEnd.Response.json(200, "{\"code\":1,\"msg\":\"lang missing\"}")
                    : BackEnd.Response.json(200, new JSONObject().put("code", 0).put("lang", lang).toString());
        });
        // The operations entry shows for a signed-in user; a notice is unread while the user has
        // sent ticket files not yet looked at on the ticket page.
        b.route("/ops/notice", request -> {
            Map<String, String> p = request.params();
            boolean signedIn = b.accountOf(p.get("sso_token")) != null;
            AtomicInteger files = ticketFilesByUser.get(p.getOrDefault("user_id", ""));
            return BackEnd.Response.json(200, new JSONObject().put("show_entry", signedIn)
                    .put("show_notice", signedIn && files != null && files.get() > 0).toString());
        });
        page(b, "/ops/tsh/index.html", "Customer Service", ticketFilesByUser);
        page(b, "/ops/prime/index.html", "Prime Membership", null);
        page(b, "/ops/livechat/index.html", "Live Chat", null);
        for (String module : new String[]{"tsh", "livechat", "community", "resource"}) {
            b.route("/ops/" + module + "/upload", request -> {
                Map<String, String> form = parseMultipart(request);
                if (!"resource".equals(module) && b.accountOf(form.get("sso_token")) == null) {
                    return BackEnd.Response.json(401, "{\"code\":0,\"msg\":\"not signed in\"}");
                }
                String name = form.get("@filename");
                if (name == null) {
                    return BackEnd.Response.json(400, "{\"code\":0,\"msg\":\"no file\"}");
                }
                int aid = nextAid.getAndIncrement();
                if ("tsh".equals(module)) {
                    ticketFilesByUser.computeIfAbsent(form.getOrDefault("user_id", ""), u -> new AtomicInteger()).incrementAndGet();
                }
                String payload = form.getOrDefault("payload", "");
                String itemId = payload.startsWith("{") ? new JSONObject(payload).optString("item_id") : "";
                JSONObject data = new JSONObject().put("url", b.url() + "/ops/files/" + aid + "/" + name)
                        .put("aid", aid).put("item_id", itemId).put("size", form.get("@content").length());
                return BackEnd.Response.json(200, new JSONObject().put("code", 1).put("msg", "").put("data", data).toString());
            });
        }
    }

    /**
     * A panel's page, for a signed-in user only, naming what it was opened for; viewing it clears
     * the user's count in seen, if given.
     */
    private static void page(BackEnd b, String path, String title, Map<String, AtomicInteger> seen) {
        b.route(path, request -> {
            Map<String, String> p = request.params();
            if (b.accountOf(p.get("sso_token")) == null) {
                return new BackEnd.Response(401, "text/html; charset=utf-8", "<html><body>Please sign in.</body></html>");
            }
            String method = p.getOrDefault("method", "home");
            if (seen != null) {
                seen.remove(p.getOrDefault("user_id", ""));
            }
            return new BackEnd.Response(200, "text/html; charset=utf-8", "<html><head><title>" + title
                    + "</title><meta name=\"gpc_jsbridge_v1\" content=\"GPCH5Bridge\"></head><body data-user=\""
                    + escape(p.getOrDefault("user_id", "")) + "\" data-method=\"" + escape(method) + "\">" + title
                    + "</body></html>");
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /**
     * The fields of a multipart form; the (last) file's name and content as "@filename" and
     * "@content".
     */
    private static Map<String, String> parseMultipart(BackEnd.Request request) {
        Map<String, String> form = new TreeMap<>();
        String type = request.headers.getOrDefault("Content-Type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return form;
        }
        String boundary = "--" + type.substring(at + "boundary=".length());
        for (String part : request.body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                form.put("@filename", filename);
                form.put("@content", content);
            } else if (name != null) {
                form.put(name, content);
            }
        }
        return form;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
