/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls.
 */
package com.ld.sdk.core.bean;

public class LdGamePayInfo {
    public String tradeName;
    public String cpOrderId;
    public String productId;
    public String cpUserId;
    public String currencyType;
    public long commodityPrice;
}
