/*
 * Shows a looping animation of avatar bubbles rising from a fixed avatar in the bottom-end corner.
 * startAnimation runs a timer chain on the main thread. Each tick adds a new ImageView over the
 * fixed one, loads the image at position and grows it. It then moves the bubble along a randomly
 * left- or right-bending cubic curve, fading it out, and removes it. Each finished grow step
 * advances position and loads the next image into the fixed avatar. stopAnimator sets isStop and
 * disposes the pending timer, and bubbles already rising finish on their own.
 */
package com.teltenor.you.uchengdu.widget.head_ani;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.you.uchengdu.AndroidApplication;
import com.teltenor.you.uchengdu.utils.DisplayUtils;
import com.teltenor.you.uchengdu.utils.glide.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 头像浮层动画
 */
public class HeadBubbleAnimView extends FrameLayout {
    /**
     * Index into browseEntities of the image used by the next bubble; advanced after each grow
     * step and wrapped to 0 at the end of the list.
     */
    private int position = 0;
    /**
     * Added first and never removed, so it stays beneath every bubble.
     */
    private ImageView tempImageView;
    private TextView textView;

    /**
     * Pixel values converted from dp in the constructor: a 22 dp square view, a 15 dp end margin,
     * a 21 dp bottom margin and a 100 dp height that shapes the rise curves.
     */
    private int viewHeight, viewWidth, marginLeft, marginBot, height;
    private Point controlPointOne, controlPointTwo;

    /**
     * Starts true so no bubble appears until startAnimation clears it.
     */
    private boolean isStop = true;

    private long riseDuration = 2000;

    public List<String> browseEntities = new ArrayList<>();

    public HeadBubbleAnimView(Context context) {
        this(context, null);
    }

    public HeadBubbleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        controlPointOne = new Point();
        controlPointTwo = new Point();
        viewHeight = DisplayUtils.dp2px(context, 22);
        viewWidth = viewHeight;

        marginLeft = DisplayUtils.dp2px(context, 15);
        marginBot = DisplayUtils.dp2px(context, 21);
        height = DisplayUtils.dp2px(context, 100);

        pos = new float[2];
        tan = new float[2];

        // Field initializers have already run, so browseEntities is an empty list here and the
        // fixed avatar stays blank until the first grow step ends.
        initView();
    }

    private void initView() {
        tempImageView = getImageView();
        initData(tempImageView);
    }

    private ImageView getImageView() {
        LayoutParams params = new LayoutParams(viewWidth, viewHeight);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // Every view gets the same gravity and margins, so each bubble starts exactly over the
        // fixed avatar and its translations are relative to that spot.
        params.setMargins(0, 0, marginLeft, marginBot);
        addView(imageView, params);
        return imageView;
    }

    private void initData(ImageView roundedImageView) {
        if (browseEntities != null && browseEntities.size() > 0) {
            if (browseEntities.size() > position) {
                ImageLoader.getInstance().loadCircleBorder(
                        AndroidApplication.getAppContext(),
                        browseEntities.get(position),
                        roundedImageView,
                        -1,
                        1
                );
            }
        }
    }

    private boolean createAnimView() {
        if (isStop) {
            // true tells the timer callback to stop scheduling further ticks.
            return true;
        }
        final ImageView imageView = getImageView();
        imageView.setScaleX(0.0f);
        imageView.setScaleY(0.0f);
        // 渐变放大
        initData(imageView);
        startScaleAnim(imageView);
        return false;
    }

    private void startScaleAnim(final ImageView imageView) {
        final ValueAnimator animScale = ValueAnimator.ofFloat(0f, 1f);
        animScale.setDuration(800);
        animScale.addUpdateListener(valueAnimator -> {
            // The 0.1 offset makes the scale run from 0.1 to 1.1, so the bubble ends slightly
            // larger than the fixed avatar.
            float value = (float) valueAnimator.getAnimatedValue() + 0.1f;
            imageView.setScaleX(value);
            imageView.setScaleY(value);
        });
        animScale.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Wraps to 0 once position reaches or passes the last entry; when no rise is
                // started below, the scaled view is removed.
                if (position >= browseEntities.size() - 1) {
                    position = 0;
                } else {
                    position += 1;
                }
                // An empty list reaches here with position 0 and fails this check, as does a null
                // URL, so the bubble is removed instead of rising.
                if (browseEntities != null && browseEntities.size() > position) {
                    String url = browseEntities.get(position);
                    if (url != null) {
                        ImageLoader.getInstance().loadCircleBorder(AndroidApplication.getAppContext(),
                                url,
                                tempImageView,
                                -1,
                                1);
                        startTranslationAnimator(imageView);
                        return;
                    }
                }
                removeView(imageView);
            }
        });
        animScale.start();
    }

    // 随机选择向右或向左的曲线路径上升
    private void startTranslationAnimator(final ImageView imageHead) {
        Path path;
        // A random int from 0 to 99; even values pick the right-bending curve.
        double rom = (int) (Math.random() * 100);
        if (rom % 2 == 0) {
            path = createRightPath();
        } else {
            path = createLeftPath();
        }
        final PathMeasure measure = new PathMeasure(path, false);
        // Runs from 1 to 0, so the first frame reads the path end at (0, 0), the bubble's own
        // spot, and later frames move toward the path start above it.
        final ValueAnimator sizeAnimator = ValueAnimator.ofFloat(1f, 0f);
        sizeAnimator.setDuration(riseDuration);
        sizeAnimator.setInterpolator(new LinearInterpolator());
        sizeAnimator.addUpdateListener(valueAnimator -> {
            float value = (Float) valueAnimator.getAnimatedValue();
            measure.getPosTan((int) (measure.getLength() * value), pos, tan);
            imageHead.setTranslationX(pos[0]);
            imageHead.setTranslationY(pos[1]);
            imageHead.setAlpha(value);
            // Only the first half rescales, from 1.2 down to 0.7; after that the scale stays near
            // 0.7 while the bubble keeps rising and fading.
            if (value >= 0.5) {
                value += 0.2f;
                imageHead.setScaleX(value);
                imageHead.setScaleY(value);
            }
        });
        sizeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(imageHead);
            }
        });
        sizeAnimator.start();
    }

    // 贝塞尔曲线 1
    private Path createRightPath() {
        Path path = new Path();
        // Starts at a random x in [0, 1) and height / 1.8 above, about 55 dp for 100 dp; control
        // points at (22 dp, -20 dp) and (29.5 dp, -15 dp) bend it right.
        path.moveTo(new Random().nextFloat(), -(float) height * 1 / (float) 1.8);
        controlPointOne.x = viewWidth;
        controlPointOne.y = -height / 5;
        controlPointTwo.x = viewWidth + marginLeft / 2;
        controlPointTwo.y = (int) (-height * 0.15);
        path.cubicTo(controlPointOne.x, controlPointOne.y, controlPointTwo.x, controlPointTwo.y, 0, 0);
        return path;
    }

    // 贝塞尔曲线 2
    private Path createLeftPath() {
        Path path = new Path();
        path.moveTo(new Random().nextFloat(), -(float) height * 1 / (float) 1.8);
        // Same points as the right curve with x negated, so the rise bends left.
        controlPointOne.x = -viewWidth;
        controlPointOne.y = -height / 5;
        controlPointTwo.x = -(viewWidth + marginLeft / 2);
        controlPointTwo.y = (int) (-height * 0.15);
        path.cubicTo(controlPointOne.x, controlPointOne.y, controlPointTwo.x, controlPointTwo.y, 0, 0);
        return path;
    }

    private Disposable subscribe;

    public void startAnimation(final int innerDelay) {
        isStop = false;
        subscribe = Observable.timer(innerDelay, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (createAnimView()) {
                return;
            }
            // A random 0 to 1499 ms, raised to at least 500, plus 500, so bubbles come every 1000
            // to 1999 ms; for example, 300 becomes 500, then 1000.
            int delay = (int) (Math.random() * 1500);
            if (delay < 500)
                delay = 500;
            startAnimation(delay + 500);
        });
    }

    // 结束动画
    public void stopAnimator() {
        try {
            // The flag ends the chain at the next tick; dispose cancels the pending timer.
            isStop = true;
            if (subscribe != null) {
                subscribe.dispose();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scratch buffers for getPosTan, reused by every bubble; pos is read right after each call
     * fills it.
     */
    private final float[] pos, tan;

    public void setEntities(List<String> imgList) {
        // Contents are replaced in place while position is kept; if the new list is shorter,
        // initData skips loading and the next grow step wraps position to 0. A null list makes
        // addAll throw NullPointerException.
        browseEntities.clear();
        browseEntities.addAll(imgList);
    }
}
