/*
 * Swipe-to-dismiss container that installs itself as the touch listener of a chosen child view.
 * Once a drag passes the touch slop horizontally while staying within it vertically, the layout's
 * content follows the finger, but only to the right. On release, a drag past one fifteenth of the
 * width starts a Scroller animation that moves the content off to the right, and the listener's
 * onResult fires when it finishes. Otherwise the content springs back to 0. ScrollView and
 * AbsListView children still get every event through their own onTouchEvent, and a list's gesture
 * is cancelled once swiping begins.
 */
package com.fast.clean.memory.booster.master.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class SildeLayout extends RelativeLayout implements View.OnTouchListener {
    private View touchView;
    private int lastX;
    /**
     * downX and downY are the raw screen coordinates at ACTION_DOWN. lastX is the raw x of the
     * previous event.
     */
    private int viewWidth, downX, downY;
    private int touchSlop;
    private Scroller scroller;
    /**
     * scrolling is set once a horizontal drag passes the slop and cleared on up or cancel. closing
     * records whether the running Scroller animation is a dismissal, so that computeScroll reports
     * only that kind.
     */
    private boolean scrolling, closing;

    public SildeLayout(Context context) {
        super(context);
        initScroller(context);
    }

    public SildeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public SildeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SildeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScroller(context);
    }

    private void initScroller(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Replaces any touch listener the view already had. Gestures are handled only when they reach
     * this view.
     */
    public void setTouchView(View touchView) {
        this.touchView = touchView;
        this.touchView.setOnTouchListener(this);
    }

    public View getTouchView() {
        return touchView;
    }

    /**
     * Runs during each draw. Every step applies the Scroller's position and posts another
     * invalidate. On the final step, computeScrollOffset still returns true after snapping to the
     * end and marking itself finished, and that is when a dismissal reports onResult.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished() && listener != null) {
                if (closing) {
                    listener.onResult();
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            viewWidth = getWidth();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX   = lastX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Computes the previous x minus the new x and updates lastX in the same
                // expression. Moving right gives a negative dx, which scrollBy turns into content
                // shifting right. Example: lastX going from 100 to 130 gives dx -30.
                int dx = lastX - (lastX = (int) event.getRawX());
                // Once set, scrolling stays true until release, even if the finger later drifts
                // vertically or back within the slop.
                if (Math.abs(lastX - downX) > touchSlop && Math.abs((int) event.getRawY() - downY) < touchSlop) {
                    scrolling = true;
                    if (touchView instanceof AbsListView) {
                        // cancel the list's own handling of the gesture once a horizontal swipe starts
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                (event.getActionIndex()
                                        << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        v.onTouchEvent(cancelEvent);
                    }
                }
                // Content moves only while the finger is at or to the right of where it went down,
                // so this path can pull the content right and bring it back, but never pushes it
                // left of its rest position.
                if (lastX - downX >= 0 && scrolling) {
                    scrollBy(dx, 0);

                    if (touchView instanceof ScrollView) {
                        // The move is consumed here without being forwarded, so the ScrollView
                        // does not scroll vertically during a swipe.
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrolling = false;
                // The scroll is negative while the content is shifted right. Example: width 300
                // gives a threshold of -20. A cancelled gesture always returns.
                if (event.getAction() == MotionEvent.ACTION_UP && getScrollX() <= -viewWidth / 15) {
                    closing = true;
                    // Continuing the example: with width 300 and scroll -100, dx is 200, and the
                    // content moves by -199 over 200 ms to -299, stopping one pixel short of a
                    // full width. The duration in ms equals the distance in pixels.
                    int dx = viewWidth + getScrollX();
                    scroller.startScroll(getScrollX(), 0, -dx + 1, 0, Math.abs(dx));
                    postInvalidate();
                } else {
                    // Springs back to scroll 0, taking as many ms as the distance in pixels. At
                    // scroll 0 the duration is 0.
                    int dx = getScrollX();
                    scroller.startScroll(getScrollX(), 0, -dx, 0, Math.abs(dx));
                    postInvalidate();
                    closing = false;
                }
                break;
        }

        // Scroll and list views receive every event, including those handled above, so they keep
        // their own scrolling and clicks. Their return value becomes this listener's.
        if (touchView instanceof ScrollView) {
            return v.onTouchEvent(event);
        }

        if (touchView instanceof AbsListView) {
            return v.onTouchEvent(event);
        }

        // Any other view has all its events consumed here, so its own onTouchEvent never runs.
        return true;
    }


    private AccessibilityCallback listener;

    public void setListener(AccessibilityCallback listener) {
        this.listener = listener;
    }
}
