// Stand-in for the toast-popup library's animations: a shows the popup at once, b fades it in.
package com.a.a.a;

public enum d {
    a, b
}
