/*
 * Runs the slow rocket effect. initViews finds the rocket image and a particle background and
 * starts that background in mode 2. No view animation is started here and no stop method is given.
 */
package com.fast.clean.memory.booster.master.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fast.clean.memory.booster.master.R;

public class AccessRocketAnimSlow extends RelativeLayout {

    private ImageView rocketImage;

    /**
     * Package-visible, so other classes in the package can call stop on this background.
     */
    AccessRocketBgView startView;

    public AccessRocketAnimSlow(Context context) {
        super(context);
    }

    public AccessRocketAnimSlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessRocketAnimSlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccessRocketAnimSlow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void initViews(Context context) {
        // Uses the same rock_fast id as the fast layout.
        rocketImage = (ImageView) findViewById(R.id.rock_fast);
        startView = (AccessRocketBgView) findViewById(R.id.start_view_slow);

        // Mode 2 has no case in start, so it takes the default branch: particle bitmap, 800 ms
        // delay and speeds from 1 to 2.
        startView.start(context, 2);
    }
}
