package finos.sdk.smsotp

import finos.sdk.core.di.BaseModuleLoader

/**
 * SDK SMS OTP Service initialization container.
 *
 * Provides access to SMS OTP service modules for dependency injection setup.
 * Used to initialize and provide modules required for SMS OTP functionality.
 *
 * @see BaseModuleLoader
 * @see sdkViewModelSmsOtpModule
 */
public object SDKSmsOtpServiceInit : BaseModuleLoader("SDKSmsOtpServiceInit") {
    /**
     * Only the view-model module is listed; it registers SmsOtpViewModel as a factory.
     */
    override fun getModules() = listOf(
        sdkViewModelSmsOtpModule
    )
}
