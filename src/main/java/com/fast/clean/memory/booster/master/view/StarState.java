/*
 * Mutable record of one star's size, position and per-step offsets, bound to a StarView.
 */
package com.fast.clean.memory.booster.master.view;

final class StarState {

    float size;
    float stepY;
    float stepX;
    float x;
    float y;

    final StarView view;

    StarState(StarView view) {
        this.view = view;
    }

}
