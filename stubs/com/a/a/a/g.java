// Stand-in for the toast-popup library's styles: a is the one plain style.
package com.a.a.a;

public enum g {
    a
}
