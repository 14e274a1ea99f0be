/*
 * Declares a final class with no members.
 */
package com.fast.clean.memory.booster.master;

public final class EmptyPlaceholder {

}
