/*
 * Wraps one Dialog that is configured through chained setters and then shown or dismissed. The
 * window has no title and a transparent background, so only the content view is drawn, and an
 * optional animation replays on that view each time the dialog is shown.
 */
package com.teltenor.you.uchengdu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

/**
 * Builds a title-less dialog with a transparent window around the given content view.
 */
public class DiaLogBuilder {

    private final Dialog dialog;
    private View contentView;
    private int animRes;

    public DiaLogBuilder(Context context) {
        dialog = new Dialog(context);
        // The title feature has to be requested before any content is set on the dialog, so it
        // happens here in the constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public DiaLogBuilder setContentView(View view) {
        contentView = view;
        dialog.setContentView(view);
        return this;
    }

    /**
     * Animation resource the content view plays each time the dialog is shown.
     */
    public DiaLogBuilder setAniMo(int animRes) {
        this.animRes = animRes;
        return this;
    }

    /**
     * The window takes the full screen width.
     */
    public DiaLogBuilder setFullScreen() {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public DiaLogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Gravity of the window on the screen, e.g. Gravity.BOTTOM.
     */
    public DiaLogBuilder setGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
        return this;
    }

    public void show() {
        dialog.show();
        // Zero means no animation. When one is set, setContentView must have been called first,
        // since the animation runs on contentView.
        if (animRes != 0) {
            contentView.startAnimation(AnimationUtils.loadAnimation(dialog.getContext(), animRes));
        }
    }

    public void setDismiss() {
        dialog.dismiss();
    }
}
