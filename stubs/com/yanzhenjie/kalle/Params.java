// Stand-in for Kalle's Params (not served on any registry): form fields, sent url-encoded.
package com.yanzhenjie.kalle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Params {
    private final Map<String, String> values;

    private Params(Map<String, String> values) {
        this.values = values;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String toFormString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        /**
         * A repeated key keeps only its last value here, whereas Kalle's Params keeps every value
         * added.
         */
        public Builder add(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Params build() {
            return new Params(values);
        }
    }
}
