// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: reads a danmaku file from a stream.
package master.flame.danmaku.danmaku.loader

import master.flame.danmaku.danmaku.parser.IDataSource
import java.io.InputStream

class IllegalDataException(message: String?) : Exception(message)

interface ILoader {
    @Throws(IllegalDataException::class)
    fun load(stream: InputStream)
    val dataSource: IDataSource<*>?
}
