/*
 * A background thread that adds a bubble to a BubbleView every 0, 300 or 600 ms, until the view's
 * stopped flag is set. Each bubble gets a random size, rise speed and sideways drift, and starts
 * at the bottom center. It is a do-while loop, so one bubble is made even when the view is already
 * stopped.
 */
package com.fast.clean.memory.booster.master.view;

public final class BubbleSpawner extends Thread {
    final BubbleView view;
    final int screenWidth;

    public BubbleSpawner(BubbleView view, int screenWidth) {
        super();
        this.view = view;
        this.screenWidth = screenWidth;
    }

    @Override
    public final void run() {
        do {
            try {
                Thread.sleep((long) (view.random.nextInt(3) * 300));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BubbleState bubble = new BubbleState(view);

            // Scales nextInt(30) by screenWidth / 720, so a 1080-wide screen gives 0 to 43, and
            // zero is drawn again. A width below 25 always truncates to 0 and the loop never ends.
            int size = (int) (((double) view.random.nextInt(30)) * (((double) screenWidth) / 720.0d));
            while (size == 0) {
                size = (int) (((double) view.random.nextInt(30)) * (((double) screenWidth) / 720.0d));
            }

            // A scaled rise below 1 is drawn again without scaling, so that value falls between 1
            // and 5.
            float rise = (view.random.nextFloat() * 5)*( (float)screenWidth / 720);
            while (rise < 1) {
                rise = (view.random.nextFloat() * 5);
            }

            bubble.size = size;
            bubble.rise = rise;
            // Width and height come from the last draw. Before the first draw they are 0.
            bubble.x = view.width / 2;
            bubble.y = view.height;


            // After doubling, drift lies in (−1, 1) and is never zero.
            float drift = view.random.nextFloat() - 0.5f;
            while (drift == 0.0f) {
                drift = view.random.nextFloat() - 0.5f;
            }
            bubble.drift = drift * 2.0f;

            // Once 30 bubbles exist, the new one is thrown away.
            if (view.bubbles.size() < 30) {
                view.bubbles.add(bubble);
            }
        } while (!view.stopped);
    }
}
