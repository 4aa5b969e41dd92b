// Stand-in for the AdMob content native ad type (never created: no ad loads).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
}
