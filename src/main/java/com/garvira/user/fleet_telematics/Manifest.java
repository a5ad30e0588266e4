/*
 * Holds the permission name the app uses for receiving cloud-to-device messages.
 */
package com.garvira.user.fleet_telematics;

public final class Manifest {
  public static final class permission {
    /**
     * Permission for receiving cloud-to-device messages.
     */
    public static final String C2D_MESSAGE = "com.garvira.user.fleet_telematics.permission.C2D_MESSAGE";
  }
}
