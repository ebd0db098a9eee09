// Stand-in for Google Mobile Ads (AdMob; no ad service is reached): an ad's callbacks, under the
// names the app calls them by (c: closed).
package com.google.android.gms.ads;

public interface AdListener {
    void a();

    void b();

    void c();
}
