/*
 * A popup built from the agreement layout that slides in and out vertically with an overshoot; the
 * listener constructor wires its agree and refuse buttons, while the plain constructor leaves them
 * unwired.
 */
package com.teltenor.you.uchengdu.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.teltenor.you.uchengdu.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 代码最简单的弹窗例子
 */
public class DemoPopup extends BasePopupWindow {
    public DemoPopup(Context context) {
        super(context);
        setClipChildren(false);

    }

    public DemoPopup(Context context, OnAgreeClick onAgreeListener) {
        super(context);
        setClipChildren(false);
        View view = getContentView();
        view.findViewById(R.id.tv_agree).setOnClickListener(view1->{
            // With a null listener the agree button does nothing at all, not even dismiss; refuse
            // below always dismisses.
            if(onAgreeListener != null){
                onAgreeListener.onAgree();
                dismiss();
            }
        });
        view.findViewById(R.id.tv_refuse).setOnClickListener(view1->{
            dismiss();
        });
    }
    public interface OnAgreeClick{
        void onAgree();
    }

    @Override
    public View onCreateContentView() {

        return createPopupById(R.layout.popup_pub_agreement);
    }

    @Override
    protected Animator onCreateShowAnimator() {
        return createAnimator(true);
    }

    @Override
    protected Animator onCreateDismissAnimator() {
        return createAnimator(false);
    }

    /**
     * Both animators move the display view's translation Y between 0.75 of getHeight() and 0 over
     * 1000 ms; for a height of 400, showing goes from 300 to 0 and dismissing from 0 to 300.
     */
    private Animator createAnimator(boolean show) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getDisplayAnimateView(),
                View.TRANSLATION_Y,
                show ? getHeight() * 0.75f : 0,
                show ? 0 : getHeight() * 0.75f);
        objectAnimator.setDuration(1000);
        // Tension 6 makes the show animation overshoot past 0; dismissing uses -6 instead.
        objectAnimator.setInterpolator(new OvershootInterpolator(show ? 6.0f : -6.0f));
        return objectAnimator;
    }
}
