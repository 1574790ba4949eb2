/*
 * Keeps one process-wide list of activities so screens can be closed together: activities register
 * with addActivity, leave with removeActivity, and finishAll finishes every listed activity that
 * is neither already finishing nor a MainActivity.
 */
package com.teltenor.you.uchengdu.utils

import android.app.Activity
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity

/**
 * Describe :activity管理
 */
object ActivityCollector {

    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        // The contains check keeps each activity listed only once.
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        try {
            activities.remove(activity)
        } catch (e: Exception) {

        }

    }

    fun finishAll() {
        try {
            for (activity in activities) {
                if (!activity.isFinishing && activity !is MainActivity) {
                    activity.finish()
                }
            }
        } catch (e: Exception) {
        }
    }
}
