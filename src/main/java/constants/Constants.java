/*
 * Static helpers and static state shared across the screens: preference access to one private
 * file, toasts and a single progress dialog, connectivity checks, a JSON list request, marker
 * bitmap scaling and polyline decoding. apiCall closes the progress dialog, turns the reply into a
 * list of string maps and routes it to one of two callbacks, recording the outcome in
 * dataAvailable. Screens pass state through the public static fields, such as the trip report's
 * date range and selected trip index. These fields are read when the reading screen builds its
 * view, so they need to be set before then.
 */
package constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garvira.user.fleet_telematics.R;
import com.google.android.gms.maps.model.LatLng;

import interfaces.Arraylistlistner;
import interfaces.InstanceListner;
import interfaces.NoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import volley.ApiCall;

/**
 * Shared settings, preferences, messages and the list call used by the screens.
 */
public final class Constants {
    /** The backend's base address; each call appends its method name. */
    public static String url = "http://127.0.0.1:8080/";
    /** The Dashboard activity, used by its pages for dialogs and requests. */
    public static Context context;
    /** 1 when the last apiCall delivered rows, 0 when it delivered none. */
    public static int dataAvailable;
    /**
     * Date range of the last trip report; Trip Analysis shows the two joined by a dash.
     */
    public static String fromDate, toDate;
    /**
     * tripReportIndex picks the trip a TRIP page reads when its data is requested; numberOfTrips
     * caps how many trips Trip Analysis sums.
     */
    public static int tripReportIndex, numberOfTrips;
    public static int lmvFlag;
    /**
     * Name of the single private preferences file behind every preference helper here.
     */
    private static final String PREFRENCES = "MyPrefrences";
    /**
     * Holds the one dialog at a time; it is static so any screen, and apiCall's reply, can dismiss
     * it.
     */
    private static ProgressDialog progressDialog;

    private Constants() {
    }

    public static SharedPreferences getPrefrences(Context context) {
        return context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
    }

    /** An absent key reads as the empty string. */
    public static String getPrefrencesValues(Context context, String key) {
        return getPrefrences(context).getString(key, "");
    }

    public static void enterPrefrences(Context context, String key, String value) {
        // apply writes to disk in the background, but a later getPrefrencesValues sees the new
        // value at once.
        getPrefrences(context).edit().putString(key, value).apply();
    }

    public static void cleanPrefrences(Context context, String key) {
        getPrefrences(context).edit().remove(key).apply();
    }

    public static void customToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Android gives a text toast a view at this app's target (22); Robolectric, the host
        // here, gives it none.
        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(R.drawable.toast_background);
        }
        toast.show();
    }

    /** Shows the one progress dialog, replacing any that is showing. */
    public static void customProgressDailog(Context context, String message) {
        // Dismissing first stops an earlier dialog from staying on screen with no reference left
        // to dismiss it.
        cancelDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable by the user, so only cancelDialog closes it, for example from apiCall's
        // reply.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void cancelDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // its activity is gone
            Log.d("cancelDialog", e.toString());
        }
        // Cleared even when dismiss threw, so the next call does not try the same dialog again.
        progressDialog = null;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkInternet(Context context) {
        if (isOnline(context)) {
            return true;
        }
        customToast(context, "No Internet Connection");
        return false;
    }

    /**
     * Posts the parameters; a non-empty array of objects goes to getResults as one map per object,
     * an empty array or an error object ({"code":"message"}) to noResult.
     */
    public static void apiCall(final Context context, HashMap<String, String> params, String url,
                               final Arraylistlistner arraylistlistner, final NoResult noResult) {
        // The request goes through the ApiCall instance that FleetApplication creates at startup.
        ApiCall.getInstance().callingApi(url, params, new InstanceListner<String>() {
            @Override
            public void getResult(String response) {
                // Closed before parsing, so the dialog goes away for every reply shape, whether it
                // has rows or not.
                cancelDialog();
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                String message = null;
                try {
                    // nextValue tells an array reply from an object reply by its first token; any
                    // other value falls through to noResult.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) json;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // getString gives each value as text, e.g. a number 5 becomes "5".
                                map.put(key, jsonObject.getString(key));
                            }
                            list.add(map);
                        }
                    } else if (json instanceof JSONObject && ((JSONObject) json).length() > 0) {
                        JSONObject jsonObject = (JSONObject) json;
                        // Only the first key's value becomes the message, e.g. {"error":"No
                        // vehicles"} toasts No vehicles; an empty object shows no toast.
                        message = jsonObject.getString(jsonObject.keys().next());
                    }
                } catch (JSONException e) {
                    // A parse failure leaves message null, so no toast is shown; if no rows were
                    // built yet, the call ends in noResult.
                    e.printStackTrace();
                }
                if (list.isEmpty()) {
                    // dataAvailable is set before either callback runs, so the callbacks can read
                    // it.
                    dataAvailable = 0;
                    if (message != null) {
                        customToast(context, message);
                    }
                    noResult.noResult();
                } else {
                    dataAvailable = 1;
                    arraylistlistner.getResults(list);
                }
            }
        });
    }

    public static Bitmap resizeMapIcons(Context context, int drawable, int width, int height) {
        Drawable icon = ContextCompat.getDrawable(context, drawable);
        // ARGB_8888 keeps the drawable's transparency. The drawable is stretched to exactly width
        // by height, e.g. 50 by 50 for map markers, whatever its own shape.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Decodes an encoded polyline, as the Directions service gives it. */
    public static List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each pass reads two varints, the latitude delta and then the longitude delta. The deltas
        // accumulate, so each point is relative to the one before.
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character carries 5 bits once 63 is subtracted; 0x20 marks that more
                    // chunks follow, and low chunks come first.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The low bit holds the sign: '?' gives 0, 'A' (65) gives b of 2 and a delta of 1,
                // and '@' (64) gives b of 1 and a delta of -1.
                delta[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // The integers are in units of 1e-5 degrees, so a running lat of 1 becomes 0.00001,
            // and "??" decodes to a single point at 0,0.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to the window that holds input focus; flags 0 puts no
        // condition on hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
