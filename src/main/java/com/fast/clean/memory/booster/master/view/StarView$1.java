package com.fast.clean.memory.booster.master.view;

/**
 * Producer thread: adds one particle every 0, 200 or 400 ms. It runs at least one pass, then
 * repeats until the view's running flag is set.
 */
public final class StarView$1 extends Thread {
    final StarView starView;
    final int screenWidth;

    public StarView$1(final StarView starView, final int screenWidth) {
        super();
        this.starView = starView;
        this.screenWidth = screenWidth;
    }

    @Override
    public final void run() {
        do {
            try {
                Thread.sleep(this.starView.random.nextInt(3) * 200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            com.fast.clean.memory.booster.master.view.StarState particle = new com.fast.clean.memory.booster.master.view.StarState(this.starView, (byte) 0);

            // retry until the scaled size is non-zero
            int size;
            // The size is 0..29 scaled by screenWidth / 720. Example: width 1080 and a draw of 10
            // give 15. A zero size is drawn again.
            for (size = (int) (this.starView.random.nextInt(30) * (this.screenWidth / 720.0)); size == 0;
                    size = (int) (this.starView.random.nextInt(30) * (this.screenWidth / 720.0))) {
            }
            particle.posX = size;

            float width = this.starView.viewWidth;
            float x = this.starView.random.nextFloat() * width;
            particle.velocityY = x;
            float spreadY = this.starView.viewHeight * this.starView.random.nextFloat() * 0.9f;
            // Start y lies between 5% and 95% of the view height; start x lies anywhere across the
            // width.
            float y = this.starView.viewHeight * 0.05f + spreadY;
            particle.radius = y;

            // retry until the speed is at least 1
            float speed;
            // Speed lies in [1, 3).
            for (speed = this.starView.random.nextFloat() * 3.0f; speed < 1.0f;
                    speed = this.starView.random.nextFloat() * 3.0f) {
            }

            float offsetX = x - this.starView.viewWidth * this.starView.xRatio;
            float offsetY = y - this.starView.viewHeight * this.starView.yRatio;
            // Each frame's step has length speed * screenWidth / 720 and points along the line to
            // the target. Example: offsets 30 and 40, speed 2 and width 720 give step y = 2 / 1.25
            // = 1.6, flipped to -1.6, and step x = 0.75 * -1.6 = -1.2.
            float stepY = (float) (speed / Math.sqrt(offsetX / offsetY * offsetX / offsetY + 1.0f)
                    * (this.screenWidth / 720.0));
            // Flips the sign so the particle moves toward the target's y.
            if (offsetY >= 0.0f) {
                stepY = -stepY;
            }

            particle.velocityX = offsetX / offsetY * stepY;
            particle.posY = stepY;
            // Caps the list at 40 particles; new particles beyond that are dropped.
            if (this.starView.particles.size() < 40) {
                this.starView.particles.add(particle);
            }
        } while (!this.starView.running);
    }
}
