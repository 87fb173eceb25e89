// Stand-in for the Mobile Ads SDK's ad request: no ad service is reachable here, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
