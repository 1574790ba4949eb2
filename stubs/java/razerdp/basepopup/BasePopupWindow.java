/*
 * Stand-in for BasePopup 2.x (razerdp.basepopup; the served 3.x lacks onCreateContentView): a popup
 * built on android.widget.PopupWindow. The content view comes from onCreateContentView() during
 * construction and sits in a full-size frame (the mask, dimmed unless setBackground(0)).
 * showPopupWindow() covers the Activity window with the content at the popup gravity (default
 * center); showPopupWindow(anchor) drops down below the anchor with the content at the top.
 * A touch on the mask or outside the window calls onOutSideTouch(), which dismisses when
 * isAllowDismissWhenTouchOutside(). The show animation/animator is started once the content is
 * laid out; dismissing is immediate (the dismiss animation hooks are not played). Back dismisses.
 */
package razerdp.basepopup;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import razerdp.blur.PopupBlurOption;

public abstract class BasePopupWindow {
    private static final int MASK_COLOR = 0x99000000;

    // Field names differ from the getters: Kotlin subclasses read contentView as getContentView().
    private final Context popupContext;
    private final FrameLayout root;
    private final PopupWindow popupWindow;
    private View popupContent;
    private PopupBlurOption popupBlurOption;
    private boolean allowDismissWhenTouchOutside = true;
    private int popupGravity = Gravity.CENTER;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        this(context, false);
    }

    /** With delayInit the subclass calls delayInit() itself once onCreateContentView can run. */
    protected BasePopupWindow(Context context, boolean delayInit) {
        popupContext = context;
        root = new FrameLayout(context);
        root.setBackgroundColor(MASK_COLOR);
        root.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && (event.getX() < popupContent.getLeft() || event.getX() >= popupContent.getRight()
                    || event.getY() < popupContent.getTop() || event.getY() >= popupContent.getBottom())) {
                onOutSideTouch();
            }
            return true;
        });
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                onOutSideTouch();
                return true;
            }
            return false;
        });
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        if (!delayInit) {
            delayInit();
        }
    }

    protected void delayInit() {
        popupContent = onCreateContentView();
        ViewGroup.LayoutParams lp = popupContent.getLayoutParams();
        root.addView(popupContent, lp != null
                ? new FrameLayout.LayoutParams(lp.width, lp.height)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public abstract View onCreateContentView();

    /** Inflates the layout with frame layout params, so its own width and height are kept. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(popupContext).inflate(layoutId, new FrameLayout(popupContext), false);
    }

    public View getContentView() {
        return popupContent;
    }

    public Context getContext() {
        return popupContext;
    }

    public int getHeight() {
        return popupContent.getHeight();
    }

    protected View getDisplayAnimateView() {
        return popupContent;
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    protected Animator onCreateShowAnimator() {
        return null;
    }

    protected Animator onCreateDismissAnimator() {
        return null;
    }

    public void showPopupWindow() {
        show(null);
    }

    public void showPopupWindow(View anchorView) {
        show(anchorView);
    }

    private void show(View anchorView) {
        ((FrameLayout.LayoutParams) popupContent.getLayoutParams()).gravity = anchorView == null ? popupGravity : Gravity.TOP;
        popupContent.requestLayout();
        if (anchorView == null) {
            popupWindow.showAtLocation(activityOf(popupContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
        popupContent.post(() -> {
            Animation animation = onCreateShowAnimation();
            if (animation != null) {
                getDisplayAnimateView().startAnimation(animation);
            }
            Animator animator = onCreateShowAnimator();
            if (animator != null) {
                animator.start();
            }
        });
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Called for a touch outside the content; returns whether the touch was handled. */
    public boolean onOutSideTouch() {
        if (isAllowDismissWhenTouchOutside()) {
            dismiss();
            return true;
        }
        return false;
    }

    public boolean isAllowDismissWhenTouchOutside() {
        return allowDismissWhenTouchOutside;
    }

    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean allow) {
        allowDismissWhenTouchOutside = allow;
        return this;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    /** The mask behind the content; 0 removes it. */
    public BasePopupWindow setBackground(int drawableId) {
        root.setBackground(drawableId == 0 ? null : popupContext.getDrawable(drawableId));
        return this;
    }

    public BasePopupWindow setClipChildren(boolean clipChildren) {
        root.setClipChildren(clipChildren);
        return this;
    }

    public PopupBlurOption getBlurOption() {
        return popupBlurOption;
    }

    public void setBlurOption(PopupBlurOption blurOption) {
        popupBlurOption = blurOption;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public abstract static class OnDismissListener {
        public abstract void onDismiss();
    }
}
