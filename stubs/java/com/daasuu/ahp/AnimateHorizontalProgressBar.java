// Stand-in for AnimateHorizontalProgressBar (not on Maven Central): a horizontal bar that shows
// the progress it is given.
package com.daasuu.ahp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AnimateHorizontalProgressBar extends View {
    private final Paint track = new Paint();
    private final Paint bar = new Paint();
    private int max = 100;
    private int progress;

    /**
     * Colours are fixed here and the view's XML attributes are not read, unlike the library, whose
     * ahp_progressColor and ahp_backgroundColor attributes set them.
     */
    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.LTGRAY);
        bar.setColor(Color.rgb(0x43, 0xA0, 0x47));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        float filled = max > 0 ? getWidth() * (float) progress / max : 0;
        // right-to-left layouts fill from the right edge
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL)
            canvas.drawRect(getWidth() - filled, 0, getWidth(), getHeight(), bar);
        else
            canvas.drawRect(0, 0, filled, getHeight(), bar);
    }
}
