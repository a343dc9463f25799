/*
 * Opens and closes an in-app web view from static entry points and reports what happens in it back
 * to the caller as callback messages. Each show method reads display flags from a JSON string on
 * the calling thread, then posts a Runnable to the current activity's UI thread, which builds an
 * EpochWebViewSettings and calls EpochWebView. A callBackNum of 0 opens the page without a
 * listener. Any other value attaches a listener that turns each web view event into an
 * EpochCallBackMessage tagged with that number, a WebViewState code and a WebLocation, and hands
 * it to EpochCorePlayer.sendMessage. Mode-based pages get their URL from GetWebiVewModeURL, or
 * from the supplied promotion URL.
 */
package com.platform.epoch;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so no instance state is shared. All work goes through
 * EpochCorePlayer.GetCurrentActivity() and the static EpochWebView API rather than through this
 * activity object.
 */
public class EpochWebViewUnity extends EpochCorePlayerActivity
{
    /**
     * Log tag for the URL and settings dumps written by the URL-based show methods.
     */
    private static final String TAG = "EpochWebViewUnity";
    /**
     * Page kinds for the mode-based ShowWebView. Callers pass them as integers that FromInteger
     * decodes. Adding a constant also needs a case there and one in GetWebiVewModeURL, or it
     * decodes to None and resolves to a null URL.
     */
    public enum WebViewMode
    {
        Notice, // 공지사항
        Coupon, // 쿠폰
        Certification, // 본인 인증
        TermsInfo, // 약관 정책
        Promotion, // 프로모션
        SetLimitLose, // 손실한도금액설정
        LimitLose, //손실한도
        UPPTest, //UPP 테스트
        Customerservice, // 고객센터
        UPPInfo, // UPP 안내
        CustomerInquiry, //고객문의 
        GameGuide, // 게임가이드

        /**
         * Sentinel for any unknown index. It has no URL of its own, and in the mode-based
         * ShowWebView it takes the fallback settings branch.
         */
        None,
        ;

        /**
         * Decodes with an explicit switch rather than by ordinal, so reordering the constants does
         * not change which integer means which page. Indices 0 through 11 follow declaration
         * order, so 4 gives Promotion and 11 gives GameGuide.
         */
        public static WebViewMode FromInteger(int value)
        {
            switch(value)
            {
                case 0:
                    return Notice;
                case 1:
                    return Coupon;
                case 2:
                    return Certification;
                case 3:
                    return TermsInfo;
                case 4:
                    return Promotion;
                case 5:
                    return SetLimitLose;
                case 6:
                    return LimitLose;
                case 7:
                    return UPPTest;
                case 8:
                    return Customerservice;
                case 9:
                    return UPPInfo;
                case 10:
                    return CustomerInquiry;
                case 11:
                    return GameGuide;
            }

            // Any value outside 0 to 11 lands here, for example 12 or -1, and becomes None instead
            // of throwing.
            return None;
        }
    }



    /**
     * Pass-through to EpochWebView. Unlike the other entry points it does not hop to the UI
     * thread, so it runs on the caller's thread.
     */
    public static void SetLanguage(String language)
    {
        EpochWebView.SetLanguage(language);
    }

    /**
     * Simplest entry point: a URL and a callback id only, with no settings object. It uses the
     * two-argument EpochWebView.ShowWebView, so any display defaults come from EpochWebView. url
     * and callBackNum are final because the anonymous Runnable and listener capture them.
     */
    public static void ShowWebView(final String url, final int callBackNum)
    {
        // A callBackNum of 0 means the caller wants no events. Any other value, negative included,
        // gets a listener.
        if( callBackNum == 0 )
        {
            // runOnUiThread runs the Runnable at once if already on the UI thread and otherwise
            // posts it. The view is therefore created on the UI thread whatever thread calls in.
            EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // A null listener means events from this page produce no messages.
                    EpochWebView.ShowWebView(url, null);
                }
            });
        }
        else
        {
            EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Each listener method builds a fresh message carrying the captured
                    // callBackNum, so the receiver can match every event to this request.
                    // WebLocation is always Web here except for the login event.
                    EpochWebView.ShowWebView(url, new EpochWebView.EpochWebViewListener()
                    {
                        // State 0: the page opened.
                        public void onOpen()
                        {
                            EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                            Msg.AddMessageData("WebViewState", "0");
                            Msg.AddMessageData("WebLocation", "Web");
                            EpochCorePlayer.sendMessage(Msg);
                        }

                        // State 1: the view closed. This is usually the last message a caller sees
                        // for this callBackNum.
                        public void onClose()
                        {
                            EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                            Msg.AddMessageData("WebViewState", "1");
                            Msg.AddMessageData("WebLocation", "Web");
                            EpochCorePlayer.sendMessage(Msg);
                        }

                        // State 2: loading or the page reported failure.
                        public void onFail()
                        {
                            EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                            Msg.AddMessageData("WebViewState", "2");
                            Msg.AddMessageData("WebLocation", "Web");
                            EpochCorePlayer.sendMessage(Msg);
                        }

                        // State 3: success with no payload.
                        public void onSuccess()
                        {
                            EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                            Msg.AddMessageData("WebViewState", "3");
                            Msg.AddMessageData("WebLocation", "Web");
                            EpochCorePlayer.sendMessage(Msg);
                        }

                        // Same state 3 as the plain success, with one more entry whose key and
                        // value come straight from the listener's caller. It is added after
                        // WebViewState and WebLocation.
                        public void onSuccess(String key, String value)
                        {
                            EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                            Msg.AddMessageData("WebViewState", "3");
                            Msg.AddMessageData("WebLocation", "Web");
                            Msg.AddMessageData(key,value);
                            EpochCorePlayer.sendMessage(Msg);
                        }

                        // State 4 separates a purchase made inside the page from a general success
                        // (3).
                        public void onWebPurchaseSuccess()
                        {
                            EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                            Msg.AddMessageData("WebViewState", "4");
                            Msg.AddMessageData("WebLocation", "Web");
                            EpochCorePlayer.sendMessage(Msg);
                        }

                        // State 4 with one extra key/value entry passed through unchanged.
                        public void onWebPurchaseSuccess(String key, String value)
                        {
                            EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                            Msg.AddMessageData("WebViewState", "4");
                            Msg.AddMessageData("WebLocation", "Web");
                            Msg.AddMessageData(key, value);
                            EpochCorePlayer.sendMessage(Msg);
                        }

                        // State 5: purchase failure, with no extra data.
                        public void onWebPurchaseFail()
                        {
                            EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                            Msg.AddMessageData("WebViewState", "5");
                            Msg.AddMessageData("WebLocation", "Web");
                            EpochCorePlayer.sendMessage(Msg);
                        }

                        // State 8 overrides WebLocation with WinJoyLogin, whichever page is
                        // showing. It forwards both tokens under the keys IDToken and AccessToken,
                        // so the receiver gets them in plain message data.
                        @Override
                        public void onWinJoyLoginSuccess(String idToken, String accessToken)
                        {
                            EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                            Msg.AddMessageData("WebViewState", "8");
                            Msg.AddMessageData("WebLocation", "WinJoyLogin");
                            Msg.AddMessageData("IDToken", idToken);
                            Msg.AddMessageData("AccessToken", accessToken);
                            EpochCorePlayer.sendMessage(Msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Variant that takes display flags as JSON. It also routes URLs containing the login path (and
     * neither livescore nor scoretoday) to fixed settings in which only the dim flag is honoured.
     * That check happens only when a callback id is given. With callBackNum 0, login URLs still
     * use the JSON flags.
     */
    public static void ShowWebView(final String url, String settingJsonData, final int callBackNum)
    {
        Log.d(TAG, "URL :: " + url);

        // Starts as null only so that both the try and the catch assign it before use.
        JSONObject settingJsonObject = null;

        try {
            // A JSONException is caught and replaced with an empty object. Malformed input such as
            // "{bad" therefore opens the page with every flag false instead of aborting.
            settingJsonObject = new JSONObject(settingJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            // Fall back to default settings when the JSON cannot be parsed
            settingJsonObject = new JSONObject();
        }

        // optBoolean returns false for a missing key. For {"SetShowDim":true} only showDim is true
        // and the other five flags are false. The flags are read here on the calling thread and
        // captured as finals by the Runnable below.
        final boolean showDim = settingJsonObject.optBoolean("SetShowDim");
        final boolean showControlPanel = settingJsonObject.optBoolean("SetShowControlPanel");
        final boolean showNotToday = settingJsonObject.optBoolean("SetNotShowToday");
        final boolean showFloatingBack = settingJsonObject.optBoolean("SetFloatingBack");
        // The JSON key SetShowTitleBar feeds the builder's SetShowTitle, so key and builder names
        // differ.
        final boolean showTitleBar = settingJsonObject.optBoolean("SetShowTitleBar");
		// The JSON key is SetClose, but it drives SetShowClose. Renaming either side silently
		// drops the setting, because a missing key reads as false.
		final boolean showClose = settingJsonObject.optBoolean("SetClose");

        if( callBackNum == 0 )
        {
            EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
					// The settings are built inside the Runnable, so the builder runs on the UI
					// thread. The title is always the fixed common title, and all six JSON flags
					// are applied.
					final EpochWebViewSettings webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                  .SetTitle("Epoch_CommonWebView")
                  .SetShowTitle(showTitleBar)
                  .SetShowDim(showDim)
                  .SetFloatingBack(showFloatingBack)
                  .SetShowControlPanel(showControlPanel)
                  .SetNotShowToday(showNotToday)
                  .SetShowClose(showClose)
				  .Build();
                    // Three-argument overload with a null listener: the page gets the caller's
                    // settings but sends no messages.
                    EpochWebView.ShowWebView(url, webViewSettings, null);
                }
            });
        }
        else
        {
            EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // All three conditions must hold: the URL contains the login path and contains
                    // neither livescore nor scoretoday. For example, a URL with
                    // game-portal.example/Login?next=livescore fails the second test and takes the
                    // general branch with the JSON flags.
                    if((url.contains("game-portal.example/Login")) && (url.contains("livescore") == false) && (url.contains("scoretoday") == false))
                    {
                        // Login-page settings ignore the JSON except showDim. Title bar, floating
                        // back, control panel and not-today are forced off, and SetShowClose is
                        // never called, so the close button keeps the builder's default.
                        final EpochWebViewSettings eSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("UPP 테스트")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();

                        // Dumps the built settings through the getters, so the log shows what the
                        // builder produced rather than the raw JSON.
                        Log.d(TAG, "EpochWebViewUnity" + "eSettings " + "fullScreen : " + eSettings.GetShowDim() +
                                "showControlPanel : " + eSettings.GetUseControlBar() + "showFloatingBack :: " + eSettings.GetUseFloatingBack() + "showNotToday :: " + eSettings.GetNotShowToday() + "showClose" + eSettings.GetShowClose());

                        // This listener matches the one in the simple ShowWebView. The login
                        // branch changes only the settings, not the messages sent.
                        EpochWebView.ShowWebView(url, eSettings, new EpochWebView.EpochWebViewListener()
                        {
                            // State 0, location Web, same id as any other event from this page.
                            public void onOpen()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "0");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 1 on close.
                            public void onClose()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "1");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 2 on failure.
                            public void onFail()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "2");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 3 without payload.
                            public void onSuccess()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 3 plus one caller-supplied entry.
                            public void onSuccess(String key, String value)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", "Web");
                                Msg.AddMessageData(key,value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 4 without payload.
                            public void onWebPurchaseSuccess()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 4 plus one caller-supplied entry.
                            public void onWebPurchaseSuccess(String key, String value)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", "Web");
                                Msg.AddMessageData(key,value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 5 on purchase failure.
                            public void onWebPurchaseFail()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "5");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // Login success is reported as state 8 under WinJoyLogin, even on this
                            // page, which is itself selected as a login URL.
                            @Override
                            public void onWinJoyLoginSuccess(String idToken, String accessToken)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "8");
                                Msg.AddMessageData("WebLocation", "WinJoyLogin");
                                Msg.AddMessageData("IDToken", idToken);
                                Msg.AddMessageData("AccessToken", accessToken);
                                EpochCorePlayer.sendMessage(Msg);
                            }
                        });
                    }
                    else
                    {
                        // General branch: the same settings as the callBackNum 0 path, including
                        // showClose, but with a listener attached.
                        final EpochWebViewSettings webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("Epoch_CommonWebView")
                                .SetShowTitle(showTitleBar)
                                .SetShowDim(showDim)
                                .SetFloatingBack(showFloatingBack)
                                .SetShowControlPanel(showControlPanel)
                                .SetNotShowToday(showNotToday)
                                .SetShowClose(showClose)
                                .Build();

                        // The nw marker in the log line tells this branch apart from the login
                        // branch when reading logs.
                        Log.d(TAG, "EpochWebViewUnity" + " nw" + " eSettings " + "fullScreen : " + webViewSettings.GetShowDim() +
                                "showControlPanel : " + webViewSettings.GetUseControlBar() + "showFloatingBack :: " + webViewSettings.GetUseFloatingBack() + "showNotToday :: " + webViewSettings.GetNotShowToday() + "showClose" + webViewSettings.GetShowClose());
                        // Listener for the general branch. Its messages are the same as in the
                        // login branch, so a receiver cannot tell from the messages which settings
                        // were used.
                        EpochWebView.ShowWebView(url, webViewSettings, new EpochWebView.EpochWebViewListener()
                        {
                            // State 0 on open.
                            public void onOpen()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "0");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 1 on close.
                            public void onClose()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "1");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 2 on failure.
                            public void onFail()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "2");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 3 without payload.
                            public void onSuccess()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 3 with one extra entry.
                            public void onSuccess(String key, String value)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", "Web");
                                Msg.AddMessageData(key,value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 4 without payload.
                            public void onWebPurchaseSuccess()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 4 with one extra entry.
                            public void onWebPurchaseSuccess(String key, String value)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", "Web");
                                Msg.AddMessageData(key,value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 5 on purchase failure.
                            public void onWebPurchaseFail()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "5");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 8 with both tokens, and WebLocation forced to WinJoyLogin.
                            @Override
                            public void onWinJoyLoginSuccess(String idToken, String accessToken)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "8");
                                Msg.AddMessageData("WebLocation", "WinJoyLogin");
                                Msg.AddMessageData("IDToken", idToken);
                                Msg.AddMessageData("AccessToken", accessToken);
                                EpochCorePlayer.sendMessage(Msg);
                            }
                        });
                    }
                }
            });
        }
    }
	
    /**
     * Mode-based entry point. The page is chosen by index rather than URL, the title is per mode,
     * and WebLocation in most messages is the mode's name. promotionURL is used only when the
     * index decodes to Promotion (4) and is ignored for every other mode.
     */
    public static void ShowWebView(final int modeIndex, String settingJsonData, final int callBackNum, final String promotionURL)
    {
        // Decoded once on the calling thread and captured as final. The branches below and every
        // listener message read this same value.
        final WebViewMode mode = WebViewMode.FromInteger(modeIndex);
        // Receives the raw index, not the decoded mode, and runs before the UI work is posted. An
        // out-of-range 12 is passed through as 12 while mode becomes None.
        EpochWebViewClient.SetWebMode(modeIndex);
        JSONObject settingJsonObject = null;

        try {
            // Same fallback as the URL variants: unparsable JSON becomes an empty object, so every
            // flag below is false.
            settingJsonObject = new JSONObject(settingJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            // Fall back to default settings when the JSON cannot be parsed
            settingJsonObject = new JSONObject();
        }

        // showDim is the only flag every branch below uses. showNotToday affects only four modes,
        // and showTitleBar affects only the None fallback.
        final boolean showDim = settingJsonObject.optBoolean("SetShowDim");
        final boolean showControlPanel = settingJsonObject.optBoolean("SetShowControlPanel");
        final boolean showNotToday = settingJsonObject.optBoolean("SetNotShowToday");
        final boolean showFloatingBack = settingJsonObject.optBoolean("SetFloatingBack");
        final boolean showTitleBar = settingJsonObject.optBoolean("SetShowTitleBar");

        // With no callback id the JSON settings are ignored. The page opens with no settings
        // object and no listener, so nothing is reported back. Promotion opens promotionURL here
        // too.
        if( callBackNum == 0)
        {
            EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Promotion uses the caller's URL. Every other mode goes through
                    // GetWebiVewModeURL, which returns null for None, so an unknown index reaches
                    // EpochWebView with a null URL.
                    EpochWebView.ShowWebView(mode == WebViewMode.Promotion ? promotionURL : GetWebiVewModeURL(mode), null);
                }
            });

        }

        else
        {
            EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Left unassigned on purpose. Java's definite-assignment check then forces
                    // every branch of the chain below to assign it, including any branch added
                    // later.
                    EpochWebViewSettings webViewSettings;
                    // An if/else chain over the mode. Each named mode gets a fixed title with the
                    // title bar hidden, floating back and control panel off, and the dim flag
                    // taken from JSON.
                    if(mode == WebViewMode.Certification)
                    {
                        // Certification, like Coupon, Notice, Promotion and the loss-limit and UPP
                        // test modes, forces not-today off regardless of the JSON.
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("본인인증")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();
                    }

                    else if(mode == WebViewMode.Coupon)
                    {
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("쿠폰")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();
                    }

                    else if(mode == WebViewMode.Notice)
                    {
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("공지")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();
                    }

                    else if(mode == WebViewMode.TermsInfo)
                    {
                        // TermsInfo is the only mode that sets SetShowClose(false) explicitly. The
                        // other modes leave the close button at the builder's default.
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("이용약관")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .SetShowClose(false)
                                .Build();
                    }

                    else if(mode == WebViewMode.Promotion)
                    {
                        // Promotion settings are chosen here, but the URL is swapped for
                        // promotionURL further down.
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("프로모션")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();
                    }

                    else if(mode == WebViewMode.SetLimitLose)
                    {
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("손실한도 설정")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();
                    }

                    else if(mode == WebViewMode.LimitLose)
                    {
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("손실한도")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();
                    }

                    else if(mode == WebViewMode.UPPTest)
                    {
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("UPP 테스트")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();
                    }
                    else if(mode == WebViewMode.Customerservice)
                    {
                        // Customerservice, UPPInfo, CustomerInquiry and GameGuide are the modes
                        // that honour the JSON SetNotShowToday flag. The earlier modes always pass
                        // false.
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("고객센터")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(showNotToday)
                                .Build();
                    }
                    else if(mode == WebViewMode.UPPInfo)
                    {
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("UPP 안내")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(showNotToday)
                                .Build();
                    }
                    else if(mode == WebViewMode.CustomerInquiry)
                    {
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("고객문의")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(showNotToday)
                                .Build();
                    }
                    else if(mode == WebViewMode.GameGuide)
                    {
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("게임가이드")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(showNotToday)
                                .Build();
                    }
                    else
                    {
                        // Reached only for None. No title is set, and the title bar follows
                        // SetShowTitleBar from the JSON, the only place that flag is used in this
                        // method.
                        webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetShowTitle(showTitleBar)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();
                    }

                    // Same promotionURL-or-mode-URL choice as the no-callback path, split into two
                    // calls because each needs its own listener.
                    if(mode == WebViewMode.Promotion)
                    {
                        EpochWebView.ShowWebView(promotionURL, webViewSettings, new EpochWebView.EpochWebViewListener()
                        {
                            public void onOpen()
                            {
                                // Every message here carries mode.toString(), the enum constant's
                                // name, which is always Promotion in this branch.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "0");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onClose()
                            {
                                // State 1 on close, location Promotion.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "1");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onFail()
                            {
                                // State 2 on failure.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "2");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onSuccess()
                            {
                                // State 3 without payload.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onSuccess(String key, String value)
                            {
                                // State 3 with one extra entry.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                Msg.AddMessageData(key, value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onWebPurchaseSuccess()
                            {
                                // State 4 without payload.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onWebPurchaseSuccess(String key, String value)
                            {
                                // State 4 with one extra entry.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                Msg.AddMessageData(key,value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onWebPurchaseFail()
                            {
                                // State 5 on purchase failure.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "5");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            @Override
                            public void onWinJoyLoginSuccess(String idToken, String accessToken)
                            {
                                // Unlike the other events in this listener, login success ignores
                                // the mode and reports WinJoyLogin as the location.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "8");
                                Msg.AddMessageData("WebLocation", "WinJoyLogin");
                                Msg.AddMessageData("IDToken", idToken);
                                Msg.AddMessageData("AccessToken", accessToken);
                                EpochCorePlayer.sendMessage(Msg);
                            }
                        });
                    }
                    else
                    {
                        // URL comes from GetWebiVewModeURL. For None that is null.
                        EpochWebView.ShowWebView(GetWebiVewModeURL(mode), webViewSettings, new EpochWebView.EpochWebViewListener()
                        {
                            public void onOpen()
                            {
                                // The location is the constant's name, for example Coupon for
                                // index 1 or None for an out-of-range index. Receivers can tell
                                // modes apart only by this string.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "0");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onClose()
                            {
                                // State 1 on close.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "1");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onFail()
                            {
                                // State 2 on failure.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "2");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onSuccess()
                            {
                                // State 3 without payload.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onSuccess(String key, String value)
                            {
                                // State 3 with one extra entry.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                Msg.AddMessageData(key, value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onWebPurchaseSuccess()
                            {
                                // State 4 without payload.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onWebPurchaseSuccess(String key, String value)
                            {
                                // State 4 with one extra entry.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                Msg.AddMessageData(key, value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            public void onWebPurchaseFail()
                            {
                                // State 5 on purchase failure.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "5");
                                Msg.AddMessageData("WebLocation", mode.toString());
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            @Override
                            public void onWinJoyLoginSuccess(String idToken, String accessToken)
                            {
                                // State 8 with both tokens under WinJoyLogin, regardless of mode.
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "8");
                                Msg.AddMessageData("WebLocation", "WinJoyLogin");
                                Msg.AddMessageData("IDToken", idToken);
                                Msg.AddMessageData("AccessToken", accessToken);
                                EpochCorePlayer.sendMessage(Msg);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Mirrors the JSON-settings ShowWebView, but passes HTMLData through to
     * EpochWebView.ShowWebViewWithHTML together with the URL. The login-path test, settings and
     * messages are the same, so a change to one method usually needs the same change in the other.
     */
    public static void ShowWebViewWithHTML(final String url, final String HTMLData, String settingJsonData, final int callBackNum)
    {
        Log.d(TAG, "URL :: " + url);

        JSONObject settingJsonObject = null;

        try {
            // Unparsable JSON falls back to an empty object, so every flag is false.
            settingJsonObject = new JSONObject(settingJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            // Fall back to default settings when the JSON cannot be parsed
            settingJsonObject = new JSONObject();
        }

        // Missing keys read as false. The keys are the same six as in the URL variant, including
        // SetClose for the close button.
        final boolean showDim = settingJsonObject.optBoolean("SetShowDim");
        final boolean showControlPanel = settingJsonObject.optBoolean("SetShowControlPanel");
        final boolean showNotToday = settingJsonObject.optBoolean("SetNotShowToday");
        final boolean showFloatingBack = settingJsonObject.optBoolean("SetFloatingBack");
        final boolean showTitleBar = settingJsonObject.optBoolean("SetShowTitleBar");
        final boolean showClose = settingJsonObject.optBoolean("SetClose");

        if( callBackNum == 0 )
        {
            EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Same settings as the URL variant's no-callback path: the common title and
                    // all six JSON flags.
                    final EpochWebViewSettings webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                            .SetTitle("Epoch_CommonWebView")
                            .SetShowTitle(showTitleBar)
                            .SetShowDim(showDim)
                            .SetFloatingBack(showFloatingBack)
                            .SetShowControlPanel(showControlPanel)
                            .SetNotShowToday(showNotToday)
                            .SetShowClose(showClose)
                            .Build();
                    // Null listener, so this page sends no messages.
                    EpochWebView.ShowWebViewWithHTML(url, HTMLData, webViewSettings, null);
                }
            });
        }
        else
        {
            EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // The login test inspects only url, not HTMLData, so the HTML content cannot
                    // move a page into the login branch.
                    if((url.contains("game-portal.example/Login")) && (url.contains("livescore") == false) && (url.contains("scoretoday") == false))
                    {
                        // Only showDim is taken from the JSON here, and the close button is left
                        // at the builder's default.
                        final EpochWebViewSettings eSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("UPP 테스트")
                                .SetShowTitle(false)
                                .SetShowDim(showDim)
                                .SetFloatingBack(false)
                                .SetShowControlPanel(false)
                                .SetNotShowToday(false)
                                .Build();

                        // Logs the built login-branch settings.
                        Log.d(TAG, "EpochWebViewUnity" + "eSettings " + "fullScreen : " + eSettings.GetShowDim() +
                                "showControlPanel : " + eSettings.GetUseControlBar() + "showFloatingBack :: " + eSettings.GetUseFloatingBack() + "showNotToday :: " + eSettings.GetNotShowToday() + "showClose" + eSettings.GetShowClose());

                        // Both url and HTMLData are captured as finals for this call.
                        EpochWebView.ShowWebViewWithHTML(url, HTMLData, eSettings, new EpochWebView.EpochWebViewListener()
                        {
                            // State 0 on open.
                            public void onOpen()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "0");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 1 on close.
                            public void onClose()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "1");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 2 on failure.
                            public void onFail()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "2");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 3 without payload.
                            public void onSuccess()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 3 with one extra entry.
                            public void onSuccess(String key, String value)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", "Web");
                                Msg.AddMessageData(key,value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 4 without payload.
                            public void onWebPurchaseSuccess()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 4 with one extra entry.
                            public void onWebPurchaseSuccess(String key, String value)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", "Web");
                                Msg.AddMessageData(key,value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 5 on purchase failure.
                            public void onWebPurchaseFail()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "5");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 8 with both tokens, location WinJoyLogin.
                            @Override
                            public void onWinJoyLoginSuccess(String idToken, String accessToken)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "8");
                                Msg.AddMessageData("WebLocation", "WinJoyLogin");
                                Msg.AddMessageData("IDToken", idToken);
                                Msg.AddMessageData("AccessToken", accessToken);
                                EpochCorePlayer.sendMessage(Msg);
                            }
                        });
                    }
                    else
                    {
                        // General-branch settings identical to those of the no-callback path.
                        final EpochWebViewSettings webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
                                .SetTitle("Epoch_CommonWebView")
                                .SetShowTitle(showTitleBar)
                                .SetShowDim(showDim)
                                .SetFloatingBack(showFloatingBack)
                                .SetShowControlPanel(showControlPanel)
                                .SetNotShowToday(showNotToday)
                                .SetShowClose(showClose)
                                .Build();

                        // Logs the general-branch settings, again marked nw.
                        Log.d(TAG, "EpochWebViewUnity" + " nw" + " eSettings " + "fullScreen : " + webViewSettings.GetShowDim() +
                                "showControlPanel : " + webViewSettings.GetUseControlBar() + "showFloatingBack :: " + webViewSettings.GetUseFloatingBack() + "showNotToday :: " + webViewSettings.GetNotShowToday() + "showClose" + webViewSettings.GetShowClose());
                        // Listener for the general branch of the HTML variant.
                        EpochWebView.ShowWebViewWithHTML(url, HTMLData, webViewSettings, new EpochWebView.EpochWebViewListener()
                        {
                            // State 0 on open.
                            public void onOpen()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "0");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 1 on close.
                            public void onClose()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "1");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 2 on failure.
                            public void onFail()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "2");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 3 without payload.
                            public void onSuccess()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 3 with one extra entry.
                            public void onSuccess(String key, String value)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "3");
                                Msg.AddMessageData("WebLocation", "Web");
                                Msg.AddMessageData(key,value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 4 without payload.
                            public void onWebPurchaseSuccess()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 4 with one extra entry.
                            public void onWebPurchaseSuccess(String key, String value)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "4");
                                Msg.AddMessageData("WebLocation", "Web");
                                Msg.AddMessageData(key,value);
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 5 on purchase failure.
                            public void onWebPurchaseFail()
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "5");
                                Msg.AddMessageData("WebLocation", "Web");
                                EpochCorePlayer.sendMessage(Msg);
                            }

                            // State 8 with both tokens, location WinJoyLogin.
                            @Override
                            public void onWinJoyLoginSuccess(String idToken, String accessToken)
                            {
                                EpochCallBackMessage Msg = new EpochCallBackMessage(callBackNum);
                                Msg.AddMessageData("WebViewState", "8");
                                Msg.AddMessageData("WebLocation", "WinJoyLogin");
                                Msg.AddMessageData("IDToken", idToken);
                                Msg.AddMessageData("AccessToken", accessToken);
                                EpochCorePlayer.sendMessage(Msg);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Posts the close to the UI thread like the show methods. A close issued after a show from the
     * same thread therefore runs after that show's Runnable, because both are queued in order.
     */
    public static void CloseWebView()
    {
        EpochCorePlayer.GetCurrentActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                EpochWebView.CloseWebView();
            }
        });
    }

    /**
     * Resolves a mode to a URL through EpochCorePlayer getters. Promotion and None have no case
     * and return null. Callers handle Promotion by using the supplied promotion URL instead.
     */
    public static String GetWebiVewModeURL(WebViewMode mode)
    {
        // Null is the result for any constant without a case.
        String url = null;
        // Switching on an enum throws NullPointerException for a null mode. FromInteger never
        // returns null, so the mode-based ShowWebView always passes a constant.
        switch (mode)
        {
            case Notice:
                url = EpochCorePlayer.GetNoticeURL();
                break;
            case Coupon:
                url = EpochCorePlayer.GetCouponURL();
                break;
            case Certification:
                url = EpochCorePlayer.GetSelfAuthURL();
                break;
            case TermsInfo:
                url = EpochCorePlayer.GetTermsURL();
                break;
            case SetLimitLose:
                url = EpochCorePlayer.GetSetLimitLoseURL();
                break;
            case LimitLose:
                url = EpochCorePlayer.GetLimitLoseURL();
                break;
            case UPPTest:
                url = EpochCorePlayer.GetUPPTestURL();
                break;
            case Customerservice:
                url = EpochCorePlayer.GetCustomerServiceURL();
                break;
            case UPPInfo:
                url = EpochCorePlayer.GetUPPInfoURL();
                break;
            case CustomerInquiry:
                url = EpochCorePlayer.GetCustomerInquiry();
                break;
            case GameGuide:
                url = EpochCorePlayer.GetGameGuide();
                break;
        }

        return url;
    }
}
