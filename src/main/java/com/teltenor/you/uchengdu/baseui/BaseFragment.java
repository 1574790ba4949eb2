/*
 * Abstract base for the app's fragments. onCreateView inflates getContentViewId, binds views with
 * ButterKnife, calls init, then sets scaledDensity to density, and onDestroyView releases the
 * binding. The other members mirror BaseActivity's helpers: gated navigation, one reused progress
 * dialog, toasts, Gson serialization, Glide loading and the detail-page launcher. They go through
 * getActivity or getContext, so they need the fragment attached.
 */
package com.teltenor.you.uchengdu.baseui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.ui.act.BannerDetailActivity;
import com.teltenor.you.uchengdu.utils.ToolsUtils;
import com.google.gson.Gson;

public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;
    protected View mRoot;
    public ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout root's layout_ attributes are not resolved
        // against the container. The fragment machinery attaches mRoot later.
        mRoot = LayoutInflater.from(getActivity()).inflate(getContentViewId(), null);
        unbinder = ButterKnife.bind(this, mRoot);
        // init runs after binding, so bound views are usable in it, but before the scaledDensity
        // change below.
        init(savedInstanceState);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        dm.scaledDensity = dm.density;

        return mRoot;
    }



    public abstract void init(Bundle savedInstanceState);

    public abstract int getContentViewId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned only in onCreateView, so this relies on onCreateView having
        // completed.
        unbinder.unbind();
    }

    /**
     * Both overloads start act only when ToolsUtils.isFastClick() returns true, and they need
     * getActivity to be non-null.
     */
    public void startActivity(Class act) {
        if (ToolsUtils.isFastClick()) {
            Intent intent = new Intent(getContext(), act);
            getActivity().startActivity(intent);
        }
    }

    public void startActivity(Class act, Bundle bundle) {
        if (ToolsUtils.isFastClick()) {
            Intent intent = new Intent(getContext(), act);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }


    /**
     * Unlike BaseActivity's version, there is no destroyed check: show() is called whenever the
     * dialog is hidden. A dialog that is already showing keeps its old message.
     */
    public void showProgress(String message) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                //如果dialog没有显示，则重新设置dialog的消息，重新显示
                progressDialog.setMessage(message == null ? "loading..." : message);
                progressDialog.show();
            }
        } else {
            //如果不存在这个dialog,则重新创建
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(message == null ? "loading..." : message);
            progressDialog.show();
        }

    }

    /**
     * cancle only takes effect when this call creates the dialog. A reused dialog keeps its first
     * setting.
     */
    public void showProgress(String message, boolean cancle) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                //如果dialog没有显示，则重新设置dialog的消息，重新显示
                progressDialog.setMessage(message == null ? "loading..." : message);
                progressDialog.show();
            }
        } else {
            //如果不存在这个dialog,则重新创建
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(cancle);
            progressDialog.setMessage(message == null ? "loading..." : message);
            //显示dialog
            progressDialog.show();
        }

    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs the fragment attached, because the context comes from getActivity().
     */
    public void showToast(final String txt, int time) {
        ToolsUtils.showToast(getActivity().getApplicationContext(),txt,time);
    }

    public String tojsonstring(Object object) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(object);
        return jsonString;
    }

    public void glideimg(String url, ImageView view) {
        Glide.with(App.getInstance().getApplicationContext())
                .load(url)
                .thumbnail(0.1f)
                .centerCrop()
                .dontAnimate()
                .into(view);
    }

    public void glideimg2(String url, ImageView view) {
        Glide.with(App.getInstance().getApplicationContext())
                .load(url)
                .thumbnail(0.1f)
                .dontAnimate()
                .into(view);
    }

    /**
     * Follows the same URL rules as BaseActivity.startDetailAct, but the bundle carries only title
     * and url, with no desc or imgurl.
     */
    public void startDetailAct(String id,String title){
        Bundle bundle=new Bundle();
        bundle.putString("title",title);
        if(TextUtils.isEmpty(App.getInstance().token)){
            bundle.putString("url", Api.XIANGQING+"&id="+id+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
        }else {
            bundle.putString("url", Api.XIANGQING+"&id="+id+"&token="+App.getInstance().token+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
        }

        startActivity(BannerDetailActivity.class, bundle);
    }

}
