/*
 * Builds a shareable poster from intent extras and shares a screenshot of it. The extras title,
 * url, name and desc fill the header views. The first five datas items give MyCanvas five images
 * and their scenic names, and its progress callback hides the loading layout. Tapping the right
 * icon calls doshare. doshare draws the boot layout into a bitmap and writes it to external
 * storage. It then compresses the file with Luban, registers the result with MediaStore and sends
 * it through an ACTION_SEND chooser.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.XyqingdanBean;
import com.teltenor.you.uchengdu.utils.ScreenUtil;
import com.teltenor.you.uchengdu.view.MyCanvas;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class HaibaoActivity extends BaseActivity{
    private static final String TAG = "HaibaoActivity";
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.title_root)
    RelativeLayout titleRoot;
    @BindView(R.id.tvshare)
    TextView tvshare;
    @BindView(R.id.mycanvas)
    MyCanvas myCanvas;
    @BindView(R.id.img_icon)
    CircleImageView imgIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.boot)
    RelativeLayout boot;
    @BindView(R.id.pg_layout)
    RelativeLayout pgLayout;
    @BindView(R.id.icon_layout)
    LinearLayout iconLayout;
    @BindView(R.id.view1)
    View view1;
    /**
     * Read from the "datas" extra; may be null, and only its first five items are used.
     */
    private List<XyqingdanBean> datas;
    private String title;
    private String url;
    private String name;
    private String desc;

    @Override
    public int getContentViewId() {
        return R.layout.activity_haibao;
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    /**
     * Parallel lists of five: texts at index i holds the scenic name of datas item i, and bitmaps
     * at index i holds its image once loaded.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private List<String> texts = new ArrayList<String>();

    @Override
    public void initview() throws Exception {
        preTvTitle.setVisibility(View.GONE);
        // The right icon becomes the share button handled in onViewClicked.
        right.setImageResource(R.mipmap.fenx);

        datas = (List<XyqingdanBean>) getIntent().getSerializableExtra("datas");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        desc = getIntent().getStringExtra("desc");

        // Each extra is applied only when present, so a missing one leaves that view as the layout
        // defines it.
        if (url != null) {
            glideimg(url, imgIcon);
        }

        if (name != null) {
            tvName.setText(name);
        }

        if (title != null) {
            tvTitle.setText(title);
        }

        if (desc != null) {

            tvDesc.setText(desc);
        }

        // With fewer than five items no images are requested, so the canvas gets no bitmaps from
        // here.
        if (datas != null && datas.size() >= 5) {

            bitmaps.clear();
            texts.clear();
            // Filling with nulls first lets set(index) work in any arrival order and lets
            // contains(null) tell whether an image is still missing.
            for (int j = 0; j < 5; j++) {
                bitmaps.add(null);
            }

            for (int i = 0; i < 5; i++) {

                texts.add(datas.get(i).getScenic());
                final int index = i;

                // Each image is loaded at screen width squared. Callbacks may finish in any order,
                // so each bitmap is stored at its list index, matching texts.
                Glide.with(getApplicationContext()).load(datas.get(i).getImg_url()).asBitmap().override(ScreenUtil.getScreenWidth(HaibaoActivity.this), ScreenUtil.getScreenWidth(HaibaoActivity.this)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            Log.i(TAG, "onResourceReady: " + resource.toString());
                            bitmaps.set(index, resource);

                            // The canvas is fed when all five bitmaps have arrived; if any load
                            // fails or returns null, it is never fed.
                            if (!bitmaps.contains(null)) {
                                myCanvas.setBitmaps(bitmaps, texts);
                            }
                        }
                    }
                });

            }

        }

        myCanvas.setOncanvasProgress(new MyCanvas.OncanvasProgress() {
            @Override
            public void onprogress(int position) {
                Log.i(TAG, "onprogress: " + position);
                // Only a reported position above 5 hides the loading layout; values up to 5 keep
                // it shown.
                if (position > 5) {
                    pgLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void initdata() throws Exception {
    }

    /**
     * Guard flag read and written only by doshare and its compress callback.
     */
    boolean isshare;

    private void doshare() {
        // isshare blocks repeat taps while a share is in progress. It is cleared in the
        // compress success callback and when writing the screenshot fails, so a compress error
        // leaves sharing disabled until the activity is recreated.
        if (!isshare) {
            isshare = true;
            //压缩保存到本地
            Bitmap bitmap = Bitmap.createBitmap(boot.getWidth(), boot.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            boot.draw(canvas);
            if (bitmap != null) {
                try {
                    String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                    // The file name is fixed, so each share overwrites the previous screenshot
                    // before compression.
                    String filePath = sdCardPath + File.separator + "screenshot.png";
                    final File file = new File(filePath);
                    FileOutputStream os = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                    os.close();

                    // Luban compresses asynchronously; the share starts later in onSuccess with
                    // the compressed file, not with screenshot.png itself.
                    Luban.with(this).load(file).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File newfile) {

                            // The returned string is the content URI of the new MediaStore entry,
                            // passed as EXTRA_STREAM below.
                            String s = insertImageToSystem(HaibaoActivity.this, newfile.getPath());

                            //告知系统更新文件夹
                            Log.i(TAG, "onSuccess: 告知系统" + s);

                            isshare = false;

                            Intent imageIntent = new Intent(Intent.ACTION_SEND);
                            imageIntent.setType("image/*");
                            // If insertImage fails, s is the empty string or null and nothing
                            // is shared.
                            if (s == null || s.isEmpty()) {
                                return;
                            }
                            imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(s));
                            startActivity(imageIntent);
                            Log.i(TAG, "doshare: " + s);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }).launch();

                } catch (Exception e) {
                    isshare = false;
                    Log.e(TAG, "doshare: ", e);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: " + resultCode);
    }

    /**
     * The display name is the last path segment, for example "a/b/c.png" gives "c.png". It returns
     * whatever insertImage returns, or "" when the file cannot be found.
     */
    private static String insertImageToSystem(Context context, String path) {
        String[] strs = path.split("/");
        String name = strs[strs.length - 1];
        String url = "";
        try {
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, name, "分享的图片");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return url;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // datas is null when the activity started without a "datas" extra.
        if (datas != null) {
            datas.clear();
        }
        bitmaps.clear();
    }

    @OnClick({R.id.img_back, R.id.right})
    public void onViewClicked(View view) {
        // The share icon starts doshare and the back arrow closes the screen.
        switch (view.getId()) {
            case R.id.right:
                doshare();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }
}
