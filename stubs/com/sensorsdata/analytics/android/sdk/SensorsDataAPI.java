// Stand-in for Sensors' SensorsDataAPI (not served on any registry): keeps the user profile and the events it is sent.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    /** The user's profile, as set so far. */
    public final JSONObject profile = new JSONObject();
    /** Each event tracked: its name and its properties. */
    public final List<Map.Entry<String, JSONObject>> events = new ArrayList<>();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public synchronized void profileSet(JSONObject properties) throws JSONException {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            profile.put(key, properties.get(key));
        }
    }

    /**
     * Events are only kept in memory here, whereas the Sensors SDK queues them and uploads them to
     * its server.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        events.add(new HashMap.SimpleEntry<>(eventName, properties));
    }
}
