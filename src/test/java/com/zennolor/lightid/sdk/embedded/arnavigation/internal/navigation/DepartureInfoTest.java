/*
 * Serves fixed responses from a JDK HttpServer on a free local port and sends each URL through
 * ARNavigationManager.requestDepartureInfoAsync one case at a time. Every request must be accepted
 * synchronously with LID-00000000; the callback then puts its code and JSON on a queue that the
 * loop waits on for up to 10 s. Success yields a trimmed JSON document, and each failing input
 * yields its own ANV code with a null JSON.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** N1: departure information from the web, with its ANV codes. */
@RunWith(RobolectricTestRunner.class)
public class DepartureInfoTest {

    /**
     * Written with single quotes; serve turns them into double quotes before sending, so no body
     * may contain an apostrophe in its text.
     */
    private static final String DEPARTURE = "{'departure':{'departureID':'S1','displayName':{'default':'ja','ja':'駅'},"
            + "'normalVectorDirection':90.0,'location':[34.7,135.5,0]},'destinations':[{'destinationID':'D1',"
            + "'displayName':{'default':'ja','ja':'東口'},'routeList':[],'unreachableNotice':'https://h/n.html'}]}";

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, int status, String body) {
        server.createContext(path, exchange -> {
            // The header length is the UTF-8 byte count, which for the Japanese names is larger
            // than the character count.
            byte[] bytes = body.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void departureInfoIsSimplifiedOrGivesAnvCode() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/ok", 200, DEPARTURE);
        // Unlike the good document, this one's displayName has a default language but no name for
        // it, and destinations is empty.
        serve("/blank", 200, "{'departure':{'departureID':'S1','displayName':{'default':'ja'},'normalVectorDirection':0},'destinations':[]}");
        // This one lacks departureID and has one empty destination.
        serve("/noid", 200, "{'departure':{'displayName':{'default':'ja'},'normalVectorDirection':0},'destinations':[{}]}");
        // The remaining cases cover HTTP 404, HTTP 503, a body that is not JSON, and below an ftp
        // URL, each expected to give a distinct code.
        serve("/missing", 404, "");
        serve("/down", 503, "");
        serve("/text", 200, "not json");
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();

        ARNavigationManager manager = new ARNavigationManager(RuntimeEnvironment.getApplication(), "");
        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        String[][] cases = {{base + "/ok", "LID-00000000"}, {base + "/blank", "ANV-30011102"}, {base + "/noid", "ANV-30011105"},
                {base + "/missing", "ANV-30011208"}, {base + "/down", "ANV-30051210"}, {base + "/text", "ANV-30069999"},
                {"ftp://localhost/d.json", "ANV-30011212"}};
        for (String[] c : cases) {
            ErrorInfo accepted = new ErrorInfo();
            // The ErrorInfo passed in only reports acceptance; the result comes through the
            // lambda.
            manager.requestDepartureInfoAsync(accepted, c[0], (errorInfo, json) -> results.add(new Object[]{errorInfo.getErrorCode(), json}));
            assertEquals("LID-00000000", accepted.getErrorCode());
            Object[] result = results.poll(10, TimeUnit.SECONDS);
            // The URL is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], result[0]);
            if (c[1].equals("LID-00000000")) {
                JSONObject json = (JSONObject) result[1];
                // On success the result gains formatVersion "1.0" and drops normalVectorDirection,
                // location and unreachableNotice while keeping the display names.
                assertEquals("1.0", json.getString("formatVersion"));
                assertFalse(json.getJSONObject("departure").has("normalVectorDirection"));
                assertFalse(json.getJSONObject("departure").has("location"));
                assertEquals("東口", json.getJSONArray("destinations").getJSONObject(0).getJSONObject("displayName").getString("ja"));
                assertFalse(json.getJSONArray("destinations").getJSONObject(0).has("unreachableNotice"));
            } else {
                assertNull(result[1]);
            }
        }
    }
}
