// Stand-in for MPAndroidChart, which is not served here; see README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** Draws one slice per entry, its angle in proportion to the entry's share of the total. */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
        if (total <= 0) return;
        float side = Math.min(getWidth(), getHeight());
        RectF oval = new RectF((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        float start = -90;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360 * set.getEntryForIndex(i).getValue() / total;
            paint.setColor(set.getColor(i));
            // Each slice is a full wedge here, while MPAndroidChart's PieChart by default leaves a
            // hole in the centre and labels the slices.
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
