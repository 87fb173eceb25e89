// Stand-in for the Mobile Ads SDK's load error: every load fails here, as no ad service is reachable.
package com.google.android.gms.ads;

public class LoadAdError {
}
