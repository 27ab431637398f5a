/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad can be had on
 * this machine: every load reports that it failed to load (no fill), so no ad ever shows.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
