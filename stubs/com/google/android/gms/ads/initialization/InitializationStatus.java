// Stand-in for the Mobile Ads SDK's initialization status: no ad service is reachable here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
