/*
 * Binds each city finder to a card with a background image, label, name, follower count and
 * avatar, plus a follow button hidden on the current user's own entry. Tapping the card opens the
 * user's page. Tapping the button either sends the user to login, or flips isFollower, adjusts the
 * stored follower count and updates the row before asking UserMannager to follow or unfollow. A
 * failed request undoes both changes and rebinds the whole list, whose bind code reads the flag
 * and count back.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.LoadMoreAdapter
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.presenter.UserMannager
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean

class HomeCityFindersAdapt(data: List<HomeBean.CityFinderBean>) : LoadMoreAdapter<HomeBean.CityFinderBean, ImageLoaderViewHolder>(data) {
    init {
        addItemType(0,R.layout.find_item_city_finder_item)
    }
    /**
     * count grows by one on every bind, including the rebinds after notifyDataSetChanged, and
     * nothing here resets it.
     */
    var count =0
    override fun onBindViewHolder(holder: ImageLoaderViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        count++
    }
    override fun convert(helper: ImageLoaderViewHolder, item: HomeBean.CityFinderBean) {
        // bg is parsed as a JSON array, and imgUrl is read from its first object. An empty array,
        // unparsable text or a non-object first element gives no URL.
        item.user.bg?.run {
            val jsonArray = try { JSON.parseArray(this) } catch (e: Exception) { null }
            helper.setImage(R.id.img_bg, (jsonArray?.firstOrNull() as? JSONObject)?.getString("imgUrl"), 462, 350)
        }
        helper.setText(R.id.tv_label,item.user.label?:"")
        helper.setText(2131297141,item.user.name ?:"")
        // The count is rendered from the item on every bind, so the changes made on click and
        // their rollback both appear after a rebind.
        helper.setText(R.id.tv_number,item.user.extra.followers_count.toString()+"粉丝")
        helper.setCircleImage(R.id.iv_avatar,item.user?.avatar?:null)
        helper.setOnClickListener(R.id.rl_detail,object : View.OnClickListener{
            override fun onClick(p0: View?) {
              Navigator.goUserPage(mContext,item.user_id, helper.getView<View>(R.id.iv_avatar))
            }

        })
        // Visibility is set on every bind, so a recycled row that showed the user's own card gets
        // its button back.
        helper.setVisible(R.id.tv_attent,!UserConfig.isSelf(item.user_id))
        helper.setOnClickListener(R.id.tv_attent,object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(UserConfig.isLoginUser()){
                    if(item.isFollower){
                        // A null count is taken as 1, so unfollowing gives 0. For example, 10
                        // followers become 9, and if the request fails, onFail adds one back to
                        // give 10.
                        item.user?.extra?.followers_count=  (item.user?.extra?.followers_count?:1)-1
                        helper.setText(R.id.tv_number,item.user?.extra?.followers_count.toString()+"粉丝")
                        item.isFollower = false
                        helper.setText(R.id.tv_attent,"关注")
                        // The UI and count change before the request; a failed request reverts
                        // the flag and the count and rebinds the list.
                        UserMannager.unFollowUser(item.user_id,object : UserMannager.NetworkCallback{
                            override fun onSuccess() {

                            }

                            override fun onFail() {
                                item.isFollower = true
                                item.user?.extra?.followers_count = (item.user?.extra?.followers_count ?: 0) + 1
                                notifyDataSetChanged()
                            }

                        })
                    }else{
                        item.isFollower = true
                        // A null count is taken as 0, so following gives 1. onFail takes the one
                        // back, using the same default.
                        item.user?.extra?.followers_count=  (item.user?.extra?.followers_count?:0)+1
                        helper.setText(R.id.tv_number,item.user?.extra?.followers_count.toString()+"粉丝")
                        helper.setText(R.id.tv_attent,"已关注")
                        UserMannager.followUser(item.user_id,object : UserMannager.NetworkCallback{
                            override fun onSuccess() {
                            }

                            override fun onFail() {
                                item.isFollower = false
                                item.user?.extra?.followers_count = (item.user?.extra?.followers_count ?: 1) - 1
                                notifyDataSetChanged()
                            }

                        })
                    }
                }else{
                    Navigator.gotoLogin(mContext)
                }


            }

        })
        // The label is rebuilt from isFollower on every bind, which is how the onFail rollback
        // reaches the screen.
        if(item.isFollower){
            helper.setText(R.id.tv_attent,"已关注")
        }else{
            helper.setText(R.id.tv_attent,"关注")

        }
    }
}
