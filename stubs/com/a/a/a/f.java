// Stand-in for the toast-popup library's dismiss listener: a(view) is called when the popup hides.
package com.a.a.a;

import android.view.View;

public interface f {

    void a(View view);
}
