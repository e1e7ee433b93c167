package org.fenlaro.mobile.lib.fm.model

import com.torvenia.common.network.PageT
import org.fenlaro.mobile.lib.fm.model.api.FmApi
import org.fenlaro.mobile.lib.fm.model.bean.LayoutAudio

/**
 * 版块 接口
 *
 */
class LayoutRepository {

    /**
     * 获取版块音频
     *
     * pageIndex   页码
     * pageSize     每页条数
     * pluginId     菜单/栏目id
     * order      排序方式
     */
    suspend fun getAudioLayoutPage(pageNum: Int, pageSize: Int, pluginId: String, order: Int): PageT<LayoutAudio>? {
        // All four arguments go to FmApi in the order received. order stays an Int code.
        return FmApi.getAudioLayoutPage(pageNum, pageSize, pluginId, order).apiData()
    }
}
