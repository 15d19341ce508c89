/*
 * Holds whether the float menu's red dot should show, in one shared instance, and logs each
 * change.
 */
package com.valrovan.official.logic;

import com.valrovan.sdk.util.LogUtil;

/**
 * Description: 悬浮窗管理，保存悬浮窗红点是否显示
 *
 */

public class OverseaFloatManager {
    private static final String TAG = OverseaFloatManager.class.getSimpleName();
    private static final OverseaFloatManager INSTANCE = new OverseaFloatManager();

    /**
     * False until showRedDot(true) is called. Callers read it back through isRedDotShown.
     */
    private boolean mRedDotShown;

    public static OverseaFloatManager getInstance() {
        return INSTANCE;
    }

    public void showRedDot(boolean show) {
        mRedDotShown = show;
        LogUtil.Info.i(TAG, "showRedDot:" + show);
    }

    public boolean isRedDotShown() {
        return mRedDotShown;
    }
}
