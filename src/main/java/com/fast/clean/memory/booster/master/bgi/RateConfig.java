package com.fast.clean.memory.booster.master.bgi;

/**
 * One row of the rate table: within interval ms of the first start, an ad is due with the chance
 * rate (0 to 1).
 */
public final class RateConfig
{
  public long interval;
  public double rate;
}
