/*
 * Connectivity callback that logs connect and disconnect events and records the transport of a
 * validated network in networkType (0 other, 1 Wi-Fi, 2 cellular). Only a switch into cellular is
 * broadcast: it posts the new type on the wifi_status_changed_2_mobile LiveEventBus channel.
 */
package com.torvenia.common.utils

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.annotation.RequiresApi
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 提供网络回调功能
 * @see ConnectivityManager.NetworkCallback
 * @see Network
 * @see NetworkCapabilities
 */
@SuppressLint("NewApi")
class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
    /**
     * Last validated transport seen; it starts at 0, so the first cellular update is posted.
     */
    var networkType = 0

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        println("网络已链接")
    }

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        // Capability updates for a network that is not validated leave networkType unchanged.
        super.onCapabilitiesChanged(network, networkCapabilities)
        //NET_CAPABILITY_VALIDATED属性代表设备已连接上互联网
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            //wifi已经连接
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                networkType = 1
                println("wifi已经连接")
                //数据流量已经连接
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // The guard posts once per switch to cellular; repeated updates while on cellular
                // keep networkType at 2 and post nothing.
                if (networkType != 2) {
                    networkType = 2
                    LiveEventBus.get<Int>("wifi_status_changed_2_mobile").post(networkType)
                }
                println("数据流量已经连接")
            } else {
                networkType = 0
                println("其他网络")
            }
        }
    }

    /**
     * Losing a network does not change networkType.
     */
    override fun onLost(network: Network) {
        super.onLost(network)
        println("网络已断开")
    }

    companion object
}
