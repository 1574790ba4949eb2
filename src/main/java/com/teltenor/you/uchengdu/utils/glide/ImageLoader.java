/*
 * Singleton front end over Glide that loads images into ImageView instances, each method with its
 * own transformation, sizing or GIF handling. Every request is started through the application
 * context, so Glide ties it to the application's lifecycle rather than to a screen's. Most methods
 * return without loading when the path is null or empty. Several loaders skip the memory cache and
 * keep only the transformed result on disk, so each display decodes again from disk. Where a
 * SimpleTarget is used, the drawable is set on the view by hand instead of Glide binding to the
 * view.
 */
package com.teltenor.you.uchengdu.utils.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.teltenor.you.uchengdu.AndroidApplication;
import com.teltenor.you.uchengdu.utils.DisplayUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ImageLoader implements Serializable {

    private static ImageLoader instance;

    private static String LOAD_BITMAP="GLIDEUTILS_GLIDE_LOAD_BITMAP";
    private static String LOAD_GIF ="GLIDEUTILS_GLIDE_LOAD_GIF";

    /**
     * The instance is created lazily; the second null check inside the class lock stops two first
     * callers that race past the outer check from each building one.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class){
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }

        return instance;
    }

    /**
     * 带边框圆形图
     */
    public void loadCircleBorder(Context context,final String url, final ImageView iv, int color, int size) {

        // A null or empty url makes the call do nothing, and the view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions();

            // The border uses a fixed width of 2 and the caller's color.
            RequestBuilder builder=
                    Glide.with(AndroidApplication.getAppContext())
                            .load(url)
                            .transform(new GlideCircleTransformWithBorder(2,color));
            // With a SimpleTarget as the target, Glide uses the original image size rather than
            // the view's size, sets nothing on failure, and does not cancel this request when the
            // view is reused for another load.
            builder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    iv.setImageDrawable(resource);
                }
            });

        }
    }



    /**
     * 图片相关(设置左上角像圆角，其余为方形)
     *
     * @param cornerR   dp
     */
    public void loadLeftTopCorner(Context context,ImageView imageView, String path, float cornerR,int width,int height) {

        if (!TextUtils.isEmpty(path)) {
            // cornerR is given in dp and converted to pixels here, so the same value looks alike
            // on screens of different density.
            CornerTransform transformation = new CornerTransform(context, DisplayUtils.dp2px(context, cornerR));
            //设置左上角有圆角，其余为方形
            transformation.setExceptCorner(false, true, true, true);
            RequestOptions options = new RequestOptions().transforms(transformation);
            // format changes options in place, which is why its return value is not kept; RGB_565
            // stores two bytes per pixel instead of four but has no alpha channel.
            options.format(DecodeFormat.PREFER_RGB_565);
            // asBitmap plus into(imageView) makes Glide size the decode to the measured view.
            Glide.with(AndroidApplication.getAppContext())
                    .asBitmap()
                    .load(path)

                    .apply(options)
                    .into(imageView);
        }
    }


    /**
     * Loads a rounded-corner image, and the sign of roundradius chooses the path: below zero, the
     * transform's default radius is used and the image goes straight into the view; zero or above,
     * the radius is passed on and a SimpleTarget sets the drawable.
     */
    public void LoadContextRoundBitmap( Context context, String path, final ImageView imageView, int roundradius){


        if (!TextUtils.isEmpty(path)) {

            // For example, -1 takes this branch, while 0 takes the else branch and passes an
            // explicit radius of 0.
            if(roundradius<0) {

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .priority(Priority.LOW)
                        .format(DecodeFormat.PREFER_RGB_565);



                RequestOptions requestOptions = RequestOptions
                        .bitmapTransform(new GlideRoundTransform(context))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        ;

                // Skipping the memory cache together with DiskCacheStrategy.RESOURCE means only
                // the transformed result is stored, on disk, and each display decodes it from
                // there.
                RequestBuilder builder =
                        Glide.with(AndroidApplication.getAppContext())
                                .load(path)
                                .skipMemoryCache(true)
                        ;

                builder.apply(requestOptions)
                        .into(imageView);

            }
            else {

                RequestOptions options = new RequestOptions()
                        .priority(Priority.LOW)
                        .format(DecodeFormat.PREFER_RGB_565);

                RequestOptions requestOptions = RequestOptions
                        .bitmapTransform(new GlideRoundTransform(context, roundradius))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        ;

                RequestBuilder builder =
                        Glide.with(AndroidApplication.getAppContext())
                                .load(path).skipMemoryCache(true);

                // This target asks for the original image size, so the rounding is applied at full
                // resolution rather than at the view's size.
                builder.apply(requestOptions)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                imageView.setImageDrawable(resource);
                            }
                        });
            }

        }

    }

    /**
     * Unlike most loaders here, this one has no empty-path check, so the request is built for any
     * path.
     */
    public void LoadContextBlurBitmap( Context context,String path, final ImageView imageView){


        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.NORMAL);


        // Each call builds a new BlurTransformation and with it a new RenderScript context.
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new BlurTransformation(context))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ;

        RequestBuilder builder =
                Glide.with(AndroidApplication.getAppContext())
                        .load(path)
                        .skipMemoryCache(true)
                ;

        // Loading into the view lets Glide size the blur input to the view and replace any earlier
        // request on that view.
        builder.apply(requestOptions)
                .into(imageView);



    }

    /**
     * The angle is passed to RotateTransformation as given, and the path is not checked before
     * loading.
     */
    public void LoadContextRotateBitmap(Context context, String path, final ImageView imageView, Float rotateRotationAngle) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL);


        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new RotateTransformation(context, rotateRotationAngle))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ;

        RequestBuilder builder =
                Glide.with(AndroidApplication.getAppContext())
                        .load(path)
                        .skipMemoryCache(true)
                ;

        builder.apply(requestOptions)
                .into(imageView);
    }

    /**
     * 图片相关
     */
    public void displayImage(Context context, String path, ImageView imageView) {

        // Only non-empty paths load; the decoded bitmap is neither transformed nor kept in memory,
        // and only the decoded resource is kept on disk.
        if (!TextUtils.isEmpty(path)) {

            Glide.with(AndroidApplication.getAppContext())
                    .asBitmap()
                    .load(path)
                    .format(DecodeFormat.PREFER_RGB_565)

                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView);

        }
    }


    /**
     * Same as the three-argument overload, but override fixes the requested size: for example, 200
     * and 100 make Glide decode for a 200 by 100 target instead of measuring the view.
     */
    public void displayImage(final Context context, String path, final ImageView imageView,int WidthPixels, int HeightPixels) {

        if (!TextUtils.isEmpty(path)) {

            Glide.with(AndroidApplication.getAppContext())
                    .asBitmap()
                    .load(path)

                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(WidthPixels, HeightPixels)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView);

        }
    }


    /**
     * 圆形
     */
    public void displayCircleImage(final Context context, String path, ImageView imageView) {

        if (!TextUtils.isEmpty(path)) {

            RequestOptions options = new RequestOptions()
                    .priority(Priority.LOW)
                    .format(DecodeFormat.PREFER_RGB_565)
            ;

            // Here skipMemoryCache is set on the options object rather than on the request
            // builder, which has the same effect once the options are applied.
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new GlideCircleTransform(context))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // asBitmap decodes a single frame, so an animated source shows as a still image.
            Glide.with(AndroidApplication.getAppContext())
                    .asBitmap()
                    .load(path)
                    .apply(requestOptions)
                    .into(imageView);

        }
    }

    /**
     * Callback that loadOneTimeGif fires once, after the computed time for one full play of the
     * GIF.
     */
    public interface GifListener{
        void gifPlayComplete();
    }

    /**
     * 加载gif图片,播放结束之后自动停止
     */
    public void loadOneTimeGif(Context context, String model, final ImageView imageView, final ImageLoader.GifListener gifListener){

        if(!TextUtils.isEmpty(model)) {
            Glide.with(AndroidApplication.getAppContext())
                    .asGif()
                    .load(model)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, and gifListener is
                            // never called when loading fails.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The chain reads Glide's private fields GifDrawable.state, then
                            // GifState.frameLoader, then GifFrameLoader.gifDecoder, and finally
                            // calls GifDecoder.getDelay; if any of these internal names differ,
                            // the catch blocks below handle it.
                            try {
                                // 通过反射读取每一帧的延时，累加得到单次播放总时长
                                Field GifState = GifDrawable.class.getDeclaredField("state");
                                GifState.setAccessible(true);
                                Field frameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                                frameLoader.setAccessible(true);
                                Field gifDecoder = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                                gifDecoder.setAccessible(true);
                                Class GifDecoder = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                                Object decoder = gifDecoder.get(frameLoader.get(GifState.get(resource)));
                                Method getDelay = GifDecoder.getDeclaredMethod("getDelay", Integer.TYPE);
                                getDelay.setAccessible(true);
                                // A loop count of 1 makes the animation play once and then stop.
                                resource.setLoopCount(1);
                                int duration = 0;
                                // getDelay gives each frame's delay in milliseconds, so three
                                // frames at 100, 100 and 200 add up to a duration of 400.
                                for (int i = 0, n = resource.getFrameCount(); i < n; i++) {
                                    duration += (int) getDelay.invoke(decoder, i);
                                }
                                // The callback is posted on the view's thread and timed from when
                                // the resource is ready, not from when the first frame is drawn; a
                                // null listener is skipped.
                                imageView.postDelayed(() -> {
                                    if(gifListener!=null){
                                        gifListener.gifPlayComplete();
                                    }
                                },duration);
                                // Returning false lets Glide go on to put the drawable into
                                // imageView; returning true would stop that.
                                return false;
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                            // Whichever reflection step fails, false is still returned, so the GIF
                            // is displayed anyway.
                            return false;
                        }
                    }).into(imageView);
        }


    }

}
