// Stand-in for the Facebook Audience Network base ad type that listeners receive.
package com.facebook.a;

public abstract class a_2 {
}
