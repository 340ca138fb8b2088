package com.valdaria.wemixpay

/**
 * The steps of one openWemixPay flow, in order; StateMachine.changeState says which may follow which.
 */
enum class PayState {
    Idle,
    Ready,
    Validation,
    Auth,
    Payment
}
