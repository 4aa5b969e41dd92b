// Stand-in for the AdMob app-install native ad type (never created: no ad loads).
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
}
