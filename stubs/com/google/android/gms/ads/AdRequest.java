// Stand-in for the ad SDK's class of this name, which no registry here serves: a request
// carries nothing, as the stand-in loads no real ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
