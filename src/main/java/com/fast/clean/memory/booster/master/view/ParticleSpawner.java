/*
 * A background thread that feeds AccessRocketBgView. Each loop sleeps 0, 1 or 2 times the delay,
 * then builds a particle with a random size, a start point on a diagonal and a down-left velocity.
 * The particle is added only while fewer than 40 exist. It runs until the view's stopped flag is
 * set, and being a do-while it makes at least one particle.
 */
package com.fast.clean.memory.booster.master.view;

final class ParticleSpawner extends Thread {
    final AccessRocketBgView view;
    final int delay;
    final int maxScale;
    final int screenWidth;
    final int variation;
    final int baseSpeed;

    ParticleSpawner(AccessRocketBgView view, int delay, int maxScale, int screenWidth, int variation, int baseSpeed) {
        super();
        this.view = view;
        this.delay = delay;
        this.maxScale = maxScale;
        this.screenWidth = screenWidth;
        this.variation = variation;
        this.baseSpeed = baseSpeed;
    }

    @Override
    public final void run() {
        do {
            try {
                Thread.sleep((long) (this.view.random.nextInt(3) * this.delay));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            AccessRocketBgState particle = new AccessRocketBgState(this.view);

            int size;
            // The empty loop draws again until the size is nonzero. With maxScale 20 on a 720-wide
            // screen, sizes run from 1 to 19. It needs (maxScale − 1) × screenWidth / 720 ≥ 1, or
            // it never ends.
            for (size = (int) (((double) this.view.random.nextInt(this.maxScale)) * (((double) this.screenWidth) / 720.0d)); size == 0; size = (int) (((double) this.view.random.nextInt(this.maxScale)) * (((double) this.screenWidth) / 720.0d))) {
            }
            particle.scale = size;
            // posX falls between 0.5 and 1.2 view widths, and posY = posX − 0.7 width. With width
            // 1000 and a random value of 0.5, that gives posX 850 and posY 150.
            particle.posX = (float) ((((double) this.view.width) * 0.7d) * ((double) this.view.random.nextFloat()) + (((double) this.view.width) * 0.5d));
            particle.posY = particle.posX - (0.7f * ((float) this.view.width));

            // Speed lies in [baseSpeed, baseSpeed + variation); for mode 1 that is 20 to 30. Equal
            // x and y parts of 0.7 × speed send the particle on a 45-degree path down and to the
            // left.
            float speed = (((float) this.variation) * this.view.random.nextFloat()) + ((float) this.baseSpeed);
            particle.velocityX = -0.7f * speed;
            particle.velocityY = 0.7f * speed;
            // Once 40 particles exist, the new one is thrown away.
            if (this.view.particles.size() < 40) {
                this.view.particles.add(particle);
            }
        } while (!this.view.stopped);
    }
}
