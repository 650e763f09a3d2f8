@file:JvmName("SDKSmsOtpServiceInitKt")

package finos.sdk.smsotp

import finos.sdk.obfuscated.smsotp.SmsOtpViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/**
 * ViewModel module for SMS OTP service.
 * 
 * Provides dependency injection configuration for SMS OTP service components:
 * - [SmsOtpViewModel]: Main ViewModel for SMS OTP operations, registered as a factory
 */
@JvmField
val sdkViewModelSmsOtpModule = module {
    // SMS OTP ViewModel
    factoryOf(::SmsOtpViewModel)
}
