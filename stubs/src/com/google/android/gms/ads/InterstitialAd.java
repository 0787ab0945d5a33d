// Stand-in for Google's ads SDK: a full-screen ad that never loads, since no ad network is here.
// isLoaded answers false, so the screens go on as their code says.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
