package com.teltenor.you.uchengdu.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.teltenor.you.uchengdu.config.Constant;
import com.teltenor.you.uchengdu.presenter.Navigator;

/**
 * Image banner of one district in the district list; tapping a page opens that district.
 */
public class DistrictListBannerView extends MZBannerView<String> {

    public DistrictListBannerView(Context context) {
        super(context);
    }

    public DistrictListBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This replaces any earlier page click listener; every page opens the same district, whatever
     * its position.
     */
    public void setDistrictId(int districtId) {
        setBannerPageClickListener((view, position) ->
                Navigator.goDistrictDetail(getContext(), districtId, Constant.Data.TYPE_DISTRICT));
    }
}
