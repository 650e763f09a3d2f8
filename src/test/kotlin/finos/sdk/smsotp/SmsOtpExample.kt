/*
 * Runs the whole OTP flow once against OtpServerStub and prints each outcome, with network logging
 * on. It stops Koin at the end, so later tests in the same run can load the SDK again.
 */
package finos.sdk.smsotp

import finos.sdk.core.constant.GeneratedDevConfig
import finos.sdk.core.model.sdk.config.SmsOtpConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.OtpServerStub

/**
 * The start as an app makes it, on Robolectric against the OTP server's stand-in: send an OTP, verify
 * the code from the SMS, resend. Run with `mvn -B test -Dtest=SmsOtpExample`.
 */
@RunWith(RobolectricTestRunner::class)
class SmsOtpExample {
    @Test
    fun run() {
        // Sends Robolectric's captured Log output, network lines included, to standard output.
        ShadowLog.stream = System.out
        OtpServerStub(apiKey = API_KEY).use { server ->
            GeneratedDevConfig.baseUrl = server.baseUrl
            SDKSmsOtpServiceInit.load()
            FinOSOtp.setNetworkLoggingEnabled(true)

            val config = SmsOtpConfig(phoneNumber = "+84901234567", purpose = "LOGIN", referenceId = "order-42")
            val sent = await { success, error -> FinOSOtp.sendOtp(API_KEY, config, success, error) }
            println("sendOtp: $sent")

            // Verify and resend need the requestId that the send returned.
            val requested = config.copy(requestId = sent.customData["requestId"] as String)
            // OtpServerStub ends each SMS with a six-digit code, so the newest SMS's last six
            // characters are the current code.
            val code = server.outbox.getValue(config.phoneNumber!!).last().takeLast(6)
            println("verifyOtp: " + await { success, error -> FinOSOtp.verifyOtp(API_KEY, requested, code, success, error) })
            println("resendOtp: " + await { success, error -> FinOSOtp.resendOtp(API_KEY, requested, success, error) })
        }
        stopKoin()
    }

    private companion object {
        const val API_KEY = "example-api-key"
    }
}
