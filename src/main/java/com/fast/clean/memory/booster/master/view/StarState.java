package com.fast.clean.memory.booster.master.view;

final class StarState {

    float posX;
    float posY;
    float velocityX;
    float velocityY;
    float radius;

    final StarView view;

    private StarState(StarView view) {
        this.view = view;
    }

    /**
     * The byte argument is ignored; it only gives package code access to the private constructor.
     */
    StarState(StarView view, byte unused) {
        this(view);
    }

}
