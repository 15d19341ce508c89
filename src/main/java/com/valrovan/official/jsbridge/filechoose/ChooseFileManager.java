/*
 * Serves a web page's file input in two steps. chooseFile asks for READ_EXTERNAL_STORAGE if it is
 * not already granted, otherwise it goes straight to a system chooser for any openable content.
 * The host Activity must forward its permission and activity results to onRequestPermissionsResult
 * and onActivityResult. Those methods pick out their own request codes, and then either open the
 * chooser or answer the page. The single pending callback is the shared state: answer hands it its
 * value and clears it, so each callback hears back exactly once.
 */
package com.valrovan.official.jsbridge.filechoose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Description: 网页选择文件：先申请存储权限，再打开文件选择器，结果回给网页
 *
 */

public class ChooseFileManager {
    /**
     * The two codes let the result handlers ignore permission and activity results that belong to
     * other requests forwarded by the same Activity.
     */
    private static final int REQUEST_PERMISSION = 0x5101;
    private static final int REQUEST_CHOOSE_FILE = 0x5102;

    private final Activity mActivity;
    /**
     * The page callback still waiting for an answer, or null when nothing is pending.
     */
    private ValueCallback<Uri[]> mFileCallback;

    public ChooseFileManager(Activity activity) {
        mActivity = activity;
    }

    /** Takes the web page's file callback; it is answered once, with the chosen files or null. */
    public void chooseFile(ValueCallback<Uri[]> fileCallback) {
        // A request that is still open gets null first, so replacing it never leaves the earlier
        // page callback unanswered.
        answer(null);
        mFileCallback = fileCallback;
        if (mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openChooser();
        } else {
            mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes return before doing anything, so a pending callback stays open for
        // its own result.
        if (requestCode != REQUEST_PERMISSION) return;
        // An empty grantResults array, which happens when the request is interrupted, counts as a
        // denial and answers null.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openChooser();
        } else {
            answer(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes leave the pending callback alone.
        if (requestCode != REQUEST_CHOOSE_FILE) return;
        Uri[] uris = null;
        // A cancelled chooser or one with no data answers null. With ClipData, a pick of 2 files
        // gives an array of length 2. Otherwise the single getData uri becomes an array of 1.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) uris[i] = data.getClipData().getItemAt(i).getUri();
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        // Called on every path past the request-code check, so the page is answered even when uris
        // is null.
        answer(uris);
    }

    private void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_FILE);
    }

    /**
     * Setting the callback to null after the call makes later answers do nothing until chooseFile
     * stores a new one.
     */
    private void answer(Uri[] uris) {
        if (mFileCallback != null) {
            mFileCallback.onReceiveValue(uris);
            mFileCallback = null;
        }
    }
}
