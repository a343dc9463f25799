/*
 * Decides how an embedded WebView handles each navigation and keeps its on-screen controls in step
 * with page loads. The start and finish callbacks show or hide the progress bar and swap the stop
 * and refresh buttons. They also refresh the back, forward and floating-back buttons, according to
 * EpochWebViewSettings. shouldOverrideUrlLoading turns custom-scheme URLs into listener callbacks,
 * EpochCorePlayer messages or external activity launches, and usually dismisses the EpochWebView
 * singleton. Widgets are captured once in the constructor. The static webMode, set through
 * SetWebMode, is shared by every instance and gates the push-agreement callbacks.
 */
package com.platform.epoch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpochWebViewClient extends WebViewClient {

    private boolean isHaveError = false;
    
    private Activity activity;
    private EpochWebViewSettings webViewSettings;

    private EpochWebView.EpochWebViewListener listener;

    private LinearLayout controlLayout;
    private ImageButton control_back;
    private ImageButton control_forward;
    private ImageButton control_refresh;
    private ImageButton control_stop;
    private Button floatBackButton;
    private FrameLayout webFrame;
    private ProgressBar progressBar;

    private static final String TAG = "EpochWebViewClient";

    /**
     * Static, so a value set through SetWebMode applies to every client instance; only the value 3
     * enables the push-agreement toasts and callbacks.
     */
    private static int webMode;

    /**
     * The layout may be null; every widget field then stays null, and each Set helper below checks
     * its widget for null and changes nothing.
     */
    public EpochWebViewClient(Activity activity, EpochWebViewLayout webViewLayout, EpochWebViewSettings webViewSettings, EpochWebView.EpochWebViewListener listener) {
        super();

        this.activity = activity;
        this.webViewSettings = webViewSettings;
        this.listener = listener;

        if(webViewLayout != null) {
            controlLayout = webViewLayout.GetControlLayOut();
            control_back = webViewLayout.GetControlBackButton();
            control_forward = webViewLayout.GetControlForwardButton();
            control_refresh = webViewLayout.GetControlRefreshButton();
            control_stop = webViewLayout.GetControlStopButton();
            floatBackButton = webViewLayout.GetFloatBackButton();
            webFrame = webViewLayout.GetWebFrame();
            progressBar = webViewLayout.GetProgressBar();
        }
    }

    public static void SetWebMode(int mode) {
        webMode = mode;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        isHaveError = false;

        // On load start, the progress bar is shown and the stop button takes the refresh button's
        // slot; back/forward state is recomputed because history changes as navigation begins.
        SetProgressBar(View.VISIBLE);
        SetControl_FloatingBack(view);
        SetControl_BackAndForward(view);
        SetControl_Stop();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // On finish, the bar is hidden and refresh replaces stop again, mirroring onPageStarted.
        SetProgressBar(View.GONE);
        SetControl_FloatingBack(view);
        SetControl_BackAndForward(view);
        SetControl_Refresh();

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        // A certificate that fails the check is never accepted: the load is cancelled and the
        // user is told why.
        handler.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("이 사이트의 보안 인증서는 신뢰하는 보안 인증서가 아닙니다.");
        builder.setPositiveButton("확인", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checks run in this order and the first match wins: browse list, epoch scheme, winjoy
        // login, the catchLogin URL, intent URLs, livescore, market, uniwebview, then
        // network/javascript URLs, then any other scheme as an intent. Returning true keeps the
        // WebView from loading the URL; the default super call returns false and lets it load.
        Log.d(TAG, "Load URL :: " + url);
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        Uri uri = Uri.parse(url);

        // URLs registered in the browse list are opened in an external browser
        if (!EpochCorePlayer.GetBrowseList().isEmpty()) {
            // Only an exact string match counts. The method returns true even when no browser
            // activity exists, so a listed URL is never loaded inside the WebView.
            for (int i = 0; i < EpochCorePlayer.GetBrowseList().size(); i++) {
                if (url.equals(EpochCorePlayer.GetBrowseList().get(i))) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(browserIntent);
                        Log.i(TAG, "EpochWebViewClient Browse Start Activity");
                        return true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return true;
                    }
                }
            }
        }

        // The scheme is compared ignoring case. The success and push hosts use equalsIgnoreCase,
        // while fail, close and the purchase hosts use case-sensitive contains. An epoch URL whose
        // host matches none of them falls through to the later checks.
        if (uri.getScheme().equalsIgnoreCase("epoch")) {
            if (uri.getHost().equalsIgnoreCase("success")) {
                if(listener != null)
                {
                    listener.onSuccess();
                }
                EpochWebView.getInstance().dissmiss();
                return true;
            }
            else if (uri.getHost().contains("fail")) {
                if(listener != null)
                {
                    listener.onFail();
                }
                EpochWebView.getInstance().dissmiss();
                return true;
            }
            else if(uri.getHost().contains("close")) {
                if(listener != null)
                {
                    listener.onClose();
                }
                EpochWebView.getInstance().dissmiss();
                return true;
            }
            else if(uri.getHost().contains("purchaseSuccess")) {
                String[] orderid = url.split("orderid=");
                if(listener != null)
                {
                    listener.onSuccess("OptString", orderid[1]);
                }
                EpochWebView.getInstance().dissmiss();
                return true;
            }
            else if(uri.getHost().contains("purchasesuccess")){
                String[] orderid = url.split("orderId=");
                if(listener != null)
                {
                    listener.onWebPurchaseSuccess("OptString", orderid[1]);
                }
                EpochWebView.getInstance().dissmiss();
                return true;
            }
            else if (uri.getHost().equalsIgnoreCase("successAll")) {

                // Outside mode 3, the view is still dismissed, but neither the toast nor the
                // listener is triggered.
                if(webMode == 3) {
                    Toast.makeText(EpochCorePlayer.GetCurrentActivity().getApplicationContext(), "게임소식,광고성 정보 수신에 동의하였습니다.", Toast.LENGTH_LONG).show();

                    if(listener != null)
                    {
                        listener.onSuccess("AllPushAgreement", "true");
                    }
                }
                EpochWebView.getInstance().dissmiss();

                return true;
            }
            else if (uri.getHost().equalsIgnoreCase("successPushDay")) {
                if(webMode == 3) {
                    // The toast uses the application context of EpochCorePlayer's current activity
                    // rather than the stored activity.
                    Toast.makeText(EpochCorePlayer.GetCurrentActivity().getApplicationContext(), "게임소식,광고성 정보 수신에 동의하였습니다.", Toast.LENGTH_LONG).show();

                    if(listener != null)
                    {
                        listener.onSuccess("DayPushAgreement", "true");
                    }
                }
                EpochWebView.getInstance().dissmiss();

                return true;
            }
            else if (uri.getHost().equalsIgnoreCase("successPushNight")) {
                if(webMode == 3) {
                    Toast.makeText(EpochCorePlayer.GetCurrentActivity().getApplicationContext(), "야간 푸시 수신에 동의하였습니다.", Toast.LENGTH_LONG).show();

                    if(listener != null)
                    {
                        listener.onSuccess("NightPushAgreement", "true");
                    }
                }
                EpochWebView.getInstance().dissmiss();

                return true;
            }


        }


       //WinJoy 스키마 형식으로 넘어왔을 때
        if(url.startsWith("winjoy://login?"))
        {
            String it = null;
            String at = null;
            String[] win = url.split("\\?");

            String[] sessionArr = win[1].split("&");
            for(int i=0; i<sessionArr.length;i++)
            {
                if(sessionArr[i].contains("at="))
                {
                    at = sessionArr[i].replace("at=","");
                }
                else if(sessionArr[i].contains("it="))
                {
                    it = sessionArr[i].replace("it=","");
                }
            }
            if(listener != null)
            {
                listener.onWinJoyLoginSuccess(it,at);
            }
            EpochWebView.getInstance().dissmiss();
            return true;
        }

        if (url.contains("auth.example/catchLogin")) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Whatever cookies CookieManager holds for this URL at this moment become the result
            // string handed to the listener.
            String cookie = cookieManager.getCookie(url);
            if(listener != null)
            {
                listener.onSuccess("OptString", cookie);
            }
            EpochWebView.getInstance().dissmiss();
            return true;
        }
        
        if (url.startsWith("intent")) {

            // Without the "#Intent;" marker, false is returned and the WebView tries to load the
            // URL itself.
            int idx_intent = url.indexOf("#Intent;");

            if (idx_intent < 0) {
                return false;
            }

            String[] strArr = url.split(";");

            String scheme = null;
            String paramTemp = null;
            String packageName = null;

            for (int i = 0; i < strArr.length; i++) {
                if (strArr[i].contains("scheme")) {
                    scheme = strArr[i].split("=")[1] + ":";
                }
                else if (strArr[i].contains("package")) {
                    packageName = strArr[i].split("=")[1];
                }
            }

            paramTemp = url.substring(7, idx_intent);
            if (scheme != null) {
                paramTemp = scheme + paramTemp;
            }
            try {
                // If no app handles the rebuilt URI, the store details page for the package is
                // opened instead. The method returns true either way, so the intent URL itself is
                // never loaded in the page.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramTemp)));
            } catch (ActivityNotFoundException e) {
                // 설치되지 않음
                if (packageName != null) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException storeMissing) {
                        storeMissing.printStackTrace();
                    }
                }
            }
            return true;

        }

        /*live score webview*/

        if(uri.getScheme().contains("livescore")) {

            // The map holds the query parameters. go and message are always forwarded to
            // EpochCorePlayer.sendMessage, and param is sent as an empty string when the URL has
            // no "param=" text.
            Map<String,String> parms =  getQueryKeyValueMap(uri);

            if(url.contains("param=")) {
                Log.d(TAG,"go Result :: "+parms.get("go")+"message Result :: "+parms.get("message")+"param Result :: "+parms.get("param"));
                EpochCorePlayer.sendMessage(parms.get("go"), parms.get("message"), parms.get("param"));
            } else {
                EpochCorePlayer.sendMessage(parms.get("go"), parms.get("message"), "");
            }
            // The view closes only when closewebview is exactly "y"; otherwise it stays open after
            // the message is sent.
            if(url.contains("closewebview")) {
                if("y".equals(parms.get("closewebview"))) {
                    EpochWebView.getInstance().dissmiss();
                }
            }
            return true;
        }

        // Any scheme containing "market" is handed to an external activity; a missing handler is
        // only logged, and the URL is still consumed.
        if (uri.getScheme().contains("market")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri.toString()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            return true;
        }


        if(uri.getScheme().contains("uniwebview"))
        {
            // Only these two hosts are consumed. Other uniwebview hosts reach the final super
            // call, because the else-if chain below is skipped for this scheme.
            if(uri.getHost().equalsIgnoreCase("reqcompleteuppsurvey"))
            {
                if(listener != null)
                {
                    listener.onSuccess();
                }

                EpochWebView.getInstance().dissmiss();
                return true;
            }
            else if(uri.getHost().equalsIgnoreCase("reqhaltuppsurvey"))
            {
                if(listener != null)
                {
                    listener.onFail();
                }
                EpochWebView.getInstance().dissmiss();
                return true;
            }

        }
        else if (URLUtil.isNetworkUrl(url) || URLUtil.isJavaScriptUrl(url)) {
            // http, https and javascript URLs are loaded inside the WebView by the default
            // handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
        else {
            try {
                // Other schemes are parsed as intent URIs. Adding BROWSABLE and clearing the
                // component and selector limits the launch to activities that accept browsable
                // links, rather than a component named in the URL.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // When nothing handles the intent and it names a package, the store page is
                    // tried. Without a package, execution reaches the final super call and the
                    // WebView attempts the load. A URI that fails to parse returns false.
                    String packageName = intent.getPackage();
                    if (!TextUtils.isEmpty(packageName)) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException storeMissing) {
                            storeMissing.printStackTrace();
                        }
                        return true;
                    }
                }
            } catch (URISyntaxException e) {
                return false;
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Progress is reset to 0 on both show and hide, so each load starts from an empty bar. Nothing
     * changes unless the settings enable the progress bar.
     */
    private void SetProgressBar(int visibility) {
        if(webViewSettings != null) {
            if(webViewSettings.GetUseProgressBar()) {
                if(progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Applies only when the control bar is used. Each button is enabled exactly when the history
     * allows that direction, and is disabled when the view is null. A button hidden by the
     * control-bar settings is left untouched.
     */
    private void SetControl_BackAndForward(WebView view) {
        if (webViewSettings != null) {
            if (webViewSettings.GetUseControlBar()) {
                if (webViewSettings.GetControlBarSettings().GetShowBack() && control_back != null) {
                    // 뒤로 갈수 있을때
                    if (view != null && view.canGoBack()) {
                        control_back.setEnabled(true);
                    } else {
                        control_back.setEnabled(false);
                    }
                }
                if (webViewSettings.GetControlBarSettings().GetShowForward() && control_forward != null) {
                    // 앞으로 갈수있을때
                    if (view != null && view.canGoForward()) {
                        control_forward.setEnabled(true);
                    } else {
                        control_forward.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * The floating back button is managed only when the control bar is off. INVISIBLE hides it but
     * keeps its space in the layout.
     */
    private void SetControl_FloatingBack(WebView view) {
        if(webViewSettings != null) {
            if(!webViewSettings.GetUseControlBar()) {
                if(webViewSettings.GetUseFloatingBack()) {
                    if(floatBackButton == null) {
                        return;
                    }

                    if(view != null && view.canGoBack()) {
                        floatBackButton.setVisibility(View.VISIBLE);
                    } else {
                        floatBackButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Refresh and stop share one slot, so exactly one is visible. Both buttons must exist before
     * either is changed.
     */
    private void SetControl_Refresh() {
        if(webViewSettings != null) {
            if(webViewSettings.GetUseControlBar()) {
                if(webViewSettings.GetControlBarSettings().GetShowRefresh()) {
                    if(control_refresh == null || control_stop == null) {
                        return;
                    }

                    control_refresh.setVisibility(View.VISIBLE);
                    control_stop.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The inverse of SetControl_Refresh, called from onPageStarted while a load is in progress.
     */
    private void SetControl_Stop() {
        if(webViewSettings != null) {
            if(webViewSettings.GetUseControlBar()) {
                if(webViewSettings.GetControlBarSettings().GetShowRefresh()) {
                    if(control_refresh == null || control_stop == null) {
                        return;
                    }

                    control_stop.setVisibility(View.VISIBLE);
                    control_refresh.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    Map<String,String> getQueryKeyValueMap(Uri uri){
        // The whole URI string is passed in, and UrlQuerySanitizer parses the query after '?'. If
        // a key repeats, the later value overwrites the earlier one. Keys absent from the URL give
        // null from get.
        String query = uri.toString();
        Map<String,String> keyValues = new HashMap<String,String>();

        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(query);
        List<UrlQuerySanitizer.ParameterValuePair> paramList = sanitizer.getParameterList();

        int listSize = paramList.size();
        for(int i=0;i<listSize;i++) {
            UrlQuerySanitizer.ParameterValuePair current = paramList.get(i);

            Log.d(TAG,"getQueryKeyValueMap key :: "+current.mParameter+"value :: "+ current.mValue);
            keyValues.put(current.mParameter, current.mValue);
        }
        return keyValues;
    }
}
