/*
 * Binds finder users into rows with avatar, name, a label line and a follow button. Tapping the
 * row opens the user's page. Tapping the button, for a logged-in user, changes the item's
 * isFollower flag and the button text at once and then asks UserMannager to follow or unfollow.
 * Without a login it opens the login screen. The isFollower flag on each item is the state that
 * the click handlers change and that every bind reads back.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.presenter.UserMannager
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class FindersListAdapt(layoutResId: Int) : BaseQuickAdapter<HomeBean.CityFinderBean.UserBean, ImageLoaderViewHolder>(layoutResId) {

    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.CityFinderBean.UserBean) {
        helper.apply {
            setOnClickListener(R.id.ll_detail,object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    Navigator.goUserPage(mContext,item.id, getView<View>(R.id.iv_avatar))
                }

            })
           // The label and isFollower flag flip before the request goes out; a failed request
           // flips the flag back and rebinds the list.
           setOnClickListener(R.id.tv_attent,object : View.OnClickListener{
               override fun onClick(p0: View?) {
                   // Without a logged-in user the flag stays as it is, and the login screen opens
                   // instead of any request being sent.
                   if(UserConfig.isLoginUser()){
                       if(item.isFollower){
                           item.isFollower = false
                           setText(R.id.tv_attent,"关注")
                           UserMannager.unFollowUser(item.id,object : UserMannager.NetworkCallback{
                               // Success needs no work, because the flag and the label were
                               // already changed on click.
                               override fun onSuccess() {

                               }

                               // notifyDataSetChanged rebinds every row, and the bind code at the
                               // end of convert sets the label again from the restored flag.
                               override fun onFail() {
                                   item.isFollower = true
                                   notifyDataSetChanged()
                               }

                           })
                       }else{
                           item.isFollower = true
                           setText(R.id.tv_attent,"已关注")
                           UserMannager.followUser(item.id,object : UserMannager.NetworkCallback{
                               override fun onSuccess() {
                               }

                               override fun onFail() {
                                   item.isFollower = false
                                   notifyDataSetChanged()
                               }

                           })
                       }
                   }else{
                       Navigator.gotoLogin(mContext)
                   }


               }

           })
            setCircleImage(R.id.iv_avatar,item.avatar)
            setText(R.id.tv_avatar,item.name?:"")
            // A null or empty label falls back to bio, and a null bio falls back to an empty
            // string, so a recycled row never keeps old text.
            if(TextUtils.isEmpty(item.label)){
                setText(R.id.tv_lable,item.bio?:"")
            }else{
                setText(R.id.tv_lable,item.label)

            }
            // The button text is set from the flag on every bind, which is how both the click
            // change and the onFail rollback stay visible after rows are rebound.
            if(item.isFollower){
                setText(R.id.tv_attent,"已关注")
            }else{
                setText(R.id.tv_attent,"关注")

            }

        }
    }

}
