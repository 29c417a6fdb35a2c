/*
 * Shows the device's free and total storage, both as formatted text and as a two-slice pie chart.
 * onCreate makes the window fullscreen and fills the two text views from DownloadUtils. It then
 * sets up the chart's hole, rotation, animation, legend and labels, and finally calls
 * populatePieChart. That call must come after pieChart is assigned, because it writes the data set
 * into the chart and redraws it.
 */
package com.ellatro.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.ellatro.app.download.DownloadUtils;
import com.ellatro.app.helper.AATextView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

/**
 * Shows free and total storage space in a pie chart
 */
public class ActivityExceedSpace extends AppCompatActivity {
    private AATextView totalSpaceText;
    private AATextView freeSpaceText;
    private PieChart pieChart;

    /**
     * The second slice is the used space, total less free, so the two slices share the total. For
     * example, 20 GB free of 100 GB shows 20% and 80%.
     */
    private void populatePieChart(float freeSpace, float totalSpace, float space) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(freeSpace, ("فضای خالی")));
        entries.add(new PieEntry(totalSpace - freeSpace, ("فضای پر")));

        PieDataSet dataSet = new PieDataSet(entries, "");

        // The slice space leaves a 3-unit gap between the two slices, and the selection shift
        // pushes a tapped slice outward by 5.
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        final ArrayList<Integer> colors = new ArrayList<>();

        final int freeSpaceColor = getResources().getColor(R.color.md_green_300);
        final int usedSpaceColor = getResources().getColor(R.color.md_red_300);

        // Colors apply in entry order: green for the free slice, red for the used slice.
        colors.add(freeSpaceColor);
        colors.add(usedSpaceColor);
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        // instantiate pie data object now
        PieData data = new PieData(dataSet);
        // Together with setUsePercentValues(true), each slice shows its share of the sum with a
        // percent sign rather than a raw byte count.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);

        // Passing null clears any slice that a tap left highlighted, so a fresh data set starts
        // unselected.
        pieChart.highlightValues(null);

        // update pie chart
        pieChart.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are set before setContentView, so the layout is drawn fullscreen from the
        // start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_exceed_space);

        freeSpaceText = (AATextView) findViewById(R.id.tv_exceed_free);
        totalSpaceText = (AATextView) findViewById(R.id.tv_exceed_total);

        // The text views show human-readable sizes, while the chart below receives the raw values.
        String freeSpace = DownloadUtils.formatFileSize(DownloadUtils.getFreeSpace(), false);
        String totalSpace = DownloadUtils.formatFileSize(DownloadUtils.getTotalSpace(), false);

        freeSpaceText.setText(freeSpace);
        totalSpaceText.setText(totalSpace);

        pieChart = (PieChart) findViewById(R.id.chart1);
        // Slices are converted to percentages of their total, which PercentFormatter then labels.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");

        pieChart.setExtraOffsets(5f, 10f, 5f, 5f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The hole covers 58% of the radius and the translucent ring reaches 61%, leaving a thin
        // 3% band around the hole.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // The slices animate vertically into place over 1400 ms with ease-in-out easing.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend legend = pieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

        // entry label styling
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);

        populatePieChart(DownloadUtils.getFreeSpace(), DownloadUtils.getTotalSpace(), 2);
    }
}
