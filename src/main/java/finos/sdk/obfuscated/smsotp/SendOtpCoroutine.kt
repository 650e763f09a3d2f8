/*
 * Builds a send-OTP request from the SMS OTP config and sends it through the view model's service
 * with the given API key. Each outcome goes to its own handler: a success, an error response or an
 * exception. The handlers report back through the view model and the two callbacks.
 */
package finos.sdk.obfuscated.smsotp

import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.model.request.SendOtpRequest
import finos.sdk.core.model.response.SDKEkycResult
import finos.sdk.core.model.sdk.config.SmsOtpConfig
import finos.sdk.core.result.onError
import finos.sdk.core.result.onException
import finos.sdk.core.result.onSuccess

suspend fun SendOtpCoroutine(config: SmsOtpConfig, viewModel: SmsOtpViewModel, apiKey: String, onSuccess: (EKYCEvent, SDKEkycResult) -> Unit, onError: EventCallback) {

    // Only the phone number, purpose and reference id are taken from the config.
    val sendOtpRequest = SendOtpRequest(
        phoneNumber = config.phoneNumber,
        purpose = config.purpose,
        referenceId = config.referenceId
    )

    viewModel.service.sendOtp(
        apiKey = apiKey,
        request = sendOtpRequest
    ).onSuccess { result ->
        SmsOtpSuccessHandler(viewModel, onSuccess, onError, result)
    }.onError { error ->
        SmsOtpErrorHandler(viewModel, onError, error)
    }.onException { exception ->
        SmsOtpExceptionHandler(viewModel, onError, exception)
    }
}
