// Stand-in for the toast-popup library's named dismiss-listener wrapper: holds the listener in a.
package com.a.a.a.a;

import com.a.a.a.f;

public final class a_2 {

    public final f a;

    public a_2(String name, f listener) {
        this.a = listener;
    }
}
