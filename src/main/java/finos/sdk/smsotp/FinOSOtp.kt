package finos.sdk.smsotp

import androidx.annotation.Keep
import finos.sdk.core.constant.GeneratedDevConfig
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.log.SDKEventLogger
import finos.sdk.core.model.response.SDKEkycResult
import finos.sdk.core.model.sdk.config.SmsOtpConfig
import finos.sdk.core.validation.SDKInputValidator
import finos.sdk.core.validation.ValidationResult
import finos.sdk.obfuscated.smsotp.SmsOtpViewModel
import org.koin.core.context.GlobalContext
import org.koin.java.KoinJavaComponent

/**
 * Provides internal access to the SMS OTP service ViewModel.
 * Handles sending, verifying, and resending OTP requests.
 */
@Keep
@Suppress("TooManyFunctions", "UnusedParameter")
object FinOSOtp {

    /**
     * The SMS Otp Service ViewModel.
     * Lazily initialized from Koin.
     */
    private val sdkSmsOtpServiceViewModel: SmsOtpViewModel by KoinJavaComponent.inject(SmsOtpViewModel::class.java)

    /**
     * Ensures that the Koin dependency injection framework is initialized.
     * Returns true if it is, otherwise reports the error and returns false.
     */
    @Suppress("MaxLineLength")
    private fun ensureKoinInitialized(methodName: String, callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit): Boolean {
        // A null global context means Koin was never started. Touching the lazy view model then
        // would fail, so the caller is given SDK_NOT_INITIALIZED instead.
        if (GlobalContext.getOrNull() == null) {
            SDKEventLogger.logValidationError(methodName, EKYCErrorResult.SDK_NOT_INITIALIZED.message)
            callbackError(EKYCErrorEvent.SMS_OTP_ERROR, EKYCErrorResult.SDK_NOT_INITIALIZED)
            return false
        }
        return true
    }

    /**
     * Sets whether network request/response logging is enabled.
     *
     * @param enabled Boolean to enable or disable HTTP logging.
     */
    fun setNetworkLoggingEnabled(enabled: Boolean) {
        // The flag is stored on GeneratedDevConfig, not in this object, and stays set for later
        // calls until it is changed again.
        GeneratedDevConfig.enableNetworkLogging = enabled
    }

    /**
     * Initiates the sending of a One-Time Password (OTP).
     *
     * The input is validated first; validation errors are logged and reported through [callbackError].
     *
     * @param apiKey        The [String] containing the API key of the API call.
     * @param smsOtpConfig  The [SmsOtpConfig] object containing the configuration for the SMS OTP.
     * @param callbackSuccess Callback function to be invoked on successful OTP sending.
     * @param callbackError   Callback function to be invoked when an error occurs.
     */
    @Suppress("TooGenericExceptionCaught")
    fun sendOtp(
        apiKey: String,
        smsOtpConfig: SmsOtpConfig,
        callbackSuccess: (EKYCEvent, SDKEkycResult) -> Unit = { _, _ -> },
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // A null phone number is checked as an empty string rather than skipped. The reference ID
        // must be present before anything is sent.
        val validation = SDKInputValidator.all(
            SDKInputValidator.apiKey(apiKey, errorEvent = EKYCErrorEvent.SMS_OTP_ERROR),
            SDKInputValidator.phoneNumber(smsOtpConfig.phoneNumber.orEmpty()),
            SDKInputValidator.notNullOrBlank(
                value = smsOtpConfig.referenceId,
                errorResult = EKYCErrorResult.SMS_OTP_MISSING_REFERENCE_ID,
                errorEvent = EKYCErrorEvent.SMS_OTP_ERROR
            )
        )
        // Validation runs before the Koin check, so bad input is reported even when the SDK is not
        // initialized. The failure is logged, passed to callbackError once, and the call stops.
        if (validation is ValidationResult.Error) {
            SDKEventLogger.logValidationError("sendOtp", validation.result.message)
            callbackError(validation.event, validation.result)
            return
        }
        // This check must come before the first use of the view model property, which resolves
        // from Koin on first access.
        if (!ensureKoinInitialized("sendOtp", callbackError = callbackError)) return

        // The view model is registered as a factory, but the lazy property resolves it only once,
        // so every call here shares that instance.
        sdkSmsOtpServiceViewModel.sendOtp(
            apiKey,
            smsOtpConfig,
            callbackSuccess,
            callbackError
        )
    }

    /**
     * Initiates the verification of a One-Time Password (OTP).
     *
     * This method verifies the OTP for the request ID taken from the provided configuration.
     *
     * @param apiKey        The [String] containing the API key of the API call.
     * @param smsOtpConfig  The [SmsOtpConfig] containing the configuration for the SMS OTP.
     * @param otpCode       The [String] containing the OTP code to be verified.
     * @param callbackSuccess Callback function to be invoked with the verification result.
     * @param callbackError   Callback function to be invoked if OTP verification fails.
     */
    @Suppress("TooGenericExceptionCaught")
    fun verifyOtp(
        apiKey: String,
        smsOtpConfig: SmsOtpConfig,
        otpCode: String,
        callbackSuccess: (EKYCEvent, SDKEkycResult) -> Unit = { _, _ -> },
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // The reference ID must be present, even though only requestId and otpCode are handed to
        // the view model. The OTP code is checked last.
        val validation = SDKInputValidator.all(
            SDKInputValidator.apiKey(apiKey, errorEvent = EKYCErrorEvent.SMS_OTP_ERROR),
            SDKInputValidator.phoneNumber(smsOtpConfig.phoneNumber.orEmpty()),
            SDKInputValidator.notNullOrBlank(
                value = smsOtpConfig.referenceId,
                errorResult = EKYCErrorResult.SMS_OTP_MISSING_REFERENCE_ID,
                errorEvent = EKYCErrorEvent.SMS_OTP_ERROR
            ),
            SDKInputValidator.otpCode(otpCode)
        )
        if (validation is ValidationResult.Error) {
            SDKEventLogger.logValidationError("verifyOtp", validation.result.message)
            callbackError(validation.event, validation.result)
            return
        }
        // This check comes after validation so that input errors take precedence over the
        // not-initialized error.
        if (!ensureKoinInitialized("verifyOtp", callbackError = callbackError)) return

        sdkSmsOtpServiceViewModel.verifyOtp(
            apiKey = apiKey,
            requestId = smsOtpConfig.requestId.orEmpty(),
            otpCode = otpCode,
            callbackSuccess = callbackSuccess, callbackError = callbackError
        )
    }

    /**
     * Initiates the resending of a One-Time Password (OTP).
     *
     * This method resends an OTP for the request ID taken from the provided configuration.
     *
     * @param apiKey        The [String] containing the API key of the API call.
     * @param smsOtpConfig  The [SmsOtpConfig] containing the configuration for the SMS OTP resend operation.
     * @param callbackSuccess Callback function to be invoked with the resend result.
     * @param callbackError   Callback function to be invoked if OTP resend fails.
     */
    @Suppress("TooGenericExceptionCaught")
    fun resendOtp(
        apiKey: String,
        smsOtpConfig: SmsOtpConfig,
        callbackSuccess: (EKYCEvent, SDKEkycResult) -> Unit = { _, _ -> },
        callbackError: (EKYCErrorEvent, EKYCErrorResult) -> Unit = { _, _ -> }
    ) {
        // Same checks as sendOtp; no OTP code is involved in a resend.
        val validation = SDKInputValidator.all(
            SDKInputValidator.apiKey(apiKey, errorEvent = EKYCErrorEvent.SMS_OTP_ERROR),
            SDKInputValidator.phoneNumber(smsOtpConfig.phoneNumber.orEmpty()),
            SDKInputValidator.notNullOrBlank(
                value = smsOtpConfig.referenceId,
                errorResult = EKYCErrorResult.SMS_OTP_MISSING_REFERENCE_ID,
                errorEvent = EKYCErrorEvent.SMS_OTP_ERROR
            )
        )
        if (validation is ValidationResult.Error) {
            SDKEventLogger.logValidationError("resendOtp", validation.result.message)
            callbackError(validation.event, validation.result)
            return
        }
        // This guards the first access of the lazy view model, as in sendOtp.
        if (!ensureKoinInitialized("resendOtp", callbackError = callbackError)) return

        // Only the request ID from the config is sent; the reference ID and phone number are
        // validated but not passed on.
        sdkSmsOtpServiceViewModel.resendOtp(
            apiKey,
            smsOtpConfig.requestId.orEmpty(),
            callbackSuccess, callbackError
        )
    }
}
