// Stand-in for the Facebook Audience Network impression listener: called when the ad was shown.
package com.facebook.ads;

public interface ImpressionListener {

    void onLoggingImpression();
}
