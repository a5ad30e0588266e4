// Stand-in for MPAndroidChart, which is not served here; see README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

/** Draws one bar per entry, its height in proportion to the largest value. */
public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, where MPAndroidChart's BarChart shows its no-data
        // text.
        if (data == null) return;
        BarDataSet set = data.getDataSetByIndex(0);
        float max = 0;
        for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        if (max <= 0 || set.getEntryCount() == 0) return;
        float slot = getWidth() / (float) set.getEntryCount();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float height = getHeight() * set.getEntryForIndex(i).getY() / max;
            paint.setColor(set.getColor(i));
            canvas.drawRect(i * slot + slot / 4, getHeight() - height, (i + 1) * slot - slot / 4, getHeight(), paint);
        }
    }
}
