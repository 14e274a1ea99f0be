// Stand-in for the Facebook Audience Network base ad type that listeners receive.
package com.facebook.ads;

public interface Ad {
}
