// Stand-in for Google Analytics' HitBuilders (Play services): builds an empty hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
