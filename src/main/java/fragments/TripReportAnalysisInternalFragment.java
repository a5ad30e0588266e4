/*
 * Shows one trip's figures, reached by two paths that may come in either order: getData loads the
 * trip from the saved report, and onCreateView inflates the view. Each path calls show, which
 * fills the fields only once both trip and view exist, so whichever path comes second draws the
 * page.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One "TRIP n" page of TripReportandAnalysisFragment: the trip at Constants.tripReportIndex of the
 * report its host saved under "tripReportResponse".
 */
public class TripReportAnalysisInternalFragment extends Fragment {
    /**
     * Stays null, or keeps the trip from an earlier call, when reading the report fails.
     */
    private JSONObject trip;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trip_report_analysis_internal, container, false);
        show();
        return view;
    }

    /** Takes the trip now; it shows once the page's view exists. */
    public void getData(String fromDate, String toDate, Context context) {
        try {
            // Reads Constants.tripReportIndex at call time, so it must already point at this
            // page's trip; an index past the array's end throws JSONException, which is caught.
            trip = new JSONArray(Constants.getPrefrencesValues(context, "tripReportResponse")).getJSONObject(Constants.tripReportIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        show();
    }

    private void show() {
        if (view == null || trip == null) {
            return;
        }
        try {
            // Values are shown as stored, with units appended; a missing key stops the remaining
            // fields from being set and leaves the earlier ones filled.
            setText(R.id.distance, trip.getString("Trip_Distance") + " Km");
            setText(R.id.ign_time, trip.getString("Trip_Time"));
            setText(R.id.fuel_used, trip.getString("Trip_FuelConsumption") + " Ltr");
            setText(R.id.economy_value, trip.getString("Trip_FuelEfficiency"));
            setText(R.id.co2, trip.getString("Trip_CO2") + " g");
            setText(R.id.starting_point, trip.getString("Start_Location"));
            setText(R.id.end_point, trip.getString("End_Location"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
