/*
 * Draws its text moving from the right edge of the TextView to past the left edge, once. The first
 * draw after the view has a width starts a linear ValueAnimator. Each update stores the new value
 * in offset and invalidates the view, so the next draw shifts the text further left. When the
 * animation ends, the listener's over() is called. A cancel through endAnimation also reaches
 * onAnimationEnd once the animation has started.
 */
package com.tortetro.mobilesdk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Scrolls its text once from the right edge of the TextView out to the left, then calls over().
 */
public class MarqeenSpan extends ReplacementSpan {

    public interface EasySpanListener {
        void over();
    }

    private final TextView textView;
    private final float speed; // pixels a second
    private EasySpanListener listener;
    private ValueAnimator animator;
    private float offset;

    public MarqeenSpan(Context context, TextView textView) {
        this.textView = textView;
        // Converts 80 dp a second to pixels; for example, density 2 gives 160 px a second.
        this.speed = 80 * context.getResources().getDisplayMetrics().density;
    }

    public void setEasySpanListener(EasySpanListener listener) {
        this.listener = listener;
    }

    public void endAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // Reports the text's own width to the layout, so the span keeps that space while only its
        // drawing moves.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        float viewWidth = textView.getWidth();
        // Before layout the width is 0 and there is no distance to cover, so the animator waits.
        // It is created only once, so the text scrolls a single time.
        if (animator == null && viewWidth > 0) {
            // The distance covers entering at the right edge and leaving fully past the left. A
            // 400 px view with 240 px of text gives 640 px, which at 160 px a second lasts 4000
            // ms.
            float distance = viewWidth + paint.measureText(text, start, end);
            animator = ValueAnimator.ofFloat(0, distance);
            animator.setDuration((long) (distance * 1000 / speed));
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (Float) animation.getAnimatedValue();
                    textView.invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.over();
                    }
                }
            });
            animator.start();
        }
        // At offset 0 the text starts just beyond the right edge. At the full distance it ends
        // where the span's own text would start.
        canvas.drawText(text, start, end, x + viewWidth - offset, y, paint);
    }
}
