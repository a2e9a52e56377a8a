// Stand-in for the AppsFlyer SDK (a server): it keeps each logged event, name and values, for readers.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    /** Each event as "name {key=value, ...}", keys sorted. */
    public static final List<String> events = new ArrayList<>();
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(name + " " + new TreeMap<>(values));
    }
}
