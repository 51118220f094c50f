// Stand-in for Google Analytics v3 MapBuilder (no analytics service here): builds an event hit's fields.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> fields = new HashMap<>();

    private MapBuilder() {
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("&t", "event");
        builder.fields.put("&ec", category);
        builder.fields.put("&ea", action);
        builder.fields.put("&el", label);
        if (value != null) {
            builder.fields.put("&ev", Long.toString(value));
        }
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
