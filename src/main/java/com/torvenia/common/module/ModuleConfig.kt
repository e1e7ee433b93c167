/*
 * Starts a fixed list of feature modules by reflection, without a compile-time dependency on them.
 * preInitModules and initModules walk the same class-name list, create each module through its
 * no-arg constructor and call the matching lifecycle method. Callers are expected to run the
 * pre-init pass before the init pass. A name that cannot be loaded or built is printed and
 * skipped, so the remaining modules still start.
 */
package com.torvenia.common.module

import com.torvenia.common.utils.BaseApp

//静态内部类实现单例模式
class ModuleConfig {
    /**
     * 子模块实现了IComponentApplication接口,并初始化，在这里配置相应的路径类名
     */
    private val moduleNames = arrayOf("org.fenlaro.mobile.lib.fm.application.FMModule",
            "com.tencent.qcloud.xiaoshipin.TCApplication")

    /**
     * 预初始化模块,在此之前不能使用这些模块的相关操作
     */
    fun preInitModules(application: BaseApp) {
        for (name in moduleNames) {
            try {
                // Class.forName loads by fully qualified name, so the strings must match the class
                // names exactly.
                val clazz = Class.forName(name)
                // Needs a public no-arg constructor; each pass makes a fresh instance.
                val module = clazz.newInstance() as IComponentApplication
                module.preInit(application)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 初始化模块
     */
    fun initModules(application: BaseApp) {
        for (name in moduleNames) {
            try {
                val clazz = Class.forName(name)
                // A new object again, so state kept during preInit is not on this instance.
                val module = clazz.newInstance() as IComponentApplication
                module.init(application)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        }
    }

    companion object {

        /**
         * Eagerly created single shared instance.
         */
        val instance: ModuleConfig = ModuleConfig()
    }
}
