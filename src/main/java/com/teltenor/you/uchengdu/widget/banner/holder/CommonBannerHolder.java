package com.teltenor.you.uchengdu.widget.banner.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.presenter.Navigator;
import com.teltenor.you.uchengdu.utils.glide.ImageLoader;
import com.teltenor.you.uchengdu.view.viewmoudle.BannerBean;
import com.teltenor.you.uchengdu.widget.banner.BetterBannerView;

/**
 * Banner page for a BannerBean, inflated from the given layout (ImageView banner_img, GSY player
 * banner_video). A bean of type 1 is a video: the player gets its url, under the play tag
 * "CommonBannerHolder", with the thumb as cover. Any other bean shows its url as an image decoded
 * at width x height pixels. When clickable, a tap on the page opens the bean's target here;
 * otherwise the tap goes to the banner's page click listener.
 */
public class CommonBannerHolder implements IBannerViewHolder<BannerBean> {

    /**
     * Also used as the video player's play tag.
     */
    private static final String TAG = "CommonBannerHolder";
    private final BetterBannerView bannerView;
    private final boolean clickable;
    private final int layoutRes;
    private final int width;
    private final int height;
    /**
     * These are set by createView, so onBind must come after it; each holder serves one page.
     */
    private View view;
    private ImageView imageView;
    private StandardGSYVideoPlayer videoPlayer;

    public CommonBannerHolder(BetterBannerView bannerView, boolean clickable, int layoutRes, int width, int height) {
        this.bannerView = bannerView;
        this.clickable = clickable;
        this.layoutRes = layoutRes;
        this.width = width;
        this.height = height;
    }

    @Override
    public View createView(Context context) {
        // Inflated against the banner so the root's layout size attributes apply.
        view = LayoutInflater.from(context).inflate(layoutRes, bannerView, false);
        imageView = view.findViewById(R.id.banner_img);
        videoPlayer = view.findViewById(R.id.banner_video);
        return view;
    }

    @Override
    public void onBind(Context context, int position, BannerBean data) {
        // Type 1 is a video; every other type is shown as an image.
        if (data.getType() == 1) {
            imageView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            // A new cover view is made on each bind, and its image is decoded at width x height.
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(context, data.getThumb(), thumb, width, height);
            new GSYVideoHelper.GSYVideoHelperBuilder()
                    .setUrl(data.getUrl())
                    .setThumbImageView(thumb)
                    .setIsTouchWiget(false)
                    .setLooping(true)
                    .setPlayTag(TAG)
                    .setPlayPosition(position)
                    .build(videoPlayer);
        } else {
            videoPlayer.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(context, data.getUrl(), imageView, width, height);
        }
        // Set after MZBannerView's click listener, so this listener replaces it and the banner's
        // page click listener is not called.
        if (clickable) {
            // The bean is read at tap time from the one bound here.
            view.setOnClickListener(v -> Navigator.commonRouter(context, data.getType(), data.getObj_type(),
                    data.getObj_id(), data.getUrl(), data.getVersionId(), data.getPath()));
        }
    }
}
