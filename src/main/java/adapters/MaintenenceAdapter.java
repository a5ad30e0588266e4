package adapters;

import android.content.Context;
import android.view.View;

import com.garvira.user.fleet_telematics.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maintenance schedule rows (GetVehicleServiceSchedule): the type of service and when it is due.
 */
public class MaintenenceAdapter extends MapRowAdapter {
    public MaintenenceAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        super(context, arrayList, R.layout.maintenance_list_layout);
    }

    @Override
    void bind(View row, HashMap<String, String> map) {
        setText(row, R.id.service_type, map.get("ServiceType"));
        setText(row, R.id.due, "Due " + map.get("DueDate"));
    }
}
