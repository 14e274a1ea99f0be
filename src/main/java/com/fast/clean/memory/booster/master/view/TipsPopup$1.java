package com.fast.clean.memory.booster.master.view;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Dismiss listener for a TipsPopup that puts the activity window back to full opacity.
 */
public final class TipsPopup$1 implements PopupWindow.OnDismissListener {

    final TipsPopup tipsPopup;

    public TipsPopup$1(TipsPopup tipsPopup) {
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
