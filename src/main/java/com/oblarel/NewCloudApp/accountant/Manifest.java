/*
 * Holds permission names for the push components, each prefixed with the app package; the file is
 * generated, so change the manifest rather than editing this class.
 */
package com.oblarel.NewCloudApp.accountant;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.oblarel.NewCloudApp.accountant.permission.MIPUSH_RECEIVE";

    public static final String MESSAGE = "com.oblarel.NewCloudApp.accountant.com.wta.NewCloudApp.push.permission.MESSAGE";

    public static final String C2D_MESSAGE = "com.oblarel.NewCloudApp.accountant.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE = "com.oblarel.NewCloudApp.accountant.permission.JPUSH_MESSAGE";
  }
}
