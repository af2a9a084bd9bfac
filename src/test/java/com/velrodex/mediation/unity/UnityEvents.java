package com.velrodex.mediation.unity;

import static org.junit.Assert.assertNotNull;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/**
 * What reached Unity: the events forwarded to MaxSdkCallbacks.ForwardEvent, read from the Unity
 * log. They come from a thread pool, in any order.
 */
public final class UnityEvents {
    private static final String FORWARD_EVENT = "MaxSdkCallbacks.ForwardEvent: ";

    public static JSONObject find(String name) throws JSONException {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(FORWARD_EVENT)) {
                JSONObject event = new JSONObject(item.msg.substring(FORWARD_EVENT.length()));
                if (name.equals(event.getString("name"))) {
                    return event;
                }
            }
        }
        return null;
    }

    /** Waits up to five seconds for the event named. */
    public static JSONObject await(String name) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        JSONObject event;
        while ((event = find(name)) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertNotNull(name + " did not reach Unity", event);
        return event;
    }
}
