package com.fast.clean.memory.booster.master.bgi;

public abstract interface BackKeyListener
{
  public abstract void onBackKey();
}
