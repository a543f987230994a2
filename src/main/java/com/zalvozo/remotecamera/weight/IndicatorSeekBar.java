/*
 * A seek bar laid out and drawn vertically, with its maximum at the top. onMeasure and
 * onSizeChanged swap width and height before handing them to the base class, and onDraw rotates
 * the canvas so the horizontal bar it draws appears upright. onTouchEvent maps touches to progress
 * itself. Progress, start and stop reach the one IndicatorChangeListener set through the
 * overloaded setOnSeekBarChangeListener.
 */
package com.zalvozo.remotecamera.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zalvozo.remotecamera.R;

public class IndicatorSeekBar extends AppCompatSeekBar {
    public IndicatorChangeListener indicatorListener;
    /**
     * The field initializer runs after the superclass constructor, so resources are available;
     * initView splits the 24dp into half on each side.
     */
    public int paddingPx = dpToPx(24);

    public interface IndicatorChangeListener {
        /**
         * @param seekBar       the seek bar being drawn
         * @param progress      current progress
         * @param progressFloat float progress
         */
        void onProgressChanged(SeekBar seekBar, int progress, float progressFloat);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public final void initView() {
        setPadding(paddingPx / 2, 0, paddingPx / 2, 0);

        // Only start and stop tracking are forwarded from here (onTouchEvent forwards them for
        // touches). Progress reaches indicatorListener from onDraw instead.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (indicatorListener != null) {
                    indicatorListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (indicatorListener != null) {
                    indicatorListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Rotating -90 degrees and then shifting by -getHeight() brings the base class's
        // horizontal drawing, laid out in swapped dimensions, back into the view's bounds.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);

        if (indicatorListener != null) {
            // Sent on every draw rather than only on change, and the float argument is always 0,
            // so the listener may see the same progress many times.
            indicatorListener.onProgressChanged(this, getProgress(), 0);
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped so the base class measures as if horizontal, and the result
        // is swapped back into this view's real size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Progress grows upward: with max 100 and height 400, y=100 gives 100 - 25 = 75,
                // y=0 gives 100 and y=400 gives 0. Touches outside the view yield values past
                // either end, which the base ProgressBar clamps.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Calling onSizeChanged again makes the base class recompute the thumb position
                // for the new progress in swapped dimensions.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // The platform's tracking callbacks come only from SeekBar's own touch handling, not used here.
        if (indicatorListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            indicatorListener.onStartTrackingTouch(this);
        } else if (indicatorListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            indicatorListener.onStopTrackingTouch(this);
        }

        return true;
    }

    /**
     * An overload, not an override: it takes this class's own listener type and replaces any
     * earlier one, while the platform listener from initView stays in place.
     */
    public void setOnSeekBarChangeListener(IndicatorChangeListener listener) {
        indicatorListener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }
}
