package com.jalralio.dianjiule;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Permission name for JPush messages, prefixed with the application id.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.jalralio.dianjiule.permission.JPUSH_MESSAGE";
  }
}
