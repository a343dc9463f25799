/*
 * Chrome client for the popup WebView that turns page-level requests into native behaviour.
 * JavaScript alert and confirm become blocking AlertDialogs on the owning activity, and load
 * progress goes to the container's progress bar. Full-screen custom views are placed in the
 * container's full-screen frame until hidden. window.close closes the shared popup, and
 * window.open gets a new WebView that sends http and https links to an external app. File inputs
 * start an image picker with FILECHOOSER_RESULTCODE and leave the pending callback in a static
 * field for the code that handles the result.
 */
package com.platform.epoch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class EpochWebViewChrome extends WebChromeClient {
  private static final String TAG = "EpochWebViewChrome";
  private Activity activity;
  private ProgressBar progressBar;
  private FrameLayout fullScreenView;
  private View customView;
  private WebChromeClient.CustomViewCallback customViewCallback;
  private EpochWebView.EpochWebViewListener listener;

  /**
   * Request code the picker is started with, which lets its result be told apart from other
   * activity results.
   */
  public final static int FILECHOOSER_RESULTCODE = 1001;
  /**
   * Pending multi-file callback from onShowFileChooser; it is static so the code handling the
   * activity result can complete it.
   */
  public static ValueCallback<Uri[]> uploadMessage;
  public static Uri fileImageURL; // 사진 갤러리 이미지 경로

  public static ValueCallback<Uri> mUploadMessage;

  public EpochWebViewChrome(Activity activity, EpochWebViewLayout container, EpochWebView.EpochWebViewListener listener) {
    this.activity = activity;
    this.listener = listener;

    // Without a container there is no progress bar or full-screen frame, so the progress and
    // custom-view methods skip their view work.
    if (null != container) {
      this.progressBar = container.GetProgressBar();
      this.fullScreenView = container.GetFullScreen();
    }
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
    Log.w(TAG, "onJsAlert called");
    // An alert cannot be shown without a live activity, so the result is cancelled to unblock the
    // page's script; returning true marks the alert as handled.
    if (this.activity == null) {
      result.cancel();
      return true;
    }
    if (this.activity.isFinishing()) {
      result.cancel();
      return true;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                      }
                    });
    Dialog dialog = builder.create();
    // Neither touching outside nor Back closes it, so OK is the only way out, and OK settles the
    // JsResult.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();

    return true;
  }


  @Override
  public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
    Log.w(TAG, "onJsConfirm called");
    if (this.activity == null) {
      result.cancel();
      return true;
    }
    if (this.activity.isFinishing()) {
      result.cancel();
      return true;
    }

    // OK makes the script's confirm() return true and Cancel makes it return false; the dialog
    // cannot be cancelled, so one of the two buttons settles the result.
    AlertDialog dialog = new AlertDialog.Builder(this.activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                      }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                      }
                    })
                    .setCancelable(false)
                    .create();
    dialog.show();

    return true;
  }

  @Override
  public void onCloseWindow(WebView window) {
    Log.d(TAG, "EpochWebViewChrome onCloseWindow called.");

    super.onCloseWindow(window);
    // A window.close from script closes the whole popup through the singleton.
    EpochWebView.getInstance().close();
  }


  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    // Progress runs from 0 to 100 and is applied only while the bar is visible; a hidden bar is
    // left unchanged.
    if (this.progressBar != null && this.progressBar.getVisibility() == View.VISIBLE) {
      this.progressBar.setProgress(newProgress);
    }
  }

  @Override
  public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    Log.w(TAG, "onShowCustomView called");
    // if a view already exists then immediately terminate the new one
    if (this.customView != null && callback != null) {
      callback.onCustomViewHidden();
      return;
    }
    // With no full-screen frame the view is still recorded, but nothing is displayed.
    if (this.fullScreenView != null) {
      this.fullScreenView.setVisibility(View.VISIBLE);
      this.fullScreenView.addView(view);

    }
    this.customView = view;
    this.customViewCallback = callback;
  }

  @Override
  public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
    Log.w(TAG, "onShowCustomView called");
    onShowCustomView(view, callback);
  }

  @Override
  public void onHideCustomView() {
    Log.w(TAG, "onHideCustomView called");
    if (this.customView == null) {
      return;
    }

    // Hides the frame and removes the view; calling the callback lets WebView leave full screen,
    // and clearing customView lets the next onShowCustomView be accepted.
    if (this.fullScreenView != null) {
      this.fullScreenView.setVisibility(View.INVISIBLE);
      this.fullScreenView.removeView(this.customView);
    }

    if (this.customViewCallback != null) {
      this.customViewCallback.onCustomViewHidden();
    }
    this.customView = null;
  }

  @Override
  public void onPermissionRequest(final PermissionRequest request) {
    // Grants every resource the page asks for, with no prompt.
    request.grant(request.getResources());
  }

  @Override
  public boolean onCreateWindow(final WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
    Log.w(TAG, "onCreateWindow called");

    // New WebView handed back to the opener; its client decides where the new window's navigation
    // goes.
    WebView newWebView = new WebView(webView.getContext());
    Log.w(TAG, "onCreateWindow called2");
    newWebView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.w(TAG, "onCreateWindow :: " + url);
        // http and https links open in an external app through ACTION_VIEW and are not loaded
        // here; any other URL returns false and loads in the new WebView.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
          view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          return true;
        } else {
          return false;
        }
      }
    });

    Log.w(TAG, "onCreateWindow called3");
    // The transport in resultMsg carries the new WebView back to the opener, and sendToTarget
    // completes the creation that returning true reports.
    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
    transport.setWebView(newWebView);
    resultMsg.sendToTarget();

    return true;
  }

  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
    // A callback that is still pending gets null first, which ends its earlier request before the
    // new one takes its place.
    if (uploadMessage != null) {
      uploadMessage.onReceiveValue(null);
      uploadMessage = null;
    }

    uploadMessage = filePathCallback;

    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");

    // The chooser wraps the image picker with an empty title and no extra initial intents;
    // returning true promises that filePathCallback will be answered after the activity result.
    Intent[] intentArray = new Intent[0];
    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
    chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
    chooserIntent.putExtra(Intent.EXTRA_TITLE, "");
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
    activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    return true;
  }

  /**
   * Single-Uri counterpart that uses the same image picker and keeps its callback in
   * mUploadMessage.
   */
  protected void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType) {
    mUploadMessage = uploadCallback;
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    activity.startActivityForResult(Intent.createChooser(intent, ""), FILECHOOSER_RESULTCODE);
  }

}
