/*
 * Fills each notification row from the map keys Heading, notiMsg and EventDate through
 * MapRowAdapter's row recycling. EventDate is shown exactly as stored, with no date formatting.
 */
package adapters;

import android.content.Context;
import android.view.View;

import com.garvira.user.fleet_telematics.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notification rows: subject, message, and time and date.
 */
public class AllNotificationAdapter extends MapRowAdapter {
    public AllNotificationAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        super(context, arrayList, R.layout.notification_list_layout);
    }

    @Override
    void bind(View row, HashMap<String, String> map) {
        setText(row, R.id.subject, map.get("Heading"));
        setText(row, R.id.msg, map.get("notiMsg"));
        setText(row, R.id.date_time, map.get("EventDate"));
    }
}
