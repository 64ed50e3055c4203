package com.alipay.sdk.app;

/** Test code only: makes the Alipay stand-in's next payment succeed. */
public final class PaidByTest {
    private PaidByTest() {
    }

    public static void payNext() {
        PayTask.paid = true;
    }
}
