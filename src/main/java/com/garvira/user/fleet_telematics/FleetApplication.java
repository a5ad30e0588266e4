package com.garvira.user.fleet_telematics;

import android.app.Application;

import volley.ApiCall;

/**
 * Creates ApiCall with the application context before any screen starts.
 */
public class FleetApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApiCall.getInstance(getApplicationContext());
    }
}
