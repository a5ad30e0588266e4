/*
 * Reads the saved trip-report JSON array and sums distance, fuel and CO2 over at most
 * Constants.numberOfTrips trips. It shows the totals together with the report's date range and the
 * mileage. All the work happens once in onCreateView, so the figures reflect the preferences and
 * static fields at that moment.
 */
package fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trip Analysis: the sums over the trips of the report last loaded on Trip Report.
 */
public class TripAnalysisFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_analysis_fragment, container, false);
        double distance = 0, fuel = 0, co2 = 0;
        try {
            // A missing or unparseable report throws JSONException and leaves every sum at zero.
            JSONArray trips = new JSONArray(Constants.getPrefrencesValues(getActivity(), "tripReportResponse"));
            // Bounded by both counts, so a numberOfTrips larger than the array does not index past
            // its end.
            for (int i = 0; i < Constants.numberOfTrips && i < trips.length(); i++) {
                JSONObject trip = trips.getJSONObject(i);
                distance += Double.parseDouble(trip.getString("Trip_Distance"));
                fuel += Double.parseDouble(trip.getString("Trip_FuelConsumption"));
                co2 += Double.parseDouble(trip.getString("Trip_CO2"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // # drops trailing zeros and HALF_UP rounds halves upward, e.g. 12.3456 shows 12.35 and
        // 12.0 shows 12.
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        setText(view, R.id.date_info, Constants.fromDate + " - " + Constants.toDate);
        setText(view, R.id.trip_number, String.valueOf(Constants.numberOfTrips));
        setText(view, R.id.total_distance, df.format(distance) + " Km");
        setText(view, R.id.fuel_used, df.format(fuel) + " Ltr");
        // Mileage is distance over fuel, e.g. 120 Km over 8 Ltr gives 15 Km/Ltr; zero fuel shows
        // NA instead of an infinite or NaN figure.
        setText(view, R.id.mileage, fuel > 0 ? df.format(distance / fuel) + " Km/Ltr" : "NA");
        setText(view, R.id.total_co2, df.format(co2) + " g");
        return view;
    }

    private void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
