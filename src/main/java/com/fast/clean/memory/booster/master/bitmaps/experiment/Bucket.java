/*
 * Three experiment buckets, each holding an int value that toString prints instead of the constant
 * name.
 */
package com.fast.clean.memory.booster.master.bitmaps.experiment;

public enum Bucket {
    A(0), B(1), C(2);
    public int value;

    Bucket(final int value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
