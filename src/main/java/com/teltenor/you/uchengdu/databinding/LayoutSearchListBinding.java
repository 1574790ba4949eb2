package com.teltenor.you.uchengdu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding for res/layout/layout_search_list.xml (variable obj: String, shown as the row's text).
 * Data binding's runtime is not in the build, so this holds the inflated views itself instead of
 * extending ViewDataBinding; bind(View) takes the root inflated from that layout.
 */
public class LayoutSearchListBinding {
    @NonNull
    private final TextView rootView;
    @Nullable
    private String mObj;

    private LayoutSearchListBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    public void setObj(@Nullable String obj) {
        this.mObj = obj;
        // setText(null) shows empty text, while getObj() still returns null.
        rootView.setText(obj);
    }

    @Nullable
    public String getObj() {
        return mObj;
    }

    @NonNull
    public static LayoutSearchListBinding bind(@NonNull View view) {
        // The cast throws ClassCastException if the layout's root is not a TextView.
        return new LayoutSearchListBinding((TextView) view);
    }
}
