package finos.sdk.obfuscated.smsotp

import finos.sdk.core.base.SDKBaseViewModel
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.interpreter.InterpretationResult
import finos.sdk.core.interpreter.ResponseInterpreter
import finos.sdk.core.model.request.VerifyOtpRequest
import finos.sdk.core.model.response.SDKEkycResult
import finos.sdk.core.model.sdk.config.SmsOtpConfig
import finos.sdk.core.result.onError
import finos.sdk.core.result.onException
import finos.sdk.core.result.onSuccess
import finos.sdk.core.service.android.SDKSmsOtpService
import finos.sdk.core.utils.EKLog

class SmsOtpViewModel(
    val service: SDKSmsOtpService
) : SDKBaseViewModel() {
    
    // Lets the OTP result handlers reach the protected main-thread callbacks.
    suspend fun <T> dispatchSuccess(
        callback: (event: EKYCEvent, result: T) -> Unit,
        event: EKYCEvent,
        result: T
    ) {
        callbackSuccessOnMain(callback, event, result)
    }
    
    /**
     * Used by the handler classes for both interpreted failures and thrown exceptions, so every
     * error path ends on the caller's error callback on the main thread.
     */
    suspend fun dispatchError(
        callback: (event: EKYCErrorEvent, result: EKYCErrorResult) -> Unit,
        event: EKYCErrorEvent,
        result: EKYCErrorResult
    ) {
        callbackErrorOnMain(callback, event, result)
    }
    
    /**
     * Send an OTP for the given SMS OTP configuration.
     * 
     * @param apiKey API key for authorization
     * @param smsOtpConfig SMS OTP configuration
     * @param callbackSuccess Success callback
     * @param callbackError Error callback
     */
    fun sendOtp(
        apiKey: String,
        smsOtpConfig: SmsOtpConfig,
        callbackSuccess: (event: EKYCEvent, result: SDKEkycResult) -> Unit,
        callbackError: (event: EKYCErrorEvent, result: EKYCErrorResult) -> Unit
    ) {
        // The send logic lives in SendOtpCoroutine; passing this view model gives it access to
        // dispatchSuccess and dispatchError.
        launchOnViewModelScope(
            tag = "JobSmsOtpSend", 
            coroutineBlock = { SendOtpCoroutine(
                config = smsOtpConfig,
                viewModel = this@SmsOtpViewModel,
                apiKey = apiKey,
                onSuccess = callbackSuccess,
                onError = callbackError
            ) }
        )
    }
    
    /**
     * Verify an OTP code.
     * 
     * @param apiKey API key for authorization
     * @param requestId OTP request ID
     * @param otpCode OTP code to verify
     * @param callbackSuccess Success callback
     * @param callbackError Error callback
     */
    fun verifyOtp(
        apiKey: String,
        requestId: String,
        otpCode: String,
        callbackSuccess: (event: EKYCEvent, result: SDKEkycResult) -> Unit,
        callbackError: (event: EKYCErrorEvent, result: EKYCErrorResult) -> Unit
    ) {
        // Unlike send and resend, verify handles its response inline; only the error and exception
        // paths go through shared handler classes.
        launchOnViewModelScope(tag = "JobSmsOtpVerify") {
            service.verifyOtp(
                apiKey = apiKey,
                request = VerifyOtpRequest(
                    requestId = requestId,
                    otpCode = otpCode
                )
            ).onSuccess { result ->
                EKLog.d("SDKSmsOtpServiceViewModel", "Verify OTP response received")
                // A successful call can still be a failed verification: the interpreter decides,
                // so a transport success may end on the error callback.
                val interpretationResult = ResponseInterpreter.interpretVerifyOtp(result.data)
                when (interpretationResult) {
                    is InterpretationResult.Success -> {
                        // verifiedAt is always present; it is "" when the interpreter returned no
                        // data or no timestamp.
                        val sdkResult = SDKEkycResult(
                            customData = mapOf("verifiedAt" to (interpretationResult.data?.otpVerifiedAt ?: ""))
                        )
                        // The event comes from the interpreter rather than being fixed here.
                        dispatchSuccess(callbackSuccess, interpretationResult.event, sdkResult)
                    }
                    is InterpretationResult.Failure -> {
                        // Every interpreted failure is reported under SMS_OTP_ERROR, with the
                        // interpreter's own error result as detail.
                        dispatchError(callbackError, EKYCErrorEvent.SMS_OTP_ERROR, interpretationResult.error)
                    }
                }
            }.onError { SmsOtpErrorHandler(this@SmsOtpViewModel, callbackError, it) }
            .onException { SmsOtpExceptionHandler(this@SmsOtpViewModel, callbackError, it) }
        }
    }
    
    /**
     * Resend the OTP for an existing request.
     * 
     * @param apiKey API key for authorization
     * @param requestId OTP request ID
     * @param callbackSuccess Success callback
     * @param callbackError Error callback
     */
    fun resendOtp(
        apiKey: String,
        requestId: String,
        callbackSuccess: (event: EKYCEvent, result: SDKEkycResult) -> Unit,
        callbackError: (event: EKYCErrorEvent, result: EKYCErrorResult) -> Unit
    ) {
        // Resend takes only the requestId of an earlier send; no configuration is passed again.
        launchOnViewModelScope(
            tag = "JobSmsOtpResend", 
            coroutineBlock = { resendOtpCoroutine(
                requestId = requestId,
                viewModel = this@SmsOtpViewModel,
                apiKey = apiKey,
                callbackSuccess = callbackSuccess,
                callbackError = callbackError
            ) }
        )
    }
}
