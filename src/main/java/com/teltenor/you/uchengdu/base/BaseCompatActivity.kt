/*
 * Activity base that registers a receiver for an app-wide exit broadcast in onCreate and
 * unregisters it in onDestroy. A broadcast carrying the int extra exitApp equal to 1 makes each
 * live activity built on this class call finish(). Network monitoring follows the same register
 * and unregister pairing but is gated by needMonitorNetworkChange(), which returns false, so the
 * network receiver is not registered. goActivity starts another activity with optional extras.
 */
package com.teltenor.you.uchengdu.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * @description BaseCompat Activity
 */
 open class BaseCompatActivity : AppCompatActivity() {
     /**
      * exit Activity Broadcast
      */
     private var exitBroadCast: ExitAppBroadcastReceiver? = null

     /**
      * network broadcast
      */
     private var networkChangeReceiver: NetworkChangeReceiver? = null

     /**
      * default not config Network State Change
      */
     private fun needMonitorNetworkChange(): Boolean {
         return false
     }

     override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         exitBroadCast = ExitAppBroadcastReceiver()
         // A sender must use this exact action string for the exit receiver to get the broadcast.
         val exitFilter = IntentFilter("ithink.com.uchengdu.base.BaseCompatActivity")
         registerReceiver(exitBroadCast, exitFilter)
         if (needMonitorNetworkChange()) {
             networkChangeReceiver = NetworkChangeReceiver()
             val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
             registerReceiver(networkChangeReceiver, filter)
         }
     }

     override fun onDestroy() {
         super.onDestroy()
         // Pairs with the registration in onCreate, where exitBroadCast is assigned, so it is
         // non-null here.
         unregisterReceiver(exitBroadCast)
         // needMonitorNetworkChange is checked again here, so both calls must give the same answer
         // for register and unregister to stay paired.
         if (needMonitorNetworkChange()) {
             unregisterReceiver(networkChangeReceiver)
         }
     }
     fun goActivity(mClass: Class<*>) {
         goActivity(mClass, null as Bundle?)
     }

     fun goActivity(mClass: Class<*>, bundle: Bundle?) {
         val intent = Intent(this, mClass)
         if (bundle != null) {
             intent.putExtras(bundle)
         }
         startActivity(intent)
     }

     /**
      * ExitAppBroadcastReceiver
      */
     inner class ExitAppBroadcastReceiver : BroadcastReceiver() {
         override fun onReceive(context: Context, intent: Intent) {
             // A missing extra reads as 0, so only an explicit value of 1 finishes the activity.
             if (intent.getIntExtra("exitApp", 0) == 1) {
                 finish()
             }
         }
     }

     /**
      * NetworkChangeReceiver
      */
     inner class NetworkChangeReceiver : BroadcastReceiver() {
         override fun onReceive(context: Context, intent: Intent) {
             // activeNetworkInfo is null when there is no active network, which is treated as
             // disconnected.
             val connectionManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
             val networkInfo = connectionManager.activeNetworkInfo
             if (networkInfo != null && networkInfo.isAvailable) {
                 onNetworkConnect(networkInfo.type)
             } else {
                 onNetworkDisconnect()
             }
         }
     }

     /**
      * network Connect if need
      *
      *
      * only setting NeedMonitorNetworkChange{true} available
      *
      * @param type ConnectivityManager. think of ConnectivityManager.TYPE_WIFI ,
      * ConnectivityManager.TYPE_WIMAX
      */
     protected fun onNetworkConnect(type: Int) {

     }

     /**
      * network disConnection
      *
      *
      * only setting NeedMonitorNetworkChange{true} available
      */
     protected fun onNetworkDisconnect() {

     }


 }
