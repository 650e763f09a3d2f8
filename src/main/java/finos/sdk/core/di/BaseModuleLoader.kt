/*
 * Registers the SDK's Koin modules: each SDK part subclasses BaseModuleLoader with its own
 * modules, and load puts the core's module in front of them and either starts Koin or adds them to
 * the Koin the app already runs.
 */
package finos.sdk.core.di

import finos.sdk.core.service.android.SDKSmsOtpService
import finos.sdk.core.utils.EKLog
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The core's own module: the HTTP client, one for the app.
 */
val sdkCoreModule = module {
    // Koin builds one SDKSmsOtpService on first request and hands that same instance to every
    // later request.
    single { SDKSmsOtpService() }
}

/**
 * Loads an SDK part into Koin.
 *
 * @param name The part's name, used as the log tag.
 */
abstract class BaseModuleLoader(private val name: String) {
    /** The part's own modules. */
    abstract fun getModules(): List<Module>

    /**
     * The call an app makes at start: starts Koin with the core's module and [getModules] when none runs,
     * else loads them into the running one.
     */
    fun load() {
        val modules = listOf(sdkCoreModule) + getModules()
        if (GlobalContext.getOrNull() == null) {
            startKoin { modules(modules) }
        } else {
            loadKoinModules(modules)
        }
        EKLog.d(name, "Loaded ${modules.size} modules")
    }
}
