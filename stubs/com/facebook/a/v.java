// Stand-in for the Facebook Audience Network native-ad-set listener: b() ads loaded, b(c) load
// failed.
package com.facebook.a;

public interface v {

    void b();

    void b(c error);
}
