/*
 * Stand-in for the LightID platform web service (LIDPF) that the SDK talks to: a small server on
 * the JDK's own HTTP server, bound to 127.0.0.1 on a free port, started by the tests and tries that
 * need it (WebServiceStandIn.start()) and stopped by them (stop()). A test source, never in the app.
 *
 * Content side, each reply computed from the request and the data file data.json beside this class
 * ("{server}" in it becomes this server's base URL):
 *   GET  /api/v1/sdk/infolist[?serviceID=]      {"serviceList": {serviceID: settings}}, all or the one asked
 *   GET  /api/v1/sdk/convertURI?systemID=[&cooperationServiceID=]
 *                                               {serviceID: [link]} of the ID that systemID carries: systemID is
 *                                               decrypted with the test licence's session key (label, bit length
 *                                               as two hex digits, ID) and each link gets it back as its systemID
 *   GET  /api/v1/sdk/convertList?systemID=      {"currentRequestDate": now, "convertList": {serviceID: [link]}}:
 *                                               every service's current links, of all IDs (the client replaces each
 *                                               service's cached links with them), each with the systemID of its own
 *                                               ID (label and bit length as in the systemID asked)
 *   GET  /api/v1/sdk/cameraparameter?model=&osVersion=   the parameters of "model/osVersion", else of "model", else 404
 *   POST /api/v1/log/application/access         the body is kept (postedLogs())
 *   GET  any path of "files" (AR configs, route-search departure, route and correction files) or of
 *        "zips" (AR content: a zip of the listed entries, built on each request)
 * These answer only "X-LIDPF-Authorization: Bearer <activation.accessKey>" (the /api/ paths), else 401.
 * Licence side: the agreement file (any path ending in sdkUpdateInfo.json) answers 403 and
 * /api/v1/sdk/activate 401, always. Every request's path is recorded (count(path)).
 */
package lidpf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.internal.net.auth.AuthSession;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebServiceStandIn {
    private final HttpServer server;
    private final JSONObject data;
    private final CipherUtil.CipherKey sessionKey;
    private final String label;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> postedLogs = Collections.synchronizedList(new ArrayList<JSONObject>());

    private WebServiceStandIn() throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        data = new JSONObject(IOUtils.toString(WebServiceStandIn.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8).replace("{server}", url()));
        // The session IV is what the native stand-in LightIDSDKResource gives every session: empty.
        AuthSession session = new AuthSession(licence(), "");
        sessionKey = session.getCipherKey();
        label = session.getLabel();
        server.createContext("/", this::handle);
        server.start();
    }

    public static WebServiceStandIn start() throws IOException, JSONException {
        return new WebServiceStandIn();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, e.g. http://127.0.0.1:40123 (the test licence's serverUrl). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The test licence JSON (the decrypted form AuthSession reads), pointing at this server. */
    public String licence() throws JSONException {
        return data.getJSONObject("licence").toString();
    }

    /** What the activation would have handed out: accessKey and allowedDecodeType. */
    public JSONObject activation() throws JSONException {
        return data.getJSONObject("activation");
    }

    public int count(String path) {
        synchronized (requests) {
            return Collections.frequency(requests, path);
        }
    }

    public List<JSONObject> postedLogs() {
        return new ArrayList<>(postedLogs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        int status = 200;
        byte[] body = new byte[0];
        try {
            if (path.endsWith("sdkUpdateInfo.json")) {
                status = 403;
            } else if (path.equals("/api/v1/sdk/activate")) {
                status = 401;
            } else if (path.startsWith("/api/") && !("Bearer " + activation().getString("accessKey"))
                    .equals(exchange.getRequestHeaders().getFirst("X-LIDPF-Authorization"))) {
                status = 401;
            } else if (data.getJSONObject("zips").has(path)) {
                body = zip(data.getJSONObject("zips").getJSONObject(path));
            } else {
                Object reply = reply(path, query, exchange);
                if (reply == null) {
                    status = 404;
                } else {
                    body = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object reply(String path, Map<String, String> query, HttpExchange exchange) throws JSONException, IOException {
        switch (path) {
            case "/api/v1/sdk/infolist":
                JSONObject list = new JSONObject();
                JSONObject services = data.getJSONObject("services");
                for (Iterator<String> ids = services.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    if (!query.containsKey("serviceID") || id.equals(query.get("serviceID"))) {
                        list.put(id, services.get(id));
                    }
                }
                return new JSONObject().put("serviceList", list);
            case "/api/v1/sdk/convertURI":
                return links(query.get("systemID"), query.get("cooperationServiceID"), false);
            case "/api/v1/sdk/convertList":
                return new JSONObject().put("currentRequestDate", DateUtil.format(DateUtil.now()))
                        .put("convertList", links(query.get("systemID"), null, true));
            case "/api/v1/sdk/cameraparameter":
                JSONObject parameters = data.getJSONObject("cameraParameters");
                String model = query.get("model");
                return parameters.has(model + "/" + query.get("osVersion"))
                        ? parameters.get(model + "/" + query.get("osVersion")) : parameters.opt(String.valueOf(model));
            case "/api/v1/log/application/access":
                postedLogs.add(new JSONObject(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8)));
                return new JSONObject();
            default:
                return data.getJSONObject("files").opt(path);
        }
    }

    /**
     * Per service, the links of the ID that systemID carries, or (everyId) the links of every ID,
     * each with the systemID of its own ID.
     */
    private JSONObject links(String systemId, String serviceId, boolean everyId) throws JSONException {
        String payload = CipherUtil.decrypt(sessionKey, String.valueOf(systemId));
        if (!payload.startsWith(label) || payload.length() < label.length() + 3) {
            throw new IllegalArgumentException("systemID");
        }
        String prefix = payload.substring(0, label.length() + 2);
        JSONObject all = data.getJSONObject("links");
        JSONObject reply = new JSONObject();
        for (Iterator<String> ids = all.keys(); ids.hasNext(); ) {
            String id = ids.next();
            if (!everyId && !payload.equals(prefix + id)) {
                continue;
            }
            for (Iterator<String> services = all.getJSONObject(id).keys(); services.hasNext(); ) {
                String service = services.next();
                JSONArray links = all.getJSONObject(id).getJSONArray(service);
                for (int i = 0; (serviceId == null || serviceId.equals(service)) && i < links.length(); i++) {
                    if (!reply.has(service)) {
                        reply.put(service, new JSONArray());
                    }
                    reply.getJSONArray(service).put(new JSONObject(links.getJSONObject(i).toString())
                            .put("systemID", CipherUtil.encrypt(sessionKey, prefix + id)));
                }
            }
        }
        return reply;
    }

    private static byte[] zip(JSONObject entries) throws JSONException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Iterator<String> names = entries.keys(); names.hasNext(); ) {
                String name = names.next();
                zip.putNextEntry(new ZipEntry(name));
                zip.write(entries.getString(name).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
