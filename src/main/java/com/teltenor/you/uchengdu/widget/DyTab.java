/*
 * A two-image tab switch whose click handlers track the selected side in currCked (0 left, 1
 * right). A click on the unselected side swaps the grey and white drawables, elevations, label
 * colors and text sizes, then notifies the registered OnTabClick. setRightTopic fills the two
 * labels.
 */
package com.teltenor.you.uchengdu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.view.viewmoudle.PubTagBean;

/**
 * @ClassName: DyTab
 * @PackagePath: com.teltenor.you.uchengdu.widget
 */
public class DyTab extends FrameLayout {
    private OnTabClick onTabClickListener;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvWanjia;

    /**
     * These callbacks fire only when the selection changes sides, so a click on the image that is
     * already selected calls neither method.
     */
    public interface OnTabClick {
        public void onLeftClick();

        public void onRightClick();
    }


    /**
     * Removes every '#' from the subtitle before showing it, so "#abc#" is displayed as "abc", and
     * it resets the left label to its fixed text.
     */
    public void setRightTopic(PubTagBean box) {
        if (null != tvRight) {
            tvRight.setText(box.getSubtitle().replace("#", ""));
        }
        tvWanjia.setText("玩家");
    }


    public DyTab(Context context) {
        super(context);
        init(context);
    }

    public DyTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DyTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DyTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Starts at 0 (left), but init applies no selection styling itself, so the first look comes
     * from the inflated layout.
     */
    private int currCked = 0;


    private void init(Context context) {
        // Clears any existing children so the widget holds only the single inflated view.
        removeAllViews();
        // Inflating with a null root means the layout root's own size attributes are not applied,
        // and addView below gives the view FrameLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.dy_tab, null);
        ivRight = view.findViewById(R.id.iv_right);
        ivLeft = view.findViewById(R.id.iv_left);
        tvRight = view.findViewById(R.id.tv_right);
        tvWanjia = view.findViewById(R.id.tv_wanjia);


        ivLeft.setOnClickListener(v -> {
            if (currCked == 1) {
                currCked = 0;
                ivLeft.setImageResource(R.drawable.dy_left_white);
                ivRight.setImageResource(R.drawable.dy_right_grey);
                // The selected image gets the higher elevation so it is drawn above the other one.
                ivLeft.setElevation(2);
                ivRight.setElevation(1);
                tvWanjia.setTextColor(Color.parseColor("#ffffff"));
                tvRight.setTextColor(Color.parseColor("#000000"));
                tvRight.setTextSize(15);
                tvWanjia.setTextSize(19);
                if (null != onTabClickListener) {
                    onTabClickListener.onLeftClick();
                }
            }
        });

        ivRight.setOnClickListener(v -> {
            if (currCked == 0) {
                currCked = 1;
                ivLeft.setImageResource(R.drawable.dy_left_grey);
                ivRight.setImageResource(R.drawable.dy_right_white);
                ivLeft.setElevation(1);
                ivRight.setElevation(2);
                tvRight.setTextColor(Color.parseColor("#ffffff"));
                tvWanjia.setTextColor(Color.parseColor("#000000"));
                tvWanjia.setTextSize(15);
                tvRight.setTextSize(19);
                if (null != onTabClickListener) {
                    onTabClickListener.onRightClick();
                }
            }
        });
        this.addView(view);
    }

    public void setOnTabClickListener(OnTabClick onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }
}
