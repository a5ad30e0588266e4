/*
 * Lists the signed-in user's vehicles and records the chosen one before opening the dashboard.
 * When a connection exists, onCreate sets up the toolbar and list, then getDevices posts the
 * authId saved at sign-in and turns a JSON array reply into one string map per vehicle for
 * SelectVehicleAdapter. Tapping a row stores its DEVICE_CODE, Lat and Long in preferences, starts
 * Dashboard and closes this screen. The toolbar menu icon opens a popup whose logout row leads to
 * a confirmation dialog, then to a logout request that clears stored values and returns to Login.
 * To leave, back must be pressed twice within two seconds.
 */
package com.garvira.user.fleet_telematics;

import adapters.SelectVehicleAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import constants.Constants;

import interfaces.InstanceListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import volley.ApiCall;

public class SelectVechile extends AppCompatActivity implements View.OnClickListener {
    private PopupWindow popupWindow;
    private LinearLayout linearLayout;
    private ListView listView;
    /**
     * One map per vehicle, keyed by the JSON field names with every value as a string. arrayList
     * keeps the maps in reply order, so a list position indexes the same vehicle the adapter
     * shows.
     */
    private HashMap<String, String> map;
    private ArrayList<HashMap<String, String>> arrayList;
    ImageView notificationIcon;
    TextView vechile,heading;
    private JSONObject jsonObject;
    /**
     * Logout confirmation dialog, kept as a field so its button listeners can dismiss it.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_list);
        if (Constants.checkInternet(this)) {
            // Views must be bound before getDevices runs, because its callback sets the adapter on
            // listView.
            intializeViews();
            getDevices();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // position indexes arrayList, the same list that was handed to the adapter;
                    // the keys read below are field names from the device list reply.
                    HashMap<String, String> map = arrayList.get(position);
                    String deviceId = map.get("DEVICE_CODE");
                    String latitude = map.get("Lat");
                    String longitude = map.get("Long");

                    Constants.enterPrefrences(SelectVechile.this, "deviceId", deviceId);
                    Constants.enterPrefrences(SelectVechile.this, "latitude", latitude);
                    Constants.enterPrefrences(SelectVechile.this, "longitude", longitude);

                    Intent intent = new Intent(SelectVechile.this, Dashboard.class);
                    intent.putExtra("fleetminder", "selectvehicle");
                    Log.d("deviceId=", deviceId);
                    startActivity(intent);
                    // finish keeps this screen out of the back stack once a vehicle is chosen.
                    finish();
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The toolbar home button goes through the same double-press back logic as the
            // hardware back key.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Builds a popup 350 pixels wide, focusable, with a transparent background; its logout row
     * reports clicks to this activity's onClick.
     */
    private void popupWindow(View v) {
        popupWindow = new PopupWindow(this);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.logout_only, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.logout_linear);
        layout.setOnClickListener(this);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(350);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(notificationIcon);
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, locateView(v).left, locateView(v).right);
    }

    /**
     * Returns the view's bounds in screen pixels, or null for a null view or when
     * getLocationOnScreen throws NullPointerException. For example, a 50 by 30 view whose top-left
     * corner sits at (100, 200) gives left 100, top 200, right 150 and bottom 230.
     */
    public static Rect locateView(View v) {
        int[] loc_int = new int[2];
        Rect location = null;
        if (v != null) {
            try {
                v.getLocationOnScreen(loc_int);
            } catch (NullPointerException e) {
                return location;
            }

            location = new Rect();
            location.left = loc_int[0];
            location.top = loc_int[1];
            location.right = location.left + v.getWidth();
            location.bottom = location.top + v.getHeight();
        }

        return location;
    }

    @Override
    public void onClick(View view) {
        // Shared handler for the toolbar icons and the popup's logout row, chosen by view id.
        switch (view.getId()) {

            case R.id.drawer_icon:
                onBackPressed();
                break;

            case R.id.notification_icon:
                popupWindow(view);
                break;

            case R.id.logout_linear:
                logouteAlertDialog();
                break;
        }
    }
    private void intializeViews() {
        vechile = (TextView) findViewById(R.id.vehicle_number);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // The toolbar title is hidden so the heading TextView shows in its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView drawer_icon = (ImageView) findViewById(R.id.drawer_icon);
        notificationIcon = (ImageView) findViewById(R.id.notification_icon);
        ImageView logo = (ImageView) findViewById(R.id.virtuoso_icon);
        logo.setVisibility(View.GONE);
        drawer_icon.setImageResource(R.drawable.back);
        heading = (TextView) findViewById(R.id.heading);
        heading.setText("Select Vehicle");
        // The drawer icon gets the back image but stays hidden; the notification icon, given the
        // dot menu image, acts as the menu button.
        drawer_icon.setVisibility(View.GONE);
        notificationIcon.setImageResource(R.drawable.dot_menu);
        notificationIcon.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        drawer_icon.setOnClickListener(this);
    }

    private void getDevices() {
        Constants.customProgressDailog(this, "Please Wait...");
        String url = Constants.url + "GetDeviceList";
        // authId is the value Login stored after a successful sign-in.
        final String authId = Constants.getPrefrencesValues(this, "authId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String response) {
                if (!response.isEmpty() && !response.equalsIgnoreCase(null)) {
                    try {
                        // The progress dialog closes before parsing, so it also closes when
                        // parsing fails.
                        Constants.cancelDialog();
                        // A fresh list on each call, so rows from an earlier reply are not kept.
                        arrayList = new ArrayList<HashMap<String, String>>();
                        // Peeking with nextValue decides the shape of the reply: an object is
                        // handled as an error, and anything else is parsed as the device array.
                        Object json = new JSONTokener(response).nextValue();
                        if (json instanceof JSONObject) {
                            JSONObject jsonobj = new JSONObject(response);
                            Iterator<String> iterator = jsonobj.keys();
                            // The object's first key is taken as the error code, and its value is
                            // shown as the message.
                            String errorCode = iterator.next();
                            String errorMsg = jsonobj.getString(errorCode);
                            Constants.customToast(SelectVechile.this, errorMsg);
                        } else {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                Iterator<String> iterator = jsonObject.keys();
                                map = new HashMap<String, String>();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // getString returns numbers and other values in string form,
                                    // so every map value is a String.
                                    String value = jsonObject.getString(key);
                                    map.put(key, value);
                                }
                                arrayList.add(map);
                            }

                            SelectVehicleAdapter vechile = new SelectVehicleAdapter(SelectVechile.this, arrayList);
                            listView.setAdapter(vechile);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constants.customToast(SelectVechile.this, "Network Problem");
                    }
                } else {
                    Log.d("response", response);
                    Constants.cancelDialog();
                    Constants.customToast(SelectVechile.this, "Network Problem");
                }
            }
        });
    }
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {

        // A second press while the flag is still set closes the screen. For example, presses at 0
        // s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast twice.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast toast=Toast.makeText(this," Please click BACK again to exit ", Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.drawable.toast_background);
        toast.show();

        // The reset is posted to the looper of the thread that handled the press, which is also
        // the thread that reads the flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
    /**
     * Sends the stored authId and device token to CheckLogout; AppName here is a fixed string, not
     * the string resource that Login sends.
     */
    private void Logout() {
        String url = Constants.url + "CheckLogout";
        final String authId = Constants.getPrefrencesValues(this, "authId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("OSType","android");
        hashMap.put("AppId", Constants.getPrefrencesValues(this,"deviceToken"));
        hashMap.put("AppName", "secure telematics");
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.has("IsOK") && jsonObject.getString("IsOK").equalsIgnoreCase("1")){
                        // The popup exists at this point because this path is reached only from
                        // its logout row.
                        popupWindow.dismiss();
                        // Only userName, passWord and deviceId are cleared here; other stored keys
                        // such as authId are left in place.
                        Constants.cleanPrefrences(SelectVechile.this,"userName");
                        Constants.cleanPrefrences(SelectVechile.this,"passWord");
                        Constants.cleanPrefrences(SelectVechile.this,"deviceId");
                        Intent intent = new Intent(SelectVechile.this, Login.class);
                        startActivity(intent);
                        // finish drops the vehicle list, so Login is the only screen left after
                        // logout.
                        finish();
                        Constants.customToast(SelectVechile.this, "Logout Successfully");
                    }else{
                      Constants.customToast(SelectVechile.this,"Some Technical Problem");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.customToast(SelectVechile.this,"Some Technical Problem");
                }
            }
        });
    }
    /**
     * Confirmation dialog that reuses the geofence_alert layout with its message replaced. It is
     * not cancelable, so it closes only through yes, no or the close icon.
     */
    public void logouteAlertDialog () {
        dialog = new Dialog(this);
        View view1 = LayoutInflater.from(this).inflate(R.layout.geofence_alert, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(view1);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setText("Are your sure you want to logout?");
        dialog.show();
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout runs asynchronously, so the dialog closes at once while the request is
                // still pending.
                Logout();
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ImageView close = (ImageView) dialog.findViewById(R.id.imageView_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
