package charts;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pie chart of the seven driving-event counts passed under "drivingData", in the colours the
 * driving screens give the same counts in their legend.
 */
public class PiChart extends Fragment {
    /** Count keys and their legend colours. */
    private static final String[][] SLICES = {
            {"countHardAcceleratio", "#3366CC"}, {"countOverSpeed", "#DC3912"}, {"countHighRPM", "#FF9900"},
            {"countDeacceleration", "#109618"}, {"countQuickLaneChange", "#990099"}, {"countSharpTrun", "#0099C6"},
            {"countIdeling", "#DD4477"}};
    private HashMap<String, String> counts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host clears its list on the next reply, so the counts are copied here.
        ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("drivingData");
        counts = new HashMap<>(data.get(0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (String[] slice : SLICES) {
            int count = Integer.parseInt(counts.get(slice[0]));
            if (count > 0) {
                entries.add(new PieEntry(count, slice[0]));
                colors.add(Color.parseColor(slice[1]));
            }
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        PieChart chart = new PieChart(getActivity());
        chart.setData(new PieData(dataSet));
        return chart;
    }
}
