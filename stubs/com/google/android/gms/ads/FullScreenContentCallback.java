// Stand-in for the Mobile Ads SDK's full-screen callback: no ad service is reachable here, so no ad calls it.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
