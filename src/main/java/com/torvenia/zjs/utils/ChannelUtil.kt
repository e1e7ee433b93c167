/*
 * Keeps the user's home channel list and four other channel groups in shared preferences as Gson
 * JSON lists of Channel2, and reconciles them with the server's full channel list. Requests are
 * signed with an md5 of the sign key and a timestamp, plus the user id and channel ids when saving
 * user channels. needUpdateChannel compares a stored version number with the server's and sets the
 * application's isChannelSyncNeeded flag, which synchronizeAllChannelsFromOnline clears once both
 * of its sources arrive. Both zip-based functions depend on a non-empty stored home list, because
 * readMyChannelsFromSP errors otherwise. addChannel2HomeIfNeeded appends a channel locally when no
 * user id is set, and otherwise posts the list to the server.
 */
package com.torvenia.zjs.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.AllChannel
import com.torvenia.zjs.model.Channel2
import com.torvenia.zjs.network.Api
import com.tendcloud.tenddata.TalkingDataSDK
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Overwrites only the home list key; the more, area, dept and org keys keep their previous
 * contents.
 */
fun saveMyChannels(channels: List<Channel2>) {
    SharedPreferencesMgr.putString2(
        ConstanceValue.dataHomeChannel2Key, Gson().toJson(
            channels, object : TypeToken<List<Channel2>>() {
            }.type
        )
    )
}

/**
 * 从网络获取频道数据(区分：我的频道，订阅频道，机构频道，地域频道，部门频道)
 */
fun synchronizeAllChannelsFromOnline(): Observable<AllChannel> {
    //A. 读取本地频道数据
    val localMyTags = readMyChannelsFromSP()
    val time = Utils.currentTimestamp()
    // The server checks this md5 of sign key plus timestamp against the timestamp sent with it.
    val md5 = WebHelper.md5(ConstanceValue.signKey + time)
    //B. 从服务器获取全部频道
    val allChannels = Api.services.listAllChannels("", ConstanceValue.signKey, time, md5).map { it.data }
    // zip emits only after both sources emit, and an error from either fails the whole sync. With
    // no stored home list, readMyChannelsFromSP errors, so server defaults are never used.
    return Observable.zip<List<Channel2>, AllChannel, AllChannel>(
        localMyTags, allChannels, BiFunction { localMyTags, allChannels ->
            ZJSApplication.getInstance().isChannelSyncNeeded = false
            // Pools every server group, org first. find below returns the first id match, so a
            // channel listed in several groups resolves to its earliest entry.
            val totalTags = arrayListOf<Channel2>().apply {
                allChannels.orgTags?.let { addAll(it) }
                addAll(allChannels.myTags)
                allChannels.deptTags?.let { addAll(it) }
                allChannels.moreTags?.let { addAll(it) }
                allChannels.areaTags?.let { addAll(it) }
            }
            //保存网络获取的本地被收藏的频道
            val newMyTags2 = arrayListOf<Channel2>()//本地频道中被包含在 总频道 内的 , 且被分为 置顶 和 非置顶 列表
            val newMyTags3 = arrayListOf<Channel2>()
            //保存服务器获取的本地被收藏的频道(用来过滤那些默认推荐的频道)
            val onlineMyTags2 = arrayListOf<Channel2>()
            val onlineMyTags_isShowFlag = arrayListOf<Channel2>()
            // Each stored channel with a server counterpart is refreshed through copyFrom and
            // sorted by stick state. Stored channels the server no longer lists are dropped here.
            localMyTags.forEach { localTag ->
                totalTags.find {
                    localTag.channelId == it.channelId
                }?.let {
                    localTag.copyFrom(it).also {
                        if (it.isStick()) newMyTags2.add(it)//固定
                        else newMyTags3.add(it)
                    }
                }
            }
            // Splits the server's own home list into stuck and non-stuck entries, keeping server
            // order.
            allChannels.myTags.forEach {
                if (it.isStick()) {
                    onlineMyTags_isShowFlag.add(it)//置顶
                } else {
                    onlineMyTags2.add(it)
                }
            }
            //从本地SP中过滤不被服务端包含的频道后的 全部订阅列表
            val newMyTags2_ = arrayListOf<Channel2>().apply {
                //置顶
                addAll(onlineMyTags_isShowFlag)
                // Server stuck channels lead, followed by local stuck channels whose id is not
                // already present, so each id appears once.
                newMyTags2.forEach { localTag ->
                    if (onlineMyTags_isShowFlag.none { it.channelId == localTag.channelId }) {
                        add(localTag)
                    }
                }
            }
            val newMyTags3_ = arrayListOf<Channel2>().apply {
                //非置顶
                addAll(onlineMyTags2)
                newMyTags3.forEach { localTag ->
                    if (onlineMyTags2.none { it.channelId == localTag.channelId }) {
                        add(localTag)
                    }
                }
            }
            //新的用户频道列表
            //置顶列表(已经被删除的频道不补齐) + 非置顶列表(已经被删除的频道不补齐)(注意:如果删除的频道是用户自行添加的频道,那么将补齐.这类频道并不参与标记删除.如：系统推荐->搜索添加的)
            val newMyTags = arrayListOf<Channel2>().also {
                // All stuck entries go in unconditionally. A non-stuck entry stays only if the
                // server lists it as a home channel or the user added it. Example: local non-stuck
                // [A(user added), B] with B found only in moreTags, and server non-stuck [C],
                // gives newMyTags3_ [C, A, B] and keeps C and A.
                it.addAll(newMyTags2_)
                val findAll = newMyTags3_.filter { tag ->
                    onlineMyTags2.any { online -> tag.channelId == online.channelId } || tag.isUserAdd
                }
                it.addAll(findAll)
            }
            newMyTags.forEach {
                // 0x2 marks stuck channels and 0x0 all others.
                it.layoutType = if (it.isStick()) 0x2 else 0x0//置顶频道
            }

            // Each remaining group excludes stuck channels and anything already on the home list.
            // contains compares by Channel2 equality, not by channelId.
            val moreTags = totalTags.filter { it.isBelongMore() && !it.isStick() && !newMyTags.contains(it) }.toMutableList()
            val areaTags = totalTags.filter { it.isBelongArea() && !it.isStick() && !newMyTags.contains(it) }.toMutableList()
            val deptTags = totalTags.filter { it.isBelongDepart() && !it.isStick() && !newMyTags.contains(it) }.toMutableList()

            val orgTags = totalTags.filter { it.isBelongOrgan() && !it.isStick() && !newMyTags.contains(it) }.toMutableList()

            // The merged result is persisted before it is emitted downstream.
            AllChannel(newMyTags, moreTags, areaTags, deptTags, orgTags).also {
                saveAllChannels(it)
            }
        }
    ).subscribeOn(Schedulers.io())
}

/**
 * 从本地store中读取全部频道数据(区分：我的频道，置顶频道，订阅频道)
 */
fun readAllChannelsFromSP(): Observable<AllChannel>{
    return Observable.create(ObservableOnSubscribe<AllChannel> { emitter ->
        val myStr = SharedPreferencesMgr.getString(ConstanceValue.dataHomeChannel2Key, "")
        val moreStr = SharedPreferencesMgr.getString(ConstanceValue.dataMoreChannelKey, "")
        val areaStr = SharedPreferencesMgr.getString(ConstanceValue.dataAreaChannelKey, "")
        val deptStr = SharedPreferencesMgr.getString(ConstanceValue.dataDeptChannelKey, "")
        val orgStr = SharedPreferencesMgr.getString(ConstanceValue.dataOrgChannelKey, "")
        // Emits only when the home list is non-empty and at least one of the other four groups is
        // non-empty. Otherwise it signals an error instead of an empty result.
        if(!isEmptyChannelJson(myStr)&&!(isEmptyChannelJson(moreStr)
                &&isEmptyChannelJson(areaStr)
                &&isEmptyChannelJson(deptStr)
                &&isEmptyChannelJson(orgStr))){
            val myChannels = Gson().fromJson<MutableList<Channel2>>(myStr, object : TypeToken<List<Channel2>>() {}.type)
            val moreChannels = Gson().fromJson<MutableList<Channel2>>(moreStr, object : TypeToken<List<Channel2>>() {}.type)
            val areaChannels = Gson().fromJson<MutableList<Channel2>>(areaStr, object : TypeToken<List<Channel2>>() {}.type)
            val deptChannels = Gson().fromJson<MutableList<Channel2>>(deptStr, object : TypeToken<List<Channel2>>() {}.type)
            val orgChannels = Gson().fromJson<MutableList<Channel2>>(orgStr, object : TypeToken<List<Channel2>>() {}.type)
            emitter.onNext(AllChannel(myChannels, moreChannels, areaChannels, deptChannels, orgChannels))
            emitter.onComplete()
        }else{
            emitter.onError(Error("本地存储的频道数据不完整"))
        }
    }).subscribeOn(Schedulers.io())
}

/**
 * 从本地store中获取我的频道数据
 */
fun readMyChannelsFromSP(): Observable<List<Channel2>> {
    // Blank or empty stored JSON becomes an error rather than an empty list, which makes callers
    // that zip this source fail.
    return Observable.create(ObservableOnSubscribe<List<Channel2>> { emitter ->
        val channelStr = SharedPreferencesMgr.getString(ConstanceValue.dataHomeChannel2Key, "")
        if (isEmptyChannelJson(channelStr)) {
            emitter.onError(Throwable("获取本地频道信息为空"))
        } else {
            emitter.onNext(Gson().fromJson<List<Channel2>>(channelStr, object : TypeToken<List<Channel2>>() {}.type))
            emitter.onComplete()
        }
    }).subscribeOn(Schedulers.io())
}

/**
 * 读取本地我的频道数据, 并按服务器全部频道中最后一个默认显示的频道重设显示标记
 */
fun readMyChannelsFromSPAndResetDefault(): Observable<List<Channel2>> {
    val time = Utils.currentTimestamp()
    val md5 = WebHelper.md5(ConstanceValue.signKey + time)
    return Observable.zip<List<Channel2>, AllChannel, List<Channel2>>(
        readMyChannelsFromSP(),
        Api.services.listAllChannels("", ConstanceValue.signKey, time, md5).map { result -> result.data },
        BiFunction { t1, t2 ->
            ZJSApplication.getInstance().needResetDefaultChannel = false
            // Same pooling order as the full sync: org, my, dept, more, area.
            val allChannels = arrayListOf<Channel2>().apply {
                t2.orgTags?.let { addAll(it) }
                addAll(t2.myTags)
                t2.deptTags?.let { addAll(it) }
                t2.moreTags?.let { addAll(it) }
                t2.areaTags?.let { addAll(it) }
            }
            // lastOrNull picks the final default in pooling order, so a default in areaTags wins
            // over one in orgTags.
            val defaultChannel = allChannels.lastOrNull { it.isDefaultShow() }
            if (defaultChannel != null) {
                t1.forEach {
                    // Exactly the entry equal to the server default gets showFlag 1 and every
                    // other entry gets 0. With no default, the flags stay as they were, but the
                    // list is still re-saved.
                    it.showFlag = if (it == defaultChannel) 1 else 0
                }
            }
            saveMyChannels(t1)
            t1
        }
    ).subscribeOn(Schedulers.io())
}

/**
 * 保存全部频道数据到本地store(区分：我的频道，订阅频道，地域频道，部门频道，机构频道)
 */
fun saveAllChannels(all: AllChannel){
    // Writes all five keys in one pass, so the next readAllChannelsFromSP sees a consistent
    // snapshot.
    SharedPreferencesMgr.putString2(ConstanceValue.dataHomeChannel2Key, Gson().toJson(all.myTags, object : TypeToken<List<Channel2>>() {}.type))
    SharedPreferencesMgr.putString2(ConstanceValue.dataMoreChannelKey, Gson().toJson(all.moreTags, object : TypeToken<List<Channel2>>() {}.type))
    SharedPreferencesMgr.putString2(ConstanceValue.dataAreaChannelKey, Gson().toJson(all.areaTags, object : TypeToken<List<Channel2>>() {}.type))
    SharedPreferencesMgr.putString2(ConstanceValue.dataDeptChannelKey, Gson().toJson(all.deptTags, object : TypeToken<List<Channel2>>() {}.type))
    SharedPreferencesMgr.putString2(ConstanceValue.dataOrgChannelKey, Gson().toJson(all.orgTags, object : TypeToken<List<Channel2>>() {}.type))
}

private fun saveChannelVersion(remoteChannelVer: Int) {
    SharedPreferencesMgr.putInt2(ConstanceValue.dataChannelVersionKey, remoteChannelVer)
}

private fun getChannelVersion(): Int {
    // Returns -1 when no version was ever saved, so the first server version always differs.
    return SharedPreferencesMgr.getInt(ConstanceValue.dataChannelVersionKey, -1)
}

fun needUpdateChannel(): Observable<Boolean> {
    return Api.services.channelVersion.map {
        val version = it.data
        val localChannelVer = getChannelVersion()
        //本地频道数据需要更新
        val needUpdate = version == null || localChannelVer != version
        if (needUpdate && version != null) {
            saveChannelVersion(version)
        }
        ZJSApplication.getInstance().isChannelSyncNeeded = needUpdate
        needUpdate
    }.subscribeOn(Schedulers.io())
}

/**
 * Emits true when the channel is already on the home list or was added, and false when there is no
 * stored home list. Otherwise it emits the server's verdict.
 */
fun addChannel2HomeIfNeeded(channel: Channel2): Observable<Boolean> {
    val userId = ZJSApplication.getInstance().userId
    val myChannelStr = SharedPreferencesMgr.getString(ConstanceValue.dataHomeChannel2Key, "")
    val localMyTags = if (isEmptyChannelJson(myChannelStr)) null else Gson().fromJson<List<Channel2>>(myChannelStr, object : TypeToken<List<Channel2>>() {}.type)
    // Duplicate detection uses Channel2 equality on the deserialised list.
    return if (localMyTags != null && localMyTags.contains(channel)) {//重复
        Observable.just(true)
    } else {
        val newTags = localMyTags?.toMutableList()
        //标记为用户添加的频道
        channel.isUserAdd = true
        newTags?.add(channel)
        when {
            // newTags is null only when nothing was stored; after the add it cannot be empty.
            newTags == null || newTags.isEmpty() -> Observable.just(false)
            // A blank user id means local-only: the channel is removed by id from the other groups
            // and everything is saved together with the extended home list.
            userId.isBlank() -> {
                //从本地store中读取全部频道数据(区分：我的频道，置顶频道，订阅频道)
                readAllChannelsFromSP()
                    .map { it->
                        it.also {
                            val moreTags = it.moreTags?.filter { it.channelId != channel.channelId }?.toMutableList()
                            val areaTags = it.areaTags?.filter { it.channelId != channel.channelId }?.toMutableList()
                            val deptTags = it.deptTags?.filter { it.channelId != channel.channelId }?.toMutableList()
                            val orgTags = it.orgTags?.filter { it.channelId != channel.channelId }?.toMutableList()
                            //保存本地频道
                            saveAllChannels(AllChannel(newTags, moreTags, areaTags , deptTags , orgTags  ))
                        }
                        true
                    }
            }
            else -> {
                val time = Utils.currentTimestamp()
                // Only non-stuck channel ids are sent, comma-joined; ids 3 and 7 give "3,7",
                // signed as md5 of userId + "3,7" + signKey + time. This branch does not update
                // the local store.
                val channelIds = newTags.filter { !it.isStick() }.map { it.channelId }.joinToString(",")
                val md5 = WebHelper.md5(userId + channelIds + ConstanceValue.signKey + time)
                Api.services.saveUserChannels(userId, channelIds, ConstanceValue.signKey, time, md5)
                    .map { it.code == ConstanceValue.typeOne }
            }
        }.subscribeOn(Schedulers.io())
    }
}

private fun isEmptyChannelJson(json: String): Boolean {
    // A blank string and JSON that parses to null or an empty list both count as empty; malformed
    // JSON makes Gson throw.
    return json.isBlank() || Gson().fromJson<List<Channel2>>(json, object : TypeToken<List<Channel2>>() {}.type).isNullOrEmpty()
}

fun trackChannelEvent(type: Int, channelName: String) {
    // Records the event under the name "<type>_<channelName>" with the value 1.0.
    TalkingDataSDK.onEvent(BaseApp.INSTANCE.applicationContext, "${type}_${channelName}", 1.0, null)
}
