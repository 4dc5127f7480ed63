/*
 * Names the social sign-in services; toString gives the lower-case service name and getValue finds
 * a constant by that name.
 */
package com.zenradex.digitalmarketing.enums;

public enum Service {
    FACEBOOK("Facebook"),
    GOOGLE("Google"),
    TWITTER("Twitter");

    private String serviceName;

    private Service(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Lower-cases the argument and compares it with each toString, so Google or GOOGLE both give
     * GOOGLE. No match returns null, and a null argument throws NullPointerException.
     */
    public static Service getValue(String serviceName) {
        for (Service service : Service.values()) {
            if (service.toString().equals(serviceName.toLowerCase())) {
                return service;
            }
        }
        return null;
    }

    public String toString() {
        return this.serviceName.toLowerCase();
    }
}
