// Stand-in for the Facebook Audience Network impression listener: a() when the ad was shown.
package com.facebook.a;

public interface g {

    void a();
}
