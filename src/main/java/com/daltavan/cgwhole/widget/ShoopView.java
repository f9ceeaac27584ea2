/*
 * onDraw builds a closed path from the current uptime each time it runs. While running is set, it
 * asks for the next frame itself. stop() only breaks that chain, so the wave freezes at the last
 * drawn phase.
 */
package com.daltavan.cgwhole.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A translucent wave along the bottom of the view. Between start() and stop() it redraws on every
 * frame, moving one wavelength each PERIOD milliseconds.
 */
public class ShoopView extends View {

    /**
     * Length of one full phase cycle, in milliseconds.
     */
    private static final long PERIOD = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;

    public ShoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x66 is about 40% opaque white.
        paint.setColor(0x66FFFFFF);
    }

    public void start() {
        running = true;
        // Draws the first frame; from then on, onDraw keeps posting further frames.
        invalidate();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // y runs from height − 2·amplitude (half the height) down to height, so the wave fills
        // only the lower half.
        float amplitude = height / 4f;
        // For example, at uptime 3750 ms: 3750 % 3000 = 750, so the phase is 2π·750/3000 = π/2.
        double phase = 2 * Math.PI * (SystemClock.uptimeMillis() % PERIOD) / PERIOD;
        path.reset();
        path.moveTo(0, height);
        // One wavelength spans the width, sampled every 4 px. The lineTo(width, height) after the
        // loop closes the shape even when the width is not a multiple of 4.
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, (float) (height - amplitude - amplitude * Math.sin(2 * Math.PI * x / width + phase)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
