/*
 * A RecyclerView subclass whose three constructors pass straight to RecyclerView's, so it can be
 * built from code or inflated from XML with or without a default style.
 */
package com.teltenor.you.uchengdu.widget.swipecard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeTouchRecycler extends RecyclerView {

    private float mDownX;
    private float mDownY;

    public SwipeTouchRecycler(Context context) {
        super(context);
    }

    public SwipeTouchRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeTouchRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
