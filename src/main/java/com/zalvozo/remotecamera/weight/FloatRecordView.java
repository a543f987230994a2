/*
 * A horizontal floating bar with a stop icon and a stop-sharing label. Tapping the icon posts a
 * StopRecordEvent on the default EventBus, and dragging the bar reports finger movement to an
 * optional MoveListener. initView builds the children and background from each constructor, and
 * onTouchEvent keeps the last raw position between events so each move is reported as a delta.
 */
package com.zalvozo.remotecamera.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvozo.remotecamera.R;

import org.greenrobot.eventbus.EventBus;

import unnamed.DensityUtils;

public class FloatRecordView extends LinearLayout {

  public float lastRawX = 0;
  public float lastRawY = 0;
  public MoveListener moveListener;

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  /**
   * 移动事件
   */
  public interface MoveListener {
    void onMove(float dx, float dy);
  }

  public FloatRecordView(Context context) {
    super(context);
    initView();
  }

  public FloatRecordView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public FloatRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Runs from each constructor; it only appends views, so a second call would add a second icon
   * and label.
   */
  public final void initView() {
    setOrientation(HORIZONTAL);
    ImageView ivStop = new ImageView(getContext());
    LinearLayout.LayoutParams stopParams =
        new LinearLayout.LayoutParams(
            DensityUtils.dp2px(getContext(), 20.0F), DensityUtils.dp2px(getContext(), 20.0F));
    stopParams.gravity = Gravity.CENTER_VERTICAL;
    stopParams.leftMargin = DensityUtils.dp2px(getContext(), 10.0F);
    ivStop.setImageResource(R.drawable.ic_camera_stop);
    ivStop.setSelected(true);
    addView(ivStop, stopParams);

    TextView textView = new TextView(getContext());
    LinearLayout.LayoutParams textParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textParams.gravity = Gravity.CENTER_VERTICAL;
    textView.setTextColor(Color.WHITE);
    textView.setTextSize(14);
    textView.setText(getContext().getResources().getString(R.string.stop_screen_sharing));
    textParams.leftMargin = DensityUtils.dp2px(getContext(), 8.0F);
    addView(textView, textParams);
    setBackgroundResource(R.drawable.float_record_bg);
    ivStop.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            // The event carries no data; subscribers registered for StopRecordEvent receive it.
            EventBus.getDefault().post(new StopRecordEvent());
          }
        });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Raw coordinates are relative to the screen, not this view, so deltas stay correct while the
    // listener moves the bar itself.
    float rawX = event.getRawX();
    float rawY = event.getRawY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastRawX = rawX;
        lastRawY = rawY;
        break;
      case MotionEvent.ACTION_MOVE:
        // The delta is from the previous event, not from touch-down: going down at x=100, then
        // moving to 112 and 115, reports dx 12 and then 3.
        float dx = rawX - lastRawX;
        float dy = rawY - lastRawY;
        if (null != moveListener) {
          moveListener.onMove(dx, dy);
        }
        // Updated even without a listener, so a listener set mid-drag starts from the latest
        // position.
        lastRawX = rawX;
        lastRawY = rawY;
        break;
      default:
        break;
    }
    return super.onTouchEvent(event);
  }

  public void setMoveListener(MoveListener moveListener) {
    this.moveListener = moveListener;
  }

  /**
   * An empty marker type; subscribers match on its class alone.
   */
  public static class StopRecordEvent {}
}
