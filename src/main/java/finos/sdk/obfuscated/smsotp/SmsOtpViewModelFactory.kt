/*
 * Builds an SmsOtpViewModel for Koin, taking its SDKSmsOtpService from the scope.
 */
package finos.sdk.obfuscated.smsotp

import finos.sdk.core.service.android.SDKSmsOtpService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SmsOtpViewModelFactory : (Scope, ParametersHolder) -> SmsOtpViewModel {
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder): SmsOtpViewModel {
        // Koin throws here if the scope has no SDKSmsOtpService definition.
        val sdkSmsOtpService = scope.get<SDKSmsOtpService>()
        return SmsOtpViewModel(sdkSmsOtpService)
    }
}
