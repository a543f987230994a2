// Stands in for the Banner 1.x library (com.youth.banner), which no registry serves.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its images one at a time, turning to the next every delay while auto play is on, with a
 * row of dots (style CIRCLE_INDICATOR) marking the current one. Style and gravity numbers are the
 * library's BannerConfig values.
 */
public class Banner extends FrameLayout {
    private static final int CIRCLE_INDICATOR = 1;
    private static final int LEFT = 5;
    private static final int RIGHT = 7;

    private int bannerStyle = CIRCLE_INDICATOR;
    private ImageLoader imageLoader;
    private Transformer transformer = Transformer.DEFAULT;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private int indicatorGravity = 6;
    private final List<Object> images = new ArrayList<>();
    private final List<ImageView> pages = new ArrayList<>();
    private final LinearLayout indicator;
    private int current;
    private boolean started;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % pages.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner start() {
        stopTurning();
        removeAllViews();
        pages.clear();
        indicator.removeAllViews();
        for (Object image : images) {
            ImageView page = imageLoader.createImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setVisibility(INVISIBLE);
            imageLoader.displayImage(getContext(), image, page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);
        }
        // Only the circle style gets an indicator here, whereas the Banner library also draws
        // number and title indicators for its other styles.
        if (bannerStyle == CIRCLE_INDICATOR && pages.size() > 1) {
            int size = Math.round(8 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < pages.size(); i++) {
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
                dotParams.setMargins(size / 2, 0, size / 2, 0);
                indicator.addView(new ImageView(getContext()), dotParams);
            }
            int gravity = indicatorGravity == LEFT ? Gravity.START
                    : indicatorGravity == RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | gravity);
            params.setMargins(size, size, size, size);
            addView(indicator, params);
        }
        current = 0;
        if (!pages.isEmpty()) {
            pages.get(0).setVisibility(VISIBLE);
            markDot();
        }
        started = true;
        startTurning();
        return this;
    }

    /**
     * Pages swap only by visibility and there is no touch handling, unlike the Banner library,
     * whose ViewPager lets the user drag between pages and slides them.
     */
    private void showPage(int index) {
        if (index != current) {
            transformer.turn(pages.get(current), pages.get(index));
            current = index;
            markDot();
        }
    }

    private void markDot() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : 0x88000000);
            ((ImageView) indicator.getChildAt(i)).setImageDrawable(dot);
        }
    }

    private void startTurning() {
        if (started && autoPlay && pages.size() > 1) {
            postDelayed(turnTask, delayTime);
        }
    }

    private void stopTurning() {
        removeCallbacks(turnTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stopTurning();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}
