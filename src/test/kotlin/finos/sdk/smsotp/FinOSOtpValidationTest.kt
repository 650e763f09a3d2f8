/*
 * Checks that FinOSOtp reports bad input on the error callback without reaching the server, and
 * that input is checked before whether the SDK is loaded.
 */
package finos.sdk.smsotp

import finos.sdk.core.constant.GeneratedDevConfig
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.define.EKYCEvent
import finos.sdk.core.model.sdk.config.SmsOtpConfig
import finos.sdk.smsotp.SmsOtpJobsTest.Companion.API_KEY
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.OtpServerStub

/**
 * FinOSOtp's input checks and its guard against an SDK that was never loaded.
 */
@RunWith(RobolectricTestRunner::class)
class FinOSOtpValidationTest {
    private val config = SmsOtpConfig(phoneNumber = "+84901234567", purpose = "LOGIN", referenceId = "order-42")

    @Test
    fun badInputIsReportedAtOnceAndNothingIsSent() {
        OtpServerStub(apiKey = API_KEY).use { server ->
            GeneratedDevConfig.baseUrl = server.baseUrl
            SDKSmsOtpServiceInit.load()
            // Each input breaks one rule: a blank key, eight digits, a blank referenceId and a
            // letter in the code. start returns each call's live list, so a callback that arrives
            // later, while await idles the looper, still lands in it before the check below.
            val refusals = mapOf(
                EKYCErrorResult.INVALID_API_KEY to start { success, error -> FinOSOtp.sendOtp(" ", config, success, error) },
                EKYCErrorResult.INVALID_PHONE_NUMBER to
                    start { success, error -> FinOSOtp.resendOtp(API_KEY, config.copy(phoneNumber = "+12345678", requestId = "r"), success, error) },
                EKYCErrorResult.SMS_OTP_MISSING_REFERENCE_ID to
                    start { success, error -> FinOSOtp.sendOtp(API_KEY, config.copy(referenceId = ""), success, error) },
                EKYCErrorResult.INVALID_OTP_CODE to
                    start { success, error -> FinOSOtp.verifyOtp(API_KEY, config.copy(requestId = "r"), "12a4", success, error) }
            )
            // A valid send after them: any refused call that went on would reach the server first.
            assertEquals(EKYCEvent.SMS_OTP_SENT, await { success, error -> FinOSOtp.sendOtp(API_KEY, config, success, error) }.first)

            // Each refused call gave exactly one error, with the SMS_OTP_ERROR event.
            refusals.forEach { (result, outcomes) -> assertEquals(listOf(EKYCErrorEvent.SMS_OTP_ERROR to result), outcomes) }
            // A single number holding a single SMS shows that, of the sends, only the valid one
            // reached the server.
            assertEquals(listOf(1), server.outbox.values.map { it.size })
            stopKoin()
        }
    }

    @Test
    fun beforeTheSdkIsLoadedOnlyBadInputIsReportedAsSuch() {
        // Clears any Koin a previous test left running, so the SDK is unloaded.
        stopKoin()
        // The input is valid, so the unloaded SDK is the only fault left to report.
        assertEquals(
            listOf(EKYCErrorEvent.SMS_OTP_ERROR to EKYCErrorResult.SDK_NOT_INITIALIZED),
            start { success, error -> FinOSOtp.verifyOtp(API_KEY, config.copy(requestId = "r"), "123456", success, error) }
        )
        // A null phone number is reported as such rather than as SDK_NOT_INITIALIZED, so input is
        // checked first.
        assertEquals(
            listOf(EKYCErrorEvent.SMS_OTP_ERROR to EKYCErrorResult.INVALID_PHONE_NUMBER),
            start { success, error -> FinOSOtp.sendOtp(API_KEY, config.copy(phoneNumber = null), success, error) }
        )
    }
}
