/*
 * A horizontal scroll view whose touch scrolling can be switched off at runtime: onTouchEvent
 * reads the flag set by setCanScroll on every event, passing the event to normal scrolling when it
 * is true and consuming it without moving otherwise.
 */
package com.teltenor.you.uchengdu.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.annotation.RequiresApi;

import com.orhanobut.logger.Logger;

public class CityFinderScrollview extends HorizontalScrollView {

    /**
     * Starts true, so the view scrolls until setCanScroll(false) is called.
     */
    boolean canScroll = true;

    public CityFinderScrollview(Context context) {
        super(context);
    }

    public CityFinderScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityFinderScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CityFinderScrollview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d("达人m"+"CanVerticalScroll----"+canScroll);
        if (canScroll) {
            return super.onTouchEvent(event);
        } else {
            // Returning true still marks the event as handled, so it is not handed back to
            // parents' onTouchEvent while scrolling is off.
            return true;
        }
    }
}
