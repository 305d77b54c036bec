package com.galberio.ram.booster;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The splash's circular wheel: a full circle (the rim) with an arc drawn over it (the bar) that
 * grows one degree per incrementProgress call, up to a full circle. Both colours come from the
 * layout attributes barColor and rimColor.
 */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    // Degrees of the bar, 0 to 360. Written by a worker thread and read when drawing.
    private volatile int progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        // These defaults apply only when the layout sets no colour.
        int barColor = a.getColor(R.styleable.ProgressWheel_barColor, 0xFF2196F3);
        int rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, 0xFFDDDDDD);
        // The TypedArray must be recycled, and only after both colours are read.
        a.recycle();

        // Rim and bar share one stroke width, so the bar covers the rim exactly.
        float width = 8 * getResources().getDisplayMetrics().density;
        // width is 8 dp in pixels: 16 px at density 2.0.
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(barColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(rimColor);
    }

    /**
     * Adds one degree to the bar. It may be called from any thread, so it redraws with
     * postInvalidate.
     */
    public void incrementProgress() {
        // Capped at 360, so further calls still redraw but leave a full circle.
        if (progress < 360) {
            progress++;
        }
        postInvalidate();
    }

    public void setRimColor(int rimColor) {
        rimPaint.setColor(rimColor);
        // invalidate must run on the UI thread, unlike incrementProgress.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The largest circle that fits inside the padding, centred, with the stroke inside it.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, a 200 x 120 px box with a 16 px stroke gives radius (120 - 16) / 2 = 52,
        // and the stroke's outer edge, at 60, touches the shorter sides.
        float radius = (Math.min(w, h) - rimPaint.getStrokeWidth()) / 2;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // The bar starts at the top and grows clockwise.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
