// Stand-in for Google's ads SDK, which no registry here serves: an ad request that carries
// nothing. No ad network is reached.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
