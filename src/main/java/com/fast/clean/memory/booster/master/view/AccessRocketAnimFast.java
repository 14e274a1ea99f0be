/*
 * Runs the fast rocket effect: a rocket container with a flame image, over a particle background.
 * initViews must run after the child views exist, because it finds them by id and then starts the
 * background and both animations at once. stopAnimations relies on the fields that initViews sets.
 */
package com.fast.clean.memory.booster.master.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fast.clean.memory.booster.master.R;

public class AccessRocketAnimFast extends RelativeLayout {

    private ImageView rocketImage;
    private ImageView rocketFireImage;

    private AccessRocketBgView startView;

    private Animation rocketAnim;
    private Animation fireAnim;

    private RelativeLayout rocketLayout;

    public AccessRocketAnimFast(Context context) {
        super(context);
    }

    public AccessRocketAnimFast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessRocketAnimFast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccessRocketAnimFast(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each lookup needs the matching child in this layout. A missing id gives null and then a
     * NullPointerException on first use.
     */
    public final void initViews(Context context) {
        rocketImage = (ImageView) findViewById(R.id.rock_fast);
        rocketFireImage = (ImageView) findViewById(R.id.rock_fire_fast);
        startView = (AccessRocketBgView) findViewById(R.id.start_view_fast);
        rocketLayout = (RelativeLayout) findViewById(R.id.rl_rock);

        fireAnim = AnimationUtils.loadAnimation(context, R.anim.access_fast_fire);
        rocketAnim = AnimationUtils.loadAnimation(context, R.anim.access_fast_rocket);

        // Mode 1 uses the line bitmap. A new particle comes every 0, 200 or 400 ms, sizes come
        // from nextInt(20) scaled by screen width, and speeds run from 20 to 30.
        startView.start(context, 1);

        rocketFireImage.startAnimation(fireAnim);
        // The rocket animation runs on the whole container. The flame moves with the rocket and
        // also plays its own animation.
        rocketLayout.startAnimation(rocketAnim);
    }

    /**
     * Call this only after initViews; before that, startView and both animations are null.
     */
    public final void stopAnimations() {
        // stop only sets a flag and empties the particle list. The spawner thread ends after its
        // current loop.
        startView.stop();
        fireAnim.cancel();
        rocketAnim.cancel();
    }
}
