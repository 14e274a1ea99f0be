// Stand-in for the Facebook Audience Network native-ad set's loader listener: stores the loaded
// ads in the set and tells the set's listener, or passes the error on.
package com.facebook.a;

import java.util.EnumSet;
import java.util.List;

public final class u$1 {

    private final u set;

    public u$1(u set, EnumSet cacheFlags) {
        this.set = set;
    }

    public final void a(List ads) {
        set.e = ads;
        set.f = 0;
        if (set.g != null) {
            set.g.b();
        }
    }

    public final void a(c error) {
        if (set.g != null) {
            set.g.b(error);
        }
    }
}
