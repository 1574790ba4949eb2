/*
 * Opens when a push notification is clicked, reads the notification body, and routes the user to
 * the target it describes, closing itself afterwards. The layout set in onCreate shows only until
 * routing finishes.
 */
package com.teltenor.you.uchengdu.push;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.presenter.Navigator;
import com.teltenor.you.uchengdu.view.viewmoudle.BannerBean;
import com.umeng.message.UmengNotifyClickActivity;

public class MipushTestActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        // With no "body" extra neither branch runs, and the activity stays open.
        if (body != null) {
            try {
                // The body is JSON whose "extra" object maps onto BannerBean; its type, object
                // type, id, url, version id and path go to Navigator.commonRouter.
                JSONObject jSONObject = JSON.parseObject(body);
                JSONObject jSONObjectstr =  jSONObject.getJSONObject("extra");
                BannerBean bannerBean = jSONObjectstr.toJavaObject(BannerBean.class);
                Navigator.commonRouter(  MipushTestActivity.this,bannerBean.getType(),bannerBean.getObj_type(),bannerBean.getObj_id(),bannerBean.getUrl(),bannerBean.getVersionId(),bannerBean.getPath());

                finish();

            } catch (Exception e) {
                Navigator.goMainPage(this);
                finish();
            }

        }
    }
}
