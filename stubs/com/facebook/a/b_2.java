// Stand-in for the Facebook Audience Network "AdChoices" marker view shown with a native ad.
package com.facebook.a;

import android.content.Context;
import android.widget.TextView;

public class b_2 extends TextView {

    public b_2(Context context, k ad) {
        this(context, ad, false);
    }

    public b_2(Context context, k ad, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10.0F);
    }
}
