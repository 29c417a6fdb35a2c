// Stand-in for MPAndroidChart (not on Maven Central): a small working pie chart view. It draws one
// slice per entry, sized by its value, in the data set's colours, with each entry's label and,
// with percent values on, its percentage; a hole and a translucent ring; the legend at the right.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private String description = "";
    private boolean usePercentValues;
    private float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef;
    private boolean drawHoleEnabled = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    /**
     * Rotation, its drag friction and tap highlighting are stored but never used, as this view
     * handles no touch; the library's chart spins and highlights slices on touch.
     */
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float phase = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is stored but never drawn here, unlike the library, which draws it in a
     * corner of the chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[]{left, top, right, bottom};
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
    }

    /** No slice is highlighted in this chart; null clears any highlight. */
    public void highlightValues(Object[] highlights) {
        // The argument is ignored here, whereas the library takes Highlight objects and draws
        // those values highlighted.
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        // The easing argument is ignored and the animator keeps its default interpolator, unlike
        // the library, which applies the chosen easing curve.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The text drawn on slice index: its label and, with percent values on, its share. */
    public String getSliceText(int index) {
        return data.getDataSet().getEntries().get(index).getLabel() + " " + valueText(index);
    }

    private String valueText(int index) {
        PieEntry entry = data.getDataSet().getEntries().get(index);
        float value = usePercentValues ? entry.getValue() / data.getYValueSum() * 100f : entry.getValue();
        return data.getValueFormatter() != null
                ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn, unlike the library, which shows a no-data message.
        if (data == null || data.getYValueSum() <= 0)
            return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float legendWidth = getWidth() * 0.3f;
        float left = dp(extraOffsets[0]), top = dp(extraOffsets[1]);
        float right = getWidth() - legendWidth - dp(extraOffsets[2]), bottom = getHeight() - dp(extraOffsets[3]);
        float radius = Math.min(right - left, bottom - top) / 2f;
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / data.getYValueSum() * 360f * phase;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, paint);
            angle += sweep;
        }
        if (drawHoleEnabled) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(entryLabelTextSize));
        float labelRadius = drawHoleEnabled ? radius * (1f + holeRadius / 100f) / 2f : radius / 2f;
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / data.getYValueSum() * 360f * phase;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + labelRadius * (float) Math.cos(middle);
            float y = cy + labelRadius * (float) Math.sin(middle);
            paint.setColor(entryLabelColor);
            canvas.drawText(entries.get(i).getLabel(), x, y, paint);
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(dp(data.getValueTextSize()));
            canvas.drawText(valueText(i), x, y + dp(data.getValueTextSize()) * 1.2f, paint);
            paint.setTextSize(dp(entryLabelTextSize));
            angle += sweep;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(dp(12));
        float legendY = cy - entries.size() * dp(12 + legend.getYEntrySpace()) / 2f + dp(legend.getYOffset());
        float square = dp(10);
        for (int i = 0; i < entries.size(); i++) {
            float x = getWidth() - legendWidth + dp(legend.getXEntrySpace());
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, legendY - square, x + square, legendY, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(entries.get(i).getLabel(), x + square + dp(4), legendY, paint);
            legendY += dp(16 + legend.getYEntrySpace());
        }
    }
}
