/*
 * Screen that only supplies the activity_xiang_q layout and turns on the action bar flag; its view
 * and data setup hooks do nothing.
 */
package com.teltenor.you.uchengdu.ui.act;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.baseui.BaseActivity;

public class XiangQActivity extends BaseActivity {


    @Override
    public int getContentViewId() {
        return R.layout.activity_xiang_q;
    }

    @Override
    public void initview() throws Exception {

    }

    @Override
    public void initdata() throws Exception {

    }

    @Override
    public boolean setactionbar() {
        return true;
    }
}
