// Stand-in for the UC Gism attribution SDK: the common type of its events and event builders.
package com.gism.sdk.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event: its action name and key/value parameters.
 */
public class BaseGismEvent {

    final String action;
    final Map<String, String> params;

    BaseGismEvent(Builder builder) {
        this.action = builder.action;
        this.params = new LinkedHashMap<>(builder.params);
    }

    /**
     * The event in the SDK's report form: "ev_ac=<action>&key=value...".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ev_ac=").append(action);
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static class Builder {
        String action;
        final Map<String, String> params = new LinkedHashMap<>();

        Builder(String action) {
            this.action = action;
        }

        public Builder putKeyValue(String key, String value) {
            params.put(key, value);
            return this;
        }
    }
}
