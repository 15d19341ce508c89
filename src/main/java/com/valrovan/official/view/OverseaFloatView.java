/*
 * Opens a web page in a full dialog that has a title, a progress bar and back and close buttons.
 * The page gets the Java adapter as a JavaScript object. Its file inputs go to the given
 * ChooseFileManager, whose Activity results must be forwarded to it for the page to be answered.
 * Back walks the page history first and closes the dialog only when there is no history left. The
 * URL is loaded before the dialog is shown.
 */
package com.valrovan.official.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.fire.english.wd.main.R;
import com.valrovan.official.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.js.FusionSdkJsApiAdapter;

/**
 * Description: 悬浮窗网页（绑定邮箱等），对话框里的 WebView
 *
 */

public class OverseaFloatView {
    /** The name under which the page reaches the adapter. */
    private static final String JS_INTERFACE_NAME = "FusionSdk";

    public static void showWebView(Activity activity, String url, FusionSdkJsApiAdapter adapter,
                                     final ChooseFileManager chooseFileManager) {
        // The dialog's style and layout come from the app resources, and the three views are
        // looked up in that layout.
        final Dialog dialog = new Dialog(activity, R.style.ln_poupwindow);
        dialog.setContentView(R.layout.ln_floatmenu_webview_layout);
        final TextView title = dialog.findViewById(R.id.ln_fusion_floatmenu_title);
        final ProgressBar progressBar = dialog.findViewById(R.id.ln_fusion_floatmenu_webview_pb);
        final WebView webView = dialog.findViewById(R.id.ln_fusion_floatmenu_webView);

        // JavaScript must be on, or the page could not call the adapter registered on the next
        // line.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(adapter, JS_INTERFACE_NAME);
        // With a plain WebViewClient set, links the page follows load inside this view instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The dialog title follows the page's own title as it loads.
                title.setText(pageTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is visible while loading and hidden once progress reaches 100. For
                // example, 40 shows it and 100 sets it to GONE.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the callback will be answered, and
                // ChooseFileManager answers it once, with files or null.
                chooseFileManager.chooseFile(filePathCallback);
                return true;
            }
        });
        dialog.findViewById(R.id.ln_fusion_floatmenu_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes one page back while there is history and closes the dialog only when
                // there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.ln_fusion_floatmenu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        webView.loadUrl(url);
        dialog.show();
    }
}
