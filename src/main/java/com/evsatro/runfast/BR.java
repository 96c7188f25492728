package com.evsatro.runfast;

/** Data-binding variable ids of this module. */
public class BR {
  public static final int _all = 0;

  public static final int loginDeviceBean = 1;
}
