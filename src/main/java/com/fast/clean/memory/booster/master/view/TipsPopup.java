/*
 * Builds a wrap-content PopupWindow around a view the caller supplies and offers a dismiss
 * listener that resets the host activity window's alpha to 1.0. The constructor only builds the
 * window; showing it and attaching DismissListener are left to the caller. The listener uses the
 * context field to find the window.
 */
package com.fast.clean.memory.booster.master.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fast.clean.memory.booster.master.R;

public final class TipsPopup {

    public Context context;
    public PopupWindow popup;

    public TipsPopup(Context context, View contentView) {
        this.context = context;
        // contentView must contain a view with id tipsText, or the setTag call below throws on
        // null.
        View tips = contentView.findViewById(R.id.tipsText);
        // The tag is set to the string resource id as an Integer, not to the resolved text.
        tips.setTag(R.string.white_list_tips);
        PopupWindow window = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new BitmapDrawable());
        popup = window;
    }

    public static final class DismissListener implements PopupWindow.OnDismissListener {

        final TipsPopup tipsPopup;

        public DismissListener(TipsPopup tipsPopup) {
            this.tipsPopup = tipsPopup;
        }

        @Override
        public final void onDismiss() {
            // Restore the activity's full opacity once the tips popup is gone
            if (tipsPopup.context instanceof Activity) {
                Activity activity = (Activity) tipsPopup.context;
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
        }
    }
}
