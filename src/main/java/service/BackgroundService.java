/*
 * Sends the authId and deviceId stored in preferences to the LocateMyCar endpoint through the
 * shared ApiCall and decides on the single reply whether it carries a position. A reply with a
 * "Lat" field sets the dataAvailable flag, posts a notification and stops the service. A reply
 * without one goes through getLocation, the CurrentLocationListener callback, which only stops the
 * service. Nothing stops the service before that reply arrives.
 */
package service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.garvira.user.fleet_telematics.Dashboard;
import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.CurrentLocationListener;
import interfaces.InstanceListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import volley.ApiCall;

/**
 * Locate My Vehicle in the background: asks LocateMyCar for the selected vehicle, then stores
 * "dataAvailable" = "yes" and posts a notification that opens Dashboard on the result.
 */
public class BackgroundService extends Service implements CurrentLocationListener {
    /**
     * The same id is used to create the channel and to build the notification; from API 26 a
     * notification whose channel does not exist is not shown.
     */
    private static final String CHANNEL = "locate_my_vehicle";
    /**
     * A fixed id means a later successful run replaces the earlier notification instead of adding
     * a second one.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The preference kept under "deviceId" is sent under the parameter name "strDeviceId".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", Constants.getPrefrencesValues(this, "authId"));
        hashMap.put("strDeviceId", Constants.getPrefrencesValues(this, "deviceId"));
        // Hands this service, as the CurrentLocationListener, to the ApiCall singleton before the
        // request is made.
        ApiCall.getInstance().initializeInterface(this);
        ApiCall.getInstance().callingApi(Constants.url + "LocateMyCar", hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String result) {
                // A reply without the vehicle's position, such as {"103":"..."}, is a failure.
                try {
                    // The value is discarded: getString throws JSONException when the reply is not
                    // a JSON object or has no "Lat" key, and that exception is the only test of
                    // success.
                    new JSONObject(result).getString("Lat");
                } catch (JSONException e) {
                    // Returning here keeps a failed reply from setting the flag or posting the
                    // notification.
                    getLocation();
                    return;
                }
                // The flag is stored before the notification is posted, so it is already set by
                // the time the notification can be tapped.
                Constants.enterPrefrences(BackgroundService.this, "dataAvailable", "yes");
                notifyLocated();
                stopSelf();
            }
        });
        // If the process is killed, the service is not recreated, so an unanswered request is not
        // retried.
        return START_NOT_STICKY;
    }

    private void notifyLocated() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26; creating a channel that already exists
        // again does nothing, so this runs on every success.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Locate My Vehicle", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, Dashboard.class), PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.locate_my_vehicle)
                .setContentTitle("Locate My Vehicle")
                .setContentText("Your vehicle's location is ready.")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    /** LocateMyCar failed or gave no position: nothing to tell. */
    @Override
    public void getLocation() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service only runs when it is started.
        return null;
    }
}
