/*
 * Sizes a TextureView to a fixed aspect ratio taken from the screen at construction and can rotate
 * its content to the display rotation. The constructor sets viewWidth and viewHeight once, and
 * onMeasure keeps their ratio. adjustForRotation builds its matrix from those same values, reading
 * the rotation anew and replacing the previous transform on each call.
 */
package com.zalvozo.remotecamera.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class AdaptiveTextureView extends TextureView {
    public DisplayMetrics displayMetrics;

    public int viewWidth = 0;
    public int viewHeight = 0;
    public AdaptiveTextureView(Context context) {
        this(context, null);
    }
    public AdaptiveTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AdaptiveTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        displayMetrics = getResources().getDisplayMetrics();

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (width < height) {
            this.viewWidth = width;
            // In portrait the height is width divided by 0.5625, a 9:16 box: a 1080-pixel-wide
            // screen gives 1080 / 0.5625 = 1920, whatever the real screen height.
            this.viewHeight = (int) (width / 0.5625);
        } else {
            this.viewWidth = width;
            this.viewHeight = height;
        }
    }
    /**
     * Adjusts the preview according to the screen orientation
     */
    public void adjustForRotation(Activity activity){
        //获取屏幕的旋转
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        //设置缩放矩阵
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, viewHeight, viewWidth);
        //获取View的中心点
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        //如果是横屏
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            // 将 bufferRect 移到中心。
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            //设置位置
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger ratio makes the swapped buffer cover the view: 1080x1920 gives
            // max(0.5625, 1.777...) = 1.777.... The rotation 90 * (rotation - 2) turns ROTATION_90
            // (1) into -90 degrees and ROTATION_270 (3) into 90 degrees.
            float scale = Math.max((float) viewWidth / viewHeight, (float) viewHeight / viewWidth);
            //缩放
            matrix.postScale(scale, scale, centerX, centerY);
            //旋转 90度
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            //旋转180度
            matrix.postRotate(180, centerX, centerY);
        }
        //设置形变
        setTransform(matrix);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (viewWidth == 0 || viewHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Picks the size that covers both spec dimensions at the fixed ratio, so one side may
            // exceed its spec: a 1080x2400 spec with a 1080x1920 ratio gives 2400 * 1080 / 1920 =
            // 1350 > 1080, so 1350x2400. Integer division truncates.
            if (width < height * viewWidth / viewHeight) {
                setMeasuredDimension(height * viewWidth / viewHeight, height);
            } else {
                setMeasuredDimension(width, width * viewHeight / viewWidth);
            }
        }
    }
}
