/*
 * Factory for ThridPartyPlatform: createPlatform returns a new LeidianPlatform,
 * createDefaultPlatform a new HwValroVanPlatform.
 */
package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.ThridPartyPlatform;

/**
 * Description: platform创建类
 *
 */

public class PlatformCreater {
    public static ThridPartyPlatform createDefaultPlatform() {
        return new HwValroVanPlatform();
    }

    public static ThridPartyPlatform createPlatform() {
        return new LeidianPlatform();

    }
}
