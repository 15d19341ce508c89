package com.ld.sdk;

import com.ld.sdk.internal.LDPayCallback;

/** Test code only: answers the open LD charge view as paid. */
public class LdTestBilling {
    public static void answerPaid() {
        LDPayCallback charge = LDSdkManager.getInstance().openCharge;
        LDSdkManager.getInstance().openCharge = null;
        charge.onSuccess("test-pay-uuid", "test-order");
    }
}
