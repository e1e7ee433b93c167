// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: turns a data source into danmakus.
package master.flame.danmaku.danmaku.parser

import android.content.res.Resources
import master.flame.danmaku.danmaku.model.android.Danmakus

interface IDataSource<T> {
    fun data(): T
}

class Displayer {
    fun getDensity() = Resources.getSystem().displayMetrics.density
}

abstract class BaseDanmakuParser {
    protected var dataSource: IDataSource<*>? = null
    private val displayer = Displayer()

    fun load(source: IDataSource<*>?) = apply { dataSource = source }
    fun getDisplayer() = displayer
    abstract fun parse(): Danmakus
}
