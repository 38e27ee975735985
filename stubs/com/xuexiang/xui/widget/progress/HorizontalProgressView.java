// Stand-in for XUI's com.xuexiang.xui.widget.progress.HorizontalProgressView (library not served):
// a plain horizontal bar that animates its progress from 0 to 100 over the set duration and tells its listener when the animation starts, updates and finishes.
package com.xuexiang.xui.widget.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Draws a rounded track with a white bar filled to progress/100, and animates that progress from 0
 * to 100 over the set duration while telling one listener of the start, each update and the
 * finish. In this stub the animation always runs from 0 to 100 and the XML attributes are ignored,
 * whereas XUI's view reads its colours and its start and end progress from its attributes.
 */
public class HorizontalProgressView extends View {

    /** Told when the progress animation starts, moves and ends (also when it is stopped). */
    public interface HorizontalProgressUpdateListener {
        void onHorizontalProgressStart(View view);

        void onHorizontalProgressUpdate(View view, float progress);

        void onHorizontalProgressFinished(View view);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int progressDuration = 1200;
    private ObjectAnimator animator;
    private HorizontalProgressUpdateListener listener;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgressViewUpdateListener(HorizontalProgressUpdateListener listener) {
        this.listener = listener;
    }

    public void setProgressDuration(int duration) {
        this.progressDuration = duration;
    }

    /** Also the property the animator drives ("progress"). */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void startProgressAnimation() {
        animator = ObjectAnimator.ofFloat(this, "progress", 0f, 100f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(progressDuration);
        animator.addUpdateListener(animation -> {
            if (listener != null) {
                listener.onHorizontalProgressUpdate(this, (float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onHorizontalProgressStart(HorizontalProgressView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onHorizontalProgressFinished(HorizontalProgressView.this);
                }
            }
        });
        animator.start();
    }

    /** Cancels a running animation (its listener still hears the finish) and leaves the progress where it is. */
    public void stopProgressAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2f;
        float left = getPaddingLeft();
        canvas.drawRoundRect(left, top, left + w, bottom, radius, radius, trackPaint);
        float fraction = Math.max(0f, Math.min(1f, progress / 100f));
        canvas.drawRoundRect(left, top, left + w * fraction, bottom, radius, radius, progressPaint);
    }
}
