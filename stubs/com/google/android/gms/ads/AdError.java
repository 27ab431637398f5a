/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad can be had on
 * this machine: every load reports that it failed to load (no fill), so no ad ever shows.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
