/*
 * Builds a two-bar chart in code rather than from a layout. Bar 0 is the stored fuel consumption
 * and bar 1 the fuel utilization, both read from preferences as strings and drawn in two fixed
 * colours. The chart fills its parent's width and is 400 pixels tall.
 */
package charts;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bars of the fuel consumption and fuel utilization that DashboardFragment stored.
 */
public class BarChartMain extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(0, value("fuelConsumption")));
        entries.add(new BarEntry(1, value("fuelUtilization")));
        BarDataSet dataSet = new BarDataSet(entries, "Fuel Consumption, Fuel Utilization");
        dataSet.setColors(Arrays.asList(Color.parseColor("#3366CC"), Color.parseColor("#FF9900")));
        BarChart chart = new BarChart(getActivity());
        chart.setData(new BarData(dataSet));
        chart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        return chart;
    }

    /**
     * An absent or empty preference draws as a zero bar, while a non-numeric string makes
     * parseFloat throw. For example, "12.5" gives a bar of 12.5.
     */
    private float value(String key) {
        String stored = Constants.getPrefrencesValues(getActivity(), key);
        return TextUtils.isEmpty(stored) ? 0 : Float.parseFloat(stored);
    }
}
