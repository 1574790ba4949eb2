package com.teltenor.you.uchengdu.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading animation: a ball runs along a row of small dots, and each dot swells as the ball
 * passes over it. The animation runs while the view is attached.
 */
public class MetaballView extends View {

    private static final int DOT_COUNT = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Position of the moving ball, 0 at the first dot and 1 at the last.
     */
    private float progress;

    public MetaballView(Context context) {
        this(context, null);
    }

    public MetaballView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#429178"));
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 1 draws filled balls; any other mode draws their outlines.
     */
    public void setPaintMode(int mode) {
        paint.setStyle(mode == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach; the cancel on detach stops the old one, so only
        // one animator updates progress.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE runs the ball from 0 to 1 and back, 1.5 seconds each way, without a jump at the
        // ends.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancel the animator so it makes no more updates or invalidate calls once the view is off
        // the window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots sit at the centres of DOT_COUNT equal cells; the ball radius is capped by the cell
        // width and the view height.
        float cell = (float) getWidth() / DOT_COUNT;
        // For example, width 400 and height 60 give a cell of 100 and a radius of min(50, 30) *
        // 0.8 = 24.
        float radius = Math.min(cell / 2f, getHeight() / 2f) * 0.8f;
        float cy = getHeight() / 2f;
        // For example, with cell 100, a progress of 0.5 puts the ball at 50 + 0.5 * 100 * 3 = 200,
        // the middle of the row.
        float ballX = cell / 2f + progress * cell * (DOT_COUNT - 1);
        for (int i = 0; i < DOT_COUNT; i++) {
            float x = cell / 2f + i * cell;
            // Closeness is 1 under the ball and 0 from one cell away, and grows the dot from half
            // to full radius.
            float closeness = Math.max(0f, 1f - Math.abs(ballX - x) / cell);
            // With the ball at 200, the dot at 150 has a closeness of 0.5 and a radius of radius *
            // 0.75.
            canvas.drawCircle(x, cy, radius * (0.5f + 0.5f * closeness), paint);
        }
        canvas.drawCircle(ballX, cy, radius * 0.7f, paint);
    }
}
