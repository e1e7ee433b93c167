/*
 * Holds one shared Retrofit-generated Services instance, created from the common retrofit client.
 */
package com.torvenia.zjs.network

import com.torvenia.common.network.retrofit

object Api {
    @JvmField
    var services: Services = retrofit.create(Services::class.java)
}
