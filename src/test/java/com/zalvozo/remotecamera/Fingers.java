package com.zalvozo.remotecamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import java.time.Duration;

/** A user's fingers on the front screen: touches go in through the window, as the system delivers them. */
public final class Fingers {
    private Fingers() {}

    /** Taps the view's centre twice, 100 ms apart. */
    public static void doubleTap(Activity activity, View v) {
        float[] c = centre(v);
        move(activity, new float[][] {c}, new float[][] {c});
        move(activity, new float[][] {c}, new float[][] {c});
    }

    /**
     * Puts two fingers on a diagonal through the view's centre, a quarter of its width and a fifth of its
     * height off it (wider apart than the shortest span a pinch needs), and spreads them by px more along it
     * (px < 0 brings them together).
     */
    public static void pinch(Activity activity, View v, float px) {
        float[] c = centre(v);
        float a = v.getWidth() / 4f, b = v.getHeight() / 5f, k = 1 + px / 2 / (float) Math.hypot(a, b);
        // a pause first, so the pinch is not taken for the second tap of a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        move(activity, new float[][] {{c[0] - a, c[1] - b}, {c[0] + a, c[1] + b}},
                new float[][] {{c[0] - a * k, c[1] - b * k}, {c[0] + a * k, c[1] + b * k}});
    }

    /** Drags the seek bar's thumb to the progress with one finger. */
    public static void seek(Activity activity, SeekBar bar, int progress) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (progress - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        float[] p = {x, at[1] + bar.getHeight() / 2f};
        move(activity, new float[][] {p}, new float[][] {p});
    }

    /** One finger (or two) put down at from, moved to to in five steps, and lifted. */
    public static void move(Activity activity, float[][] from, float[][] to) {
        long down = SystemClock.uptimeMillis();
        int n = from.length;
        send(activity, down, MotionEvent.ACTION_DOWN, from, 1);
        if (n > 1) send(activity, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, 2);
        float[][] at = new float[n][2];
        for (int step = 1; step <= 5; step++) {
            for (int i = 0; i < n; i++) {
                at[i][0] = from[i][0] + (to[i][0] - from[i][0]) * step / 5;
                at[i][1] = from[i][1] + (to[i][1] - from[i][1]) * step / 5;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            send(activity, down, MotionEvent.ACTION_MOVE, at, n);
        }
        if (n > 1) send(activity, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at, 2);
        send(activity, down, MotionEvent.ACTION_UP, at, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static void send(Activity activity, long down, int action, float[][] points, int n) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }
}
