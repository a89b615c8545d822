// Stand-in for Google Analytics (play-services-analytics), an outside service not served here.
// Only the members the project calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of hit parameters.
 */
public class HitBuilders {

    /**
     * A screen view hit; its screen name comes from the tracker.
     */
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> params = new HashMap<>();
            params.put("&t", "screenview");
            return params;
        }
    }
}
