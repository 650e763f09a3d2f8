/*
 * Checks the arguments of the SDK's public calls. Each check gives Valid or an Error carrying the
 * event and result for the error callback, and all keeps the first Error, so a call reports one
 * problem at a time.
 */
package finos.sdk.core.validation

import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult

/**
 * The outcome of an input check.
 */
sealed class ValidationResult {
    object Valid : ValidationResult()
    data class Error(val event: EKYCErrorEvent, val result: EKYCErrorResult) : ValidationResult()
}

/**
 * Checks the input of the SDK's public calls before anything is sent.
 */
object SDKInputValidator {
    /**
     * Regex.matches needs the whole text to match: an optional + and then 9 to 15 digits, so eight
     * digits or a space fail.
     */
    private val phoneNumberPattern = Regex("\\+?\\d{9,15}")
    private val otpCodePattern = Regex("\\d{4,8}")

    /**
     * The first error in argument order, else valid.
     */
    fun all(vararg results: ValidationResult) = results.firstOrNull { it is ValidationResult.Error } ?: ValidationResult.Valid

    fun apiKey(value: String, errorEvent: EKYCErrorEvent) =
        notNullOrBlank(value = value, errorResult = EKYCErrorResult.INVALID_API_KEY, errorEvent = errorEvent)

    fun phoneNumber(value: String) =
        matches(value, phoneNumberPattern, EKYCErrorResult.INVALID_PHONE_NUMBER)

    fun otpCode(value: String) = matches(value, otpCodePattern, EKYCErrorResult.INVALID_OTP_CODE)

    fun notNullOrBlank(value: String?, errorResult: EKYCErrorResult, errorEvent: EKYCErrorEvent) =
        if (value.isNullOrBlank()) ValidationResult.Error(errorEvent, errorResult) else ValidationResult.Valid

    /**
     * These failures always carry SMS_OTP_ERROR; only notNullOrBlank and apiKey take the event
     * from the caller.
     */
    private fun matches(value: String, pattern: Regex, errorResult: EKYCErrorResult) =
        if (pattern.matches(value)) ValidationResult.Valid else ValidationResult.Error(EKYCErrorEvent.SMS_OTP_ERROR, errorResult)
}
