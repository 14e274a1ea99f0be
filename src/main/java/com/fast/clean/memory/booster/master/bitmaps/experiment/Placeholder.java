/*
 * Declares an empty final class with no fields or methods.
 */
package com.fast.clean.memory.booster.master.bitmaps.experiment;

public final class Placeholder {
}
