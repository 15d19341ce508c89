package com.valrovan.official.aihelp;

import android.app.Activity;

import support.CustomerSupport;

/**
 * Description: 客服（AiHelp）封装，交给客服服务
 *
 */

public class AiHelper {
    private static final AiHelper INSTANCE = new AiHelper();

    public interface AiHelpCallback {
        void initResult(boolean success, String msg);

        void unreadCount(int count);
    }

    public static AiHelper getInstance() {
        return INSTANCE;
    }

    /** The callback hears the init result and, from a worker thread, each change of the unread count. */
    public void init(Activity activity, String appId, String appKey, String domain, String language,
                     final AiHelpCallback callback) {
        CustomerSupport.getInstance().init(activity, appId, appKey, domain, language, new CustomerSupport.Listener() {
            @Override
            public void initResult(boolean success, String msg) {
                callback.initResult(success, msg);
            }

            @Override
            public void unreadCount(int count) {
                callback.unreadCount(count);
            }
        });
    }

    /** Shows support at the entry; this reads its messages. */
    public void show(String entryId, String welcome) {
        CustomerSupport.getInstance().show(entryId, welcome);
    }
}
