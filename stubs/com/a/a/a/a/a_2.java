// Stand-in for the toast-popup library's named dismiss-listener wrapper: holds the listener in a.
package com.a.a.a.a;

import com.a.a.a.f;

public final class a_2 {

    private final String name;
    public final f a;

    public a_2(String name, f listener) {
        this.name = name;
        this.a = listener;
    }
}
