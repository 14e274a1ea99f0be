// Stand-in for the Facebook Audience Network ad listener: the load failed, the ad loaded, or it
// was clicked.
package com.facebook.ads;

public interface AdListener {

    void onError(AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked();
}
