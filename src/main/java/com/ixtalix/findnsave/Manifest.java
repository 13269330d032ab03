/*
 * Generated constant that names the app's custom C2D_MESSAGE permission for use in code.
 */
package com.ixtalix.findnsave;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixtalix.findnsave.permission.C2D_MESSAGE";
  }
}
