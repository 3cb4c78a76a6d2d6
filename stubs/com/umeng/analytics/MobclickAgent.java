// Stand-in for Umeng's MobclickAgent (not served on any registry): keeps the events it is sent, in order.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Each event sent: its id and its values. */
    public static final List<Map.Entry<String, Map<String, Object>>> EVENTS = new ArrayList<>();

    public static synchronized void onEventObject(Context context, String eventId, Map<String, Object> map) {
        EVENTS.add(new HashMap.SimpleEntry<>(eventId, new HashMap<>(map)));
    }
}
