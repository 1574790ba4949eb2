/*
 * Shows a bottom sheet of share targets. Callers chain newInstance, setSharedCallBack and
 * setShareInfo, then call showShare. showShare inflates the layout, shows the dialog, binds the
 * buttons and their clicks, and starts the entry animations. A share button passes the stored
 * ShareData fields and share type to ShareUtils.postShare for WeChat, WeChat Moments or Sina, and
 * the report button opens FeedbackActivity. Every handler ends in dismissDialog. setShareInfo must
 * have been given non-null data before a share button is clicked, because the handlers read
 * shareData directly.
 */
package com.teltenor.you.uchengdu.view.ui.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.presenter.Navigator;
import com.teltenor.you.uchengdu.utils.DisplayUtils;
import com.teltenor.you.uchengdu.utils.ShareUtils;
import com.teltenor.you.uchengdu.view.ui.activity.FeedbackActivity;
import com.teltenor.you.uchengdu.widget.dialog.DiaLogBuilder;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

public class ShareDialog {
    public static final String SHARE_TYPE = "SHARE_TYPE";
    public static final String SHARE_DATA = "SHARE_DATA";
    /**
     * Handed unchanged to every postShare call. It stays null if setSharedCallBack was never
     * called.
     */
    private ShareUtils.SharedCallBack sharedCallBack;
    private ShareData shareData;
    private int shareType;
    /**
     * Set once the first button slide or the reverse starts, and cleared when the fade animator
     * ends or is cancelled. dismissDialog uses it to choose between reversing and closing at once.
     */
    private boolean isAnimPlaying;
    private DiaLogBuilder dialog;
    /**
     * One slot per button in the order of the array returned by showShareOptions, plus a last slot
     * for the sheet fade. The listeners are attached only to that last slot.
     */
    private ObjectAnimator[] animators;
    /**
     * The share handlers take the Activity from this weak reference. The plain context field is
     * used to start FeedbackActivity.
     */
    private WeakReference<Activity> activityWeakReference;
    private Context context;

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    public ShareDialog setSharedCallBack(ShareUtils.SharedCallBack sharedCallBack) {
        this.sharedCallBack = sharedCallBack;
        return this;
    }

    public ShareDialog setShareInfo(int type, ShareData data) {
        this.shareType = type;
        this.shareData = data;
        return this;
    }

    /**
     * Fills the view fields from the inflated layout and binds the click handlers. The returned
     * order (Moments, WeChat, Sina, long pic, report) fixes each button's animation index and so
     * its duration.
     */
    private Button[] showShareOptions(View root) {
        cancel = root.findViewById(R.id.txt_cancel_share);
        btShareWechat = root.findViewById(R.id.bt_share_wechat);
        btShareSina = root.findViewById(R.id.bt_share_sina);
        btShareWechatCycle = root.findViewById(R.id.bt_share_wechat_cycle);
        btLongPic = root.findViewById(R.id.bt_long_pic);
        btReport = root.findViewById(R.id.bt_report);
        viewRoot = root.findViewById(R.id.lay_share);
        viewRoot.setBackgroundColor(Color.WHITE);
        Button[] buttons = new Button[]{btShareWechatCycle, btShareWechat, btShareSina, btLongPic, btReport};
        // Has to run after the fields above are assigned, because clickEvent subscribes to them.
        clickEvent();
        return buttons;
    }

    public ShareDialog showShare(Activity context) {
        this.context = context;
        // Set before showShareOptions runs. Otherwise clickEvent returns early and no button
        // responds.
        activityWeakReference = new WeakReference<>(context);
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_share, null);
        dialog = new DiaLogBuilder(context).setContentView(root).setAniMo(R.anim.popup_in).setFullScreen().setCanceledOnTouchOutside(true).setCanceledOnTouchOutside(true).setGravity(Gravity.BOTTOM);
        // The dialog is shown before the animations are set up so the buttons get attached and
        // laid out, which the layout listeners wait for.
        dialog.show();
        startViewAnimations(showShareOptions(root), context);
        return this;
    }

    View viewRoot;
    Button  btShareWechat, btShareWechatCycle, btShareSina, btLongPic, btReport;
    TextView cancel;

    private void startViewAnimations(Button[] btArray, Activity context) {
        // A second call made while animations run does nothing.
        if (isAnimPlaying)
            return;
        // All layout callbacks share this array. Each one overwrites it and reads it right away.
        int[] locations = new int[2];
        animators = new ObjectAnimator[btArray.length + 1];
        for (int i = 0; i < btArray.length; i++) {
            final int index = i;
            final Button button = btArray[i];
            // The slide is built only once the button has a screen position, so its slot in
            // animators stays null until the first layout pass.
            button.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                button.getLocationOnScreen(locations);
                button.setPivotX(0);
                button.setPivotY(0);
                // The button starts its own screen Y plus 300 dp below its place, rises 20 dp past
                // it, then settles at 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(button, "translationY", locations[1] + DisplayUtils.dp2px(context, 300), -DisplayUtils.dp2px(context, 20), 0);
                TimeInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
                animator.setInterpolator(accelerateDecelerateInterpolator);
                // Index 0 gives 300 ms, 1 gives 400, 2 gives 500 and 3 gives 600. Index 4 gives
                // 0*100 + 300 - 50 = 250 ms.
                animator.setDuration((index % 4 * 100) + 300 - 50 * (index / 4));
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animators[index] = animator;
                animator.start();
                isAnimPlaying = true;
            });
        }

        // Fades the whole sheet in over 500 ms. It is created right away, so the last slot is
        // filled when this method returns.
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(viewRoot, "alpha", 0f, 1f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimation.start();
        animators[btArray.length] = alphaAnimation;

        // The flag follows the fade alone. At 500 ms the 600 ms slide at index 3 can still be
        // running.
        animators[animators.length - 1].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimPlaying = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimPlaying = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void playReverseAnimations() {
        // The fade is lengthened to 1000 ms, which outlasts the longest button slide (600 ms), so
        // the dialog closes after every button has gone back.
        animators[animators.length - 1].setDuration(1000);
        for (int i = 0; i < animators.length; i++) {
            // reverse plays each animator from its current point back to its start.
            animators[i].reverse();
            isAnimPlaying = true;
        }
        // This adds a second listener. The one from startViewAnimations stays attached and also
        // clears the flag, while this one closes the dialog.
        animators[animators.length - 1].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimPlaying = false;
                dialog.setDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimPlaying = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void clickEvent() {
        // Without the activity set by showShare, no handler is bound.
        if (activityWeakReference == null) {
            return;
        }
        RxView.clicks(cancel).subscribe(o -> {
            dismissDialog();
        });
        RxView.clicks(btReport).subscribe(o -> {
            // Uses the plain context, not the weak reference.
            Navigator.INSTANCE.goActivity(context, FeedbackActivity.class);
            dismissDialog();
        });
        RxView.clicks(btShareWechat).subscribe(o -> {
            // All three targets get the same arguments, and only the SHARE_MEDIA value differs.
            // Both thumbUrl and thumbId are passed, so postShare gets whichever one the builder
            // filled.
            ShareUtils.postShare(activityWeakReference.get(), SHARE_MEDIA.WEIXIN,
                    shareType, shareData.getShareTitle(),
                    shareData.getThumbUrl(),
                    shareData.getThumbId(),
                    shareData.getShareUrl(),
                    shareData.getShareDescription(),
                    shareData.getMinPath(),
                    sharedCallBack);
            // The dialog closes right after the share request is handed off.
            dismissDialog();
        });
        RxView.clicks(btShareWechatCycle).subscribe(o -> {
            ShareUtils.postShare(activityWeakReference.get(), SHARE_MEDIA.WEIXIN_CIRCLE,
                    shareType, shareData.getShareTitle(),
                    shareData.getThumbUrl(),
                    shareData.getThumbId(),
                    shareData.getShareUrl(),
                    shareData.getShareDescription(),
                    shareData.getMinPath(),
                    sharedCallBack);
            dismissDialog();
        });
        RxView.clicks(btShareSina).subscribe(o -> {
            ShareUtils.postShare(activityWeakReference.get(), SHARE_MEDIA.SINA,
                    shareType, shareData.getShareTitle(),
                    shareData.getThumbUrl(),
                    shareData.getThumbId(),
                    shareData.getShareUrl(),
                    shareData.getShareDescription(),
                    shareData.getMinPath(),
                    sharedCallBack);
            dismissDialog();
        });

    }

    public void dismissDialog() {
        // With nothing animating, the reverse runs and its end listener closes the dialog. During
        // the entry animations, the dialog closes at once.
        if (!isAnimPlaying) {
            playReverseAnimations();
        } else {
            dialog.setDismiss();
        }
    }


}
