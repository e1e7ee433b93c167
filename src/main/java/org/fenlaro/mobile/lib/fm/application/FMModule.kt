/*
 * Connects the FM library to the host application's component lifecycle. preInit stores the
 * Application in the companion object and sets up EasyFloat with the debug flag. init then starts
 * the player manager and registers process-wide SmartRefreshLayout defaults. preInit has to run
 * first, because the player setup reads the stored Application.
 */
package org.fenlaro.mobile.lib.fm.application

import android.annotation.SuppressLint
import android.app.Application
import com.torvenia.common.module.IComponentApplication
import com.torvenia.common.utils.BaseApp
import com.lzf.easyfloat.EasyFloat
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.fenlaro.mobile.lib.fm.views.TRefreshHeader

class FMModule : IComponentApplication {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var application: Application
    }

    override fun init(application: Application) {
        // initFmConfig reads FMModule.application, so calling init before preInit would hit an
        // uninitialized lateinit property.
        ZjsPlayerManager.getInstance(application).initPlayer()
        //初始化全局的SmartRefreshLayout
        SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
            layout.setHeaderMaxDragRate(1.5f)
        }
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            TRefreshHeader(context)
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            ClassicsFooter(context).apply {
                setTextSizeTitle(12f)
                setDrawableSize(16f)
                setFinishDuration(0)
            }
        }
    }

    override fun preInit(application: Application) {
        FMModule.application = application
        //初始化EasyFloat
        EasyFloat.init(application, BaseApp.INSTANCE.isDebug())
    }
}
