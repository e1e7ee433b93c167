// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: makes the loader of a danmaku file format.
package master.flame.danmaku.danmaku.loader.android

import master.flame.danmaku.danmaku.loader.ILoader
import master.flame.danmaku.danmaku.loader.IllegalDataException
import master.flame.danmaku.danmaku.parser.IDataSource
import java.io.InputStream

object DanmakuLoaderFactory {
    const val TAG_BILI = "bili"

    @JvmStatic
    fun create(tag: String): ILoader = object : ILoader {
        private var source: IDataSource<String>? = null

        override fun load(stream: InputStream) {
            val text = try { stream.bufferedReader().readText() } catch (e: Exception) { throw IllegalDataException(e.message) }
            source = object : IDataSource<String> { override fun data() = text }
        }

        override val dataSource get() = source
    }
}
