/*
 * Callback contract that reports a tapped view and its list position to a listener.
 */
package com.garvira.user.fleet_telematics;

import android.view.View;

public interface ClickListner {
    void onItemClick(View v, int position);
}
