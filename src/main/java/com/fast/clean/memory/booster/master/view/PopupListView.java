/*
 * A ListView whose width is forced to that of its widest item plus its horizontal padding, while
 * the height spec is passed through unchanged. Each measure pass inflates or rebinds every adapter
 * item to find that width, so an adapter must be set before the list is measured.
 */
package com.fast.clean.memory.booster.master.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PopupListView extends ListView {

    public PopupListView(Context context) {
        super(context);
    }

    public PopupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PopupListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec
    ) {
        int widthSize = getMaxViewWidth(); // Maximum width
        // EXACTLY makes ListView take this width whatever the parent's width spec allows, so a
        // long item can make the list wider than its parent.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize + getPaddingLeft() + getPaddingRight(),
                        MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * Passes the previous item's view back as convertView, so an adapter that recycles can rebind
     * one view for all positions. measure(0, 0) is an UNSPECIFIED spec of size 0 on both axes, so
     * each item reports its natural width. The cost grows with the number of items. An empty
     * adapter gives 0, and the list is then only as wide as its padding.
     */
    private int getMaxViewWidth() {
        View itemView = null;
        int maxWidth = 0;

        for (int i = 0; i < getAdapter().getCount(); i++) {
            itemView = getAdapter().getView(i, itemView, this);
            itemView.measure(0, 0);
            if (itemView.getMeasuredWidth() > maxWidth) {
                maxWidth = itemView.getMeasuredWidth();
            }
        }
        return maxWidth;
    }
}
