package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (the ad SDK is not served here). It carries nothing: no
 * ad is ever fetched.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            // Gives a request with no settings; the SDK's request carries what its builder was
            // given.
            return new AdRequest();
        }
    }
}
