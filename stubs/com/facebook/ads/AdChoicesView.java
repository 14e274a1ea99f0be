// Stand-in for the Facebook Audience Network "AdChoices" marker view shown with a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd ad) {
        this(context, ad, false);
    }

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10.0F);
    }
}
