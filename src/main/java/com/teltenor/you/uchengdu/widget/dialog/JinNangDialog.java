package com.teltenor.you.uchengdu.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.utils.glide.ImageLoader;

/**
 * Home page popup: shows one image; tapping the image closes the dialog and calls onConfirm, the
 * close button only closes it.
 */
public class JinNangDialog {

    private String imgUrl;

    public interface onBtnClick {
        void onConfirm();
    }

    public JinNangDialog imgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    /**
     * Does nothing without a context, e.g. when the page has gone before the popup is due.
     */
    public void showDialog(Context context, final onBtnClick onBtnClick) {
        // Checked before anything is inflated, so a missing context shows nothing and throws
        // nothing.
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jinnang, null);
        // Outside taps don't close it; the image or the close button do.
        final DiaLogBuilder dialog = new DiaLogBuilder(context).setContentView(view).setCanceledOnTouchOutside(false);
        ImageView image = view.findViewById(R.id.iv_jinnang);
        // Loads whatever imgUrl() set last, so imgUrl should be called before showDialog.
        ImageLoader.getInstance().displayImage(context, imgUrl, image);
        image.setOnClickListener(v -> {
            dialog.setDismiss();
            onBtnClick.onConfirm();
        });
        // Close only dismisses; onConfirm is not called.
        view.findViewById(R.id.iv_jinnang_close).setOnClickListener(v -> dialog.setDismiss());
        dialog.show();
    }
}
