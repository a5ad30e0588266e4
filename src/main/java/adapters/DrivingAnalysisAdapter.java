package adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Driving-analysis events: rows of the same keys as alerts, shown as AlertAdapter shows them.
 */
public class DrivingAnalysisAdapter extends AlertAdapter {
    public DrivingAnalysisAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        super(context, arrayList);
    }
}
