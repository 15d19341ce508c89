package com.valrovan.sdk.vo;

/**
 * Description: the result of a successful payment, handed to OnChargeListener.onSuccess
 *
 */

public class PayResult {
}
