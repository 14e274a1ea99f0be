// Stand-in for the Facebook Audience Network ad listener: a(c) load failed, a(a_2) loaded, a()
// clicked.
package com.facebook.a;

public interface d {

    void a(c error);

    void a(a_2 ad);

    void a();
}
