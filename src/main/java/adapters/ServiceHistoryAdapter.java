/*
 * Fills each service-history row from the map: DisplayName as the title, onDate and ontime joined
 * by a space, and TotalJobCost after a label.
 */
package adapters;

import android.content.Context;
import android.view.View;

import com.garvira.user.fleet_telematics.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service history rows: the maintenance type, when it was done and its total cost.
 */
public class ServiceHistoryAdapter extends MapRowAdapter {
    public ServiceHistoryAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        super(context, arrayList, R.layout.service_history_list_layout);
    }

    @Override
    void bind(View row, HashMap<String, String> map) {
        setText(row, R.id.display_name, map.get("DisplayName"));
        // String concatenation turns a missing key into the text null, e.g. an onDate of x with no
        // ontime shows "x null".
        setText(row, R.id.date_time, map.get("onDate") + " " + map.get("ontime"));
        setText(row, R.id.total_job_cost, "Total job cost: " + map.get("TotalJobCost"));
    }
}
