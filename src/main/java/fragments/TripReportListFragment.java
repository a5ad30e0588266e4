/*
 * Shows the figures for one trip. When the parent TripReportFragment calls getData, it requests
 * the same trip summary for the range and takes the element at its index. It fills efficiency,
 * mileage worked out from distance and fuel, fuel used, distance, time and CO2, and sends the
 * start and end places back to the parent for its header. Its reply closes the progress dialog the
 * parent opened.
 */
package fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.InstanceListner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import volley.ApiCall;

public class TripReportListFragment extends Fragment {
    private TextView economyValue, mileage, fuelUsed, distance, ignTime, co2Count;
    private String currentDateandTime;
    private int apiFlag;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.trip_report_list_layout, container, false);
        intializeValues(view);
        return view;
    }

    /**
     * Returns a new page with no arguments; all data arrives later through getData.
     */
    public static TripReportListFragment getInstance() {
        TripReportListFragment fragment = new TripReportListFragment();
        return fragment;
    }

    private void intializeValues(View view) {
        economyValue = (TextView) view.findViewById(R.id.economy_value);
        mileage = (TextView) view.findViewById(R.id.mileage);
        fuelUsed = (TextView) view.findViewById(R.id.fuel_used);
        distance = (TextView) view.findViewById(R.id.distance);
        ignTime = (TextView) view.findViewById(R.id.ign_time);
        co2Count = (TextView) view.findViewById(R.id.co2);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        currentDateandTime = dateFormat.format(new Date());
    }

    /**
     * index is the page's position in the pager and picks the matching trip from the array. The
     * request parameters are the same as the parent's.
     */
    public void getData(String fromDate, String toDate, Context context, final int index) {
        String url = Constants.url + "GetTripSummaryReport";
        String authId = Constants.getPrefrencesValues(context, "authId");
        String deviceId = Constants.getPrefrencesValues(context, "deviceId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        hashMap.put("strTripStartDate", fromDate);
        hashMap.put("strTripEndDate", toDate);
        hashMap.put("strDistanceType", "Kilometers");

        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String result) {
                // The dialog is closed before any other check, so it also closes when the screen
                // has been left or the reply fails to parse.
                Constants.cancelDialog();
                // The screen was left before the reply came.
                if (getActivity() == null) {
                    return;
                }

                try {
                    //This code snippet will differentiate result from JSONArray and JSONObject
                    Object json = new JSONTokener(result).nextValue();
                    if (json instanceof JSONArray) {

                        JSONArray jsonArray = new JSONArray(result);
                        // If index is past the end of the array, getJSONObject throws a
                        // JSONException, which is caught below and leaves the labels as they were.
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        economyValue.setText(jsonObject.getString("Trip_FuelEfficiency"));
                        // Mileage is distance divided by fuel. For example, a Trip_Distance of
                        // "120" and a Trip_FuelConsumption of "8" show "15.0 Km/Ltr".
                        mileage.setText(String.valueOf(Float.parseFloat(jsonObject.getString("Trip_Distance")) / Float.parseFloat(jsonObject.getString("Trip_FuelConsumption"))) + " Km/Ltr");
                        fuelUsed.setText(jsonObject.getString("Trip_FuelConsumption") + " Ltr");
                        distance.setText(jsonObject.getString("Trip_Distance") + " Km");
                        ignTime.setText(jsonObject.getString("Trip_Time"));
                        // The parent is found as the fragment in frameLayout and cast to
                        // TripReportFragment.
                        TripReportFragment tripReportFragment = (TripReportFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                        String startLocation = jsonObject.getString("Start_Location");
                        String endLocation = jsonObject.getString("End_Location");
                        // Splits after the first comma and drops one space after it, so "A, B"
                        // becomes "A," and "B" on two lines; a place without a comma stays whole.
                        tripReportFragment.updateLocations(startLocation.replaceFirst(", ?", ",\n"),
                                endLocation.replaceFirst(", ?", ",\n"));

                        // API 24 and above take the legacy mode flag; older versions use the
                        // one-argument form. The sup tag shows the unit's exponent raised.
                        if (Build.VERSION.SDK_INT >= 24) {
                            co2Count.setText(Html.fromHtml(jsonObject.getString("Trip_CO2") + " g/cm<sup>2</sup>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            co2Count.setText(Html.fromHtml(jsonObject.getString("Trip_CO2") + " g/cm<sup>2</sup>"));
                        }

                    } else {
                        // A non-array reply is an error object, and the value of its first key is
                        // shown.
                        JSONObject jsonobj = new JSONObject(result);
                        Iterator<String> iterator = jsonobj.keys();
                        String error = iterator.next();
                        String errorMsg = jsonobj.getString(error);
                        Constants.customToast(Constants.context, errorMsg);
                        Constants.cancelDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
