/*
 * Wires the views of a web view popup to a WebView and an EpochWebViewSettings. It finds each view
 * in the dialog by its resource name, sets its visibility from the settings, and attaches click
 * behaviour. The constructor stores the references and runs Init only when a dialog is given. Init
 * runs its steps in a fixed order and ends by moving the WebView and the full-screen frame into
 * the dialog's containers. A view that is not found is logged and left null, so the getters can
 * return null. The not-show-today controls save today's date with the dialog's URL through
 * EpochWebView.SaveDate and then close the dialog.
 */
package com.platform.epoch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Make and Manage WebView Layout
 */
public class EpochWebViewLayout {
    /**
     * Every log message also starts with TAG, so the tag text appears both as the log tag and at
     * the front of the message, usually with no space after it.
     */
    private final static String TAG = "EpochWebViewLayout";

    /**
     * The control bar row, set by Init_ControlBar. When it is null, Init_ControlBar_Layout skips
     * all control bar visibility changes.
     */
    private LinearLayout controllerLayout;
    /**
     * The control bar buttons are looked up only when controllerLayout was found, so all six stay
     * null when the row is missing from the layout.
     */
    private ImageButton backPressedButton;
    private ImageButton forwardButton;
    private ImageButton refreshButton;
    private ImageButton stopButton;
    private ImageButton browserButton;
    private ImageButton shareButton;

    /**
     * Set to INVISIBLE during Init. Nothing in this class shows it again; it is handed out through
     * GetProgressBar.
     */
    private ProgressBar progressBar;

    /**
     * The container that the WebView is moved into at index 0 by Init_WebView.
     */
    private FrameLayout webViewBody;
    private Button floatingBackButton;

    /**
     * The not-show-today row. It is INVISIBLE rather than GONE when disabled, so its space in the
     * layout is kept.
     */
    private RelativeLayout notShowToday;
    private CheckBox notShowTodayCheckBox;
    private TextView notShowTodayTextView;

    private LinearLayout titlebarLayout;
    private TextView titleTextView;
    private Button closeButton;

    /**
     * Used for the application context in every view lookup and to start the browser and share
     * intents.
     */
    private Activity activity;
    /**
     * Used only to load the not-show-today label string. When it is null, the label keeps the text
     * from the layout.
     */
    private Context resourceContext;
    /**
     * Every view lookup goes through this dialog. It also supplies the URL saved by not-show-today
     * and is closed by the close and not-show-today controls.
     */
    private EpochWebViewDialog dialog;
    private WebView webView;
    /**
     * Moved into the epoch_webview frame at the end of Init_WebView.
     */
    private FrameLayout fullScreenView;

    /**
     * May be null. Each step handles null in its own way: the close button is shown, the title bar
     * and the not-show-today row are hidden, and the floating back button and the control bar keep
     * their layout visibility.
     */
    private EpochWebViewSettings configuration;
    private View errorView;

    /**
     * With a null dialog nothing is looked up. Every view getter then returns null, except
     * GetFullScreen, which returns the frame passed in here.
     */
    public EpochWebViewLayout(Activity activity, Context resourceContext, EpochWebViewDialog dialog, WebView wv, FrameLayout fullscreen,
                              EpochWebViewSettings configuration) {
        this.activity = activity;
        this.resourceContext = resourceContext;
        this.dialog = dialog;
        this.webView = wv;
        this.configuration = configuration;
        this.fullScreenView = fullscreen;
        if (dialog != null) Init();
    }

    /**
     * Null until Init has run, or if the layout has no epoch_webview_body.
     */
    public FrameLayout GetWebFrame() {
        return webViewBody;
    }

    public ProgressBar GetProgressBar() {
        return progressBar;
    }

    public LinearLayout GetControlLayOut() {
        return controllerLayout;
    }
    public ImageButton GetControlBackButton() { return backPressedButton; }
    public ImageButton GetControlForwardButton() { return forwardButton; }
    public ImageButton GetControlRefreshButton() { return refreshButton; }
    public ImageButton GetControlStopButton() { return stopButton; }
    public Button GetFloatBackButton() {
        return floatingBackButton;
    }

    public FrameLayout GetFullScreen() {
        return fullScreenView;
    }

    /**
     * Init_ControlBar_Layout must come after Init_ControlBar because it only changes the button
     * fields that Init_ControlBar filled in. The WebView is reparented last.
     */
    public void Init() {
        Init_CloseButton();
        Init_TitleBar();
        Init_FloatBackButton();
        Init_NotShowToday();
        Init_ControlBar();
        Init_ControlBar_Layout();
        Init_ProgressBar();
        Init_WebView();
    }

    /// <summary>
    /// Initialize Close Button
    /// </summary>
    private void Init_CloseButton() {
        // If the layout lacks this view, the method returns early and the close button gets no
        // listener.
        closeButton = dialog.findViewById(
                EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_close"));
        if (closeButton == null) {
            Log.e(TAG, TAG + "webView_CloseButton not found");
            return;
        }
        // Without settings the close button shows, as with the builder's defaults, so the popup
        // can still be closed.
        if (configuration == null || configuration.GetShowClose()) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.close();
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /// <summary>
    /// Initialize TitleBar
    /// </summary>
    private void Init_TitleBar() {
        // If the bar or its text view is missing, the method returns before setting visibility, so
        // the bar keeps whatever visibility the layout gives it.
        titlebarLayout = dialog.findViewById(
                EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_title"));
        if (titlebarLayout == null) {
            Log.e(TAG, TAG + "webView_TitleBar not found");
            return;
        }
        titleTextView = dialog.findViewById(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_title_text"));
        if (titleTextView == null) {
            Log.e(TAG, TAG + "webView_TitleBar Text not found");
            return;
        }
        // Unlike the close button, the title bar is hidden when there are no settings. The text
        // comes from GetTitle, which is "Epoch_CommonWebView" unless the builder's SetTitle
        // changed it.
        if (configuration != null && configuration.GetShowTitle()) {
            titlebarLayout.setVisibility(View.VISIBLE);
            titleTextView.setText(configuration.GetTitle());
        } else {
            titlebarLayout.setVisibility(View.GONE);
        }
    }

    /// <summary>
    /// Initialize Floating Back Button
    /// </summary>
    private void Init_FloatBackButton() {
        floatingBackButton = dialog.findViewById(
                EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_btn_back"));
        if (floatingBackButton == null) {
            Log.e(TAG, TAG + "webView_Floting Back Button not found");
        } else {
            floatingBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no back history the tap does nothing.
                    if (webView != null)
                        if (webView.canGoBack()) webView.goBack();
                }
            });
        }

        // Without dim and with the not-show-today row, the floating button is raised by 16. The
        // value goes straight into bottomMargin, so it is in pixels. The cast requires the
        // button's parent to be a LinearLayout. Without the button this is skipped.
        if (configuration != null && floatingBackButton != null) {
            if (!configuration.GetShowDim()) {
                if (configuration.GetNotShowToday()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) floatingBackButton.getLayoutParams();
                    layoutParams.bottomMargin = 16;
                    floatingBackButton.setLayoutParams(layoutParams);
                }
            }
            // Visibility is decided once, here, from canGoBack at init time. Nothing in this class
            // changes it later as the history changes. For example, a WebView with no history gets
            // INVISIBLE even when floating back is enabled.
            if (configuration.GetUseFloatingBack() && webView != null && webView.canGoBack()) {
                Log.i(TAG, TAG + "Init_FloatBackButton  Visible");
                floatingBackButton.setVisibility(View.VISIBLE);
            } else {
                floatingBackButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /// <summary>
    /// Initialize NotShowToday Layout
    /// </summary>
    private void Init_NotShowToday() {
        // The row, the checkbox and the label are each looked up separately, so a missing row does
        // not stop the checkbox and label from being wired.
        notShowToday = dialog.findViewById(
                EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_notshowtoday"));
        Log.d(TAG, TAG + " Init_NotShowToday :: " + (notShowToday != null) + ", configuration :: " + (configuration != null) + ", GetNotShowToday :: " + (configuration != null && configuration.GetNotShowToday()));
        if (notShowToday == null) {
            Log.e(TAG, TAG + "webView_NotShowToday not found");
        } else {
            // The row is visible only when settings exist and enable it.
            if (configuration != null &&  configuration.GetNotShowToday()) {
                Log.i(TAG, TAG + " Init_NotShowToday :: Visible");
                notShowToday.setVisibility(View.VISIBLE);
            } else {
                notShowToday.setVisibility(View.INVISIBLE);
            }
        }
        // Tapping the checkbox saves at once and closes the dialog. Its checked state is never
        // read.
        notShowTodayCheckBox = dialog.findViewById(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_checkBox"));
        if (notShowTodayCheckBox == null) {
            Log.e(TAG, TAG + "webView_NotShowToday CheckBox not found");
        } else {
            notShowTodayCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no URL nothing is saved and the dialog stays open.
                    if (TextUtils.isEmpty(dialog.GetURL())) {
                        Log.e(TAG, TAG + "Cant Get URL");
                        return;
                    }
                    Log.i(TAG, TAG + "NotShowToday Clicked");
                    // The date is formatted as eight digits, year then month then day, in the
                    // device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String currentDate = sdf.format(new Date());
                    // If a put throws, the stack trace is printed and the partly filled object is
                    // still saved.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("date", currentDate);
                        jsonObject.put("url", dialog.GetURL());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The record is saved before the dialog is closed.
                    EpochWebView.SaveDate(activity.getApplicationContext(), jsonObject);
                    dialog.close();
                }
            });
        }
        notShowTodayTextView = dialog.findViewById(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_notshow_text"));
        if (notShowTodayTextView == null) {
            Log.e(TAG, TAG + "webView_NotShowToday TextView not found");
        } else {
            try {
                // The label text is replaced only when resourceContext exists and the string is
                // non-empty. If the lookup throws Resources.NotFoundException, the layout text
                // stays.
                if (resourceContext != null) {
                    String rawText = resourceContext.getString(EpochCorePlayer.getResourceId(resourceContext, "string", "epoch_webview_not_show_today"));
                    if (!TextUtils.isEmpty(rawText)) {
                        notShowTodayTextView.setText(rawText);
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // Tapping the label runs the same steps as tapping the checkbox.
            notShowTodayTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(dialog.GetURL())) {
                        Log.e(TAG, TAG + "Cant Get URL");
                        return;
                    }
                    Log.i(TAG, TAG + "NotShowToday Clicked");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String currentDate = sdf.format(new Date());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("date", currentDate);
                        jsonObject.put("url", dialog.GetURL());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EpochWebView.SaveDate(activity.getApplicationContext(), jsonObject);
                    dialog.close();
                }
            });
        }
    }

    /// <summary>
    /// Initialize Control Bar
    /// </summary>
    private void Init_ControlBar() {
        // The buttons below are looked up only inside the else branch, so they are wired only when
        // the row itself exists.
        controllerLayout = dialog.findViewById(
                EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_controller"));
        if (controllerLayout == null) {
            Log.e(TAG, TAG + "webView_controllerLayout not found");
        } else {
            backPressedButton = dialog.findViewById(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_backbuttons"));
            if (backPressedButton == null) Log.e(TAG, TAG + "webView_controllerLayout backPressedButton not found");
            else {
                backPressedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the floating back button, this does nothing when there is no back
                        // history.
                        if (webView != null)
                            if (webView.canGoBack()) webView.goBack();
                    }
                });
            }
            forwardButton = dialog.findViewById(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_forwardbuttons"));
            if (forwardButton == null) Log.e(TAG, TAG + "webView_controllerLayout forwardButton not found");
            else {
                forwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView != null)
                            if (webView.canGoForward()) webView.goForward();
                    }
                });
            }
            refreshButton = dialog.findViewById(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_refresh"));
            if (refreshButton == null) Log.e(TAG, TAG + "webView_controllerLayout refreshButton not found");
            else {
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView != null) {
                            // After reloading, refresh is hidden and stop is shown; the stop
                            // button's handler swaps them back. This class does not swap them when
                            // a load finishes.
                            webView.reload();
                            if (refreshButton != null) refreshButton.setVisibility(View.INVISIBLE);
                            if (stopButton != null) stopButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            stopButton = dialog.findViewById(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_stopbuttons"));
            if (stopButton == null) Log.e(TAG, TAG + "webView_controllerLayout stopButton not found");
            else {
                stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView != null) {
                            webView.stopLoading();
                            if (stopButton != null) stopButton.setVisibility(View.INVISIBLE);
                            if (refreshButton != null) refreshButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            browserButton = dialog.findViewById(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_browserbuttons"));
            if (browserButton == null) Log.e(TAG, TAG + "webView_controllerLayout browserButton not found");
            else {
                browserButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView != null) {
                            // The URL is the page the WebView is showing now, not dialog.GetURL,
                            // so it follows any navigation. An empty or null URL makes the tap do
                            // nothing.
                            String currentURL = webView.getUrl();
                            if (TextUtils.isEmpty(currentURL)) return;
                            try {
                                // If no app handles the VIEW intent, the exception's stack trace
                                // is printed and nothing else happens.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentURL));
                                activity.startActivity(intent);
                                Log.i(TAG, TAG + " Browse Start Activity");
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            shareButton = dialog.findViewById(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_sharebuttons"));
            if (shareButton == null) Log.e(TAG, TAG + "webView_controllerLayout shareButton not found");
            else {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView != null) {
                            String currentURL = webView.getUrl();
                            if (TextUtils.isEmpty(currentURL)) return;
                            try {
                                // The URL is sent as plain text, and the intent is started
                                // directly without a chooser.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, currentURL);
                                intent.setType("text/plain");
                                activity.startActivity(intent);
                                Log.i(TAG, TAG + " Share Start Activity");
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /// <summary>
    /// Control Bar Layout
    /// </summary>
    private void Init_ControlBar_Layout() {
        // This changes only the views that Init_ControlBar found; a missing one is skipped.
        // Hidden buttons are INVISIBLE, so the remaining buttons keep their slots.
        if (configuration != null && controllerLayout != null) {
            // The stop button is not configured in this method, so it keeps its layout visibility.
            // When the bar is disabled, the whole row becomes INVISIBLE.
            if (configuration.GetUseControlBar()) {
                controllerLayout.setVisibility(View.VISIBLE);

                // back
                if (backPressedButton != null) {
                    if (configuration.GetControlBarSettings().GetShowBack()) {
                        backPressedButton.setVisibility(View.VISIBLE);
                    } else {
                        backPressedButton.setVisibility(View.INVISIBLE);
                    }
                }
                    
                // forward
                if (forwardButton != null) {
                    if (configuration.GetControlBarSettings().GetShowForward()) {
                        forwardButton.setVisibility(View.VISIBLE);
                    } else {
                        forwardButton.setVisibility(View.INVISIBLE);
                    }
                }

                // refresh
                if (refreshButton != null) {
                    if (configuration.GetControlBarSettings().GetShowRefresh()) {
                        refreshButton.setVisibility(View.VISIBLE);
                    } else {
                        refreshButton.setVisibility(View.INVISIBLE);
                    }
                }

                // browser
                if (browserButton != null) {
                    if (configuration.GetControlBarSettings().GetShowBrowser()) {
                        browserButton.setVisibility(View.VISIBLE);
                    } else {
                        browserButton.setVisibility(View.INVISIBLE);
                    }
                }

                // share
                if (shareButton != null) {
                    if (configuration.GetControlBarSettings().GetShowShare()) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                controllerLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /// <summary>
    /// Initialize Progressbar
    /// </summary>
    private void Init_ProgressBar() {
        // If this view is missing, GetProgressBar returns null.
        progressBar = dialog.findViewById(
                EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_progressbar"));
        if (progressBar == null) {
            Log.e(TAG, TAG + "webView_controllerLayout progressBar not found");
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /// <summary>
    /// Initialize View
    /// </summary>
    private void Init_WebView() {
        // webView parent
        webViewBody = dialog.findViewById(
                EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview_body"));
        // When the body is missing, neither the WebView nor the full-screen frame is attached,
        // because the frame lookup happens only inside the else branch.
        if (webViewBody == null) {
            Log.w(TAG, "webView_controllerLayout webVieBody  not found");
        } else {
            if (webView != null) {
                // Change WebView Parent
                if (webView.getParent() != null) {
                    ((FrameLayout) webView.getParent()).removeView(webView);
                }
                // Index 0 places the WebView beneath the body's other children, since later
                // children are drawn on top.
                webViewBody.addView(webView, 0);
            }

            // WebView Frame Layout
            FrameLayout frame = dialog.findViewById(
                    EpochCorePlayer.getResourceId(activity.getApplicationContext(), "id", "epoch_webview"));
            // Without this frame, fullScreenView stays in its current parent.
            if (frame == null) {
                Log.w(TAG, "webView_controllerLayout frame  not found");
            } else
                if (fullScreenView != null) {
                    // Change View Parent
                    if (fullScreenView.getParent() != null) {
                        ((FrameLayout) fullScreenView.getParent()).removeView(fullScreenView);
                    }
                    // The frame is added as the last child, so it is drawn above the frame's other
                    // children.
                    frame.addView(fullScreenView);
                }
        }
    }
}
