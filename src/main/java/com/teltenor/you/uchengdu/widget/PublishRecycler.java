/*
 * Adds nothing to RecyclerView; both constructors pass straight through, the second being the one
 * used when inflating from XML attributes.
 */
package com.teltenor.you.uchengdu.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView type that DependentBehavior follows.
 */
public class PublishRecycler extends RecyclerView {

    public PublishRecycler(Context context) {
        super(context);
    }

    public PublishRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
