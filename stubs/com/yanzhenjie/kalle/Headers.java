// Stand-in for Kalle's Headers (not served on any registry).
package com.yanzhenjie.kalle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Headers {
    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * A repeated key replaces its earlier value here, whereas Kalle's Headers keeps every value
     * added.
     */
    public void add(String key, String value) {
        values.put(key, value);
    }

    public Map<String, String> toMap() {
        return values;
    }
}
