/*
 * Draws a circular speed gauge: a grey 270-degree track, a blue arc over it filled in proportion
 * to the value, the value with one decimal in the centre, and optionally the labels 0 and 100.
 * Each setter stores its value and calls invalidate. On every redraw, onDraw recomputes square arc
 * bounds from the current size.
 */
package lagfix.pingboosterremover.mobilegaming;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * A speed gauge: an arc filled up to the current value (Mbit/s), the value in its middle and, when
 * switched on, the range's two ends under the arc.
 */
public class GaugeView extends View {
    private static final float MAX_VALUE = 100f;
    /**
     * Angles count clockwise from three o'clock, so the arc starts at lower left and its 270
     * degrees end at lower right, which leaves a gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float value;
    private boolean showRangeValues;

    public GaugeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // The stroke width, 12 dp in pixels, also serves as the inset in onDraw so that the thick
        // stroke is not clipped at the view's edges.
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setColor(Color.LTGRAY);
        // valuePaint copies the style and width so that the filled arc lies exactly over the
        // track, and only its colour differs.
        valuePaint.set(trackPaint);
        valuePaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    public void setShowRangeValues(final boolean show) {
        showRangeValues = show;
        invalidate();
    }

    public void setValue(final float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        // The square's side is the smaller dimension less one stroke width on each side. For a 300
        // by 200 view at density 1 it is 200 - 24 = 176, centred at left 62 and top 12.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        arcBounds.set(left, top, left + size, top + size);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // Values above 100 are capped so the arc never passes the end of the track. For example,
        // 50 sweeps 270 * 50 / 100 = 135 degrees.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * Math.min(value, MAX_VALUE) / MAX_VALUE, false, valuePaint);
        // Locale.US keeps the decimal separator a dot in every device locale. The text shows the
        // uncapped value, so 150 prints as 150.0 while the arc stays full.
        canvas.drawText(String.format(Locale.US, "%.1f", value), arcBounds.centerX(), arcBounds.centerY(), textPaint);
        if (showRangeValues) {
            // The range labels sit at the bottom corners of the bounds, each moved one stroke
            // width inward.
            canvas.drawText("0", arcBounds.left + inset, arcBounds.bottom, textPaint);
            canvas.drawText(String.format(Locale.US, "%.0f", MAX_VALUE), arcBounds.right - inset, arcBounds.bottom, textPaint);
        }
    }
}
