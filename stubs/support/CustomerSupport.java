/*
 * Stand-in for the customer-support service behind AiHelper (not the real service): it checks the
 * settings, holds the messages that the support side sends, shows a plain support screen that marks
 * them read, and reports the unread count to its listener from a worker thread.
 */
package support;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomerSupport {
    private static final String TAG = "CustomerSupport";
    private static final CustomerSupport INSTANCE = new CustomerSupport();

    public interface Listener {
        void initResult(boolean success, String msg);

        void unreadCount(int count);
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "customer-support");
        thread.setDaemon(true);
        return thread;
    });
    private final List<String> messages = new ArrayList<>();
    private Activity activity;
    private Listener listener;
    private int unread;

    public static CustomerSupport getInstance() {
        return INSTANCE;
    }

    /** Starts a session; it fails when the app id, key or domain is empty. */
    public synchronized void init(Activity activity, String appId, String appKey, String domain, String language,
                                  Listener listener) {
        boolean ok = !isEmpty(appId) && !isEmpty(appKey) && !isEmpty(domain);
        this.activity = ok ? activity : null;
        this.listener = ok ? listener : null;
        messages.clear();
        unread = 0;
        String msg = ok ? "support ready" : "app id, app key and domain are required";
        Log.i(TAG, "init " + ok + ": " + msg);
        worker.execute(() -> listener.initResult(ok, msg));
    }

    /** A message that the support side sends to the player. */
    public synchronized void receive(String message) {
        messages.add(message);
        unread++;
        reportUnread();
    }

    /** The support screen for an entry: a plain dialog naming the entry and the messages. */
    public synchronized void show(String entryId, String welcome) {
        if (activity == null) {
            Log.i(TAG, "show " + entryId + ": not initialised");
            return;
        }
        StringBuilder text = new StringBuilder(welcome == null ? "" : welcome);
        for (String message : messages) text.append(text.length() == 0 ? "" : "\n").append(message);
        new AlertDialog.Builder(activity)
                .setTitle("Support: " + entryId)
                .setMessage(text.toString())
                .setPositiveButton("Close", null)
                .show();
        unread = 0;
        reportUnread();
    }

    private void reportUnread() {
        final Listener current = listener;
        final int count = unread;
        if (current != null) worker.execute(() -> current.unreadCount(count));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
