// Stand-in for MPAndroidChart, which is not served here; see README.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSetByIndex(int index) {
        if (index != 0) throw new IndexOutOfBoundsException("one data set");
        return dataSet;
    }
}
