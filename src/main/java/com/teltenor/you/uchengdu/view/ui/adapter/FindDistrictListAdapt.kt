package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBean

/**
 * Every row uses view type 0, so all items inflate the single layout passed as resLayId.
 */
class FindDistrictListAdapt(data: List<DistrictListBean>?, var resLayId:Int) : BaseMultiItemQuickAdapter<DistrictListBean, ImageLoaderViewHolder>(data) {
    init {
        addItemType(0,resLayId)
    }

    override fun convert(helper: ImageLoaderViewHolder, item: DistrictListBean) {
        helper.apply{
            setText(R.id.tv_name,item.name?:"")
            setText(R.id.tv_sub_title,item.title?:"")
            // A null or empty title hides the subtitle view; a non-empty title shows it again, so a
            // recycled row matches its item.
            setGone(R.id.tv_sub_title,!(item.title?.isEmpty()?:true))
            // Only a non-empty image_url list triggers loading, yet the image loaded is
            // focus_image; otherwise a recycled row's earlier picture is cleared.
            if(item.image_url?.size?:0>0){
                setImage(R.id.img,item.focus_image)
            }else{
                Glide.with(mContext).clear(getView<View>(R.id.img))
            }
            setOnClickListener(R.id.todetail,object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    Navigator.goDistrictDetail(mContext,item.id,"district")
                }
            })
        }
    }


}
