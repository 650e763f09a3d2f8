/*
 * Names the events handed to an app's callbacks: one success per OTP call and two error kinds.
 */
package finos.sdk.core.define

/**
 * Events handed to a success callback.
 */
enum class EKYCEvent {
    SMS_OTP_SENT,
    SMS_OTP_VERIFIED,
    SMS_OTP_RESENT
}

/**
 * Events handed to an error callback.
 */
enum class EKYCErrorEvent {
    SMS_OTP_ERROR,
    NETWORK_ERROR
}
