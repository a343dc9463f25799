/*
 * Robolectric tests of the popup web view that Unity opens through EpochWebViewUnity. Each call
 * builds an EpochWebViewDialog around a WebView and shapes its bars and buttons from a settings
 * JSON or from fixed settings per page mode. States are reported to Unity as callback JSON: 0 on
 * open, 1 on close, 2 for an empty URL, and 3, 4 or 8 from page links. Helpers find views by
 * resource name and drive the shadowed WebViewClient and WebChromeClient the way page events
 * would. Static state is reset before each test, and the default locale is restored after it.
 */
package com.platform.epoch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EpochWebViewTest {
    private static final String URL = "https://www.example.com/event";
    private static final String ALL_ON = "{\"SetShowDim\":true,\"SetShowControlPanel\":true,\"SetNotShowToday\":true,"
            + "\"SetFloatingBack\":true,\"SetShowTitleBar\":true,\"SetClose\":true}";

    private ActivityController<EpochCorePlayerActivity> controller;
    private Activity activity;
    private Locale defaultLocale;

    @Before
    public void startGame() throws Exception {
        // SetLanguage changes the JVM default locale, so the locale is saved here and put back
        // after each test.
        defaultLocale = Locale.getDefault();
        controller = Robolectric.buildActivity(EpochCorePlayerActivity.class).setup();
        activity = controller.get();
        EpochCorePlayer.SetCallBackObject("EpochCallBackObject");
        UnityPlayer.sentMessages.clear();
        // The browse list is static, and leftover entries would send links from other tests
        // outside.
        EpochCorePlayer.GetBrowseList().clear();
        EpochWebView.SetLanguage(null);
        EpochWebViewChrome.uploadMessage = null;
        // What a new process starts with: no popup and no preferences read yet.
        set(EpochWebView.getInstance(), EpochWebView.class, "webViewDialog", null);
        set(null, EpochWebView.class, "savedData", null);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    /**
     * The declaring class is passed separately so that static fields can be set with a null
     * target.
     */
    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Looks the field up on the target's runtime class only, so it cannot reach a field declared
     * on a superclass.
     */
    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private EpochWebViewDialog popup() {
        // Idling the main looper runs posted work first, so the latest dialog is the one just
        // opened.
        ShadowLooper.idleMainLooper();
        return (EpochWebViewDialog) ShadowDialog.getLatestDialog();
    }

    private <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(EpochCorePlayer.getResourceId(activity, "id", id));
    }

    private WebView webView(Dialog dialog) {
        FrameLayout body = view(dialog, "epoch_webview_body");
        // The WebView is the first child of the body frame.
        return (WebView) body.getChildAt(0);
    }

    private static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    private static WebChromeClient chrome(WebView webView) {
        return shadowOf(webView).getWebChromeClient();
    }

    private static boolean dimmed(Dialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // A dimmed popup wraps its content in a FrameLayout; any other root means there is no dim.
        return content.getChildAt(0) instanceof FrameLayout;
    }

    private int visibility(Dialog dialog, String id) {
        return view(dialog, id).getVisibility();
    }

    private static String lastMessage() {
        ShadowLooper.idleMainLooper();
        // Returns only the third element of the latest send, the message text, or null when
        // nothing was sent.
        return UnityPlayer.sentMessages.isEmpty() ? null : UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[2];
    }

    /**
     * Extra arguments come in key/value pairs and are added after the state and location. This way
     * the expected JSON matches the code's key order character for character.
     */
    private static String msg(int callBackId, String state, String location, String... extra) {
        EpochCallBackMessage message = new EpochCallBackMessage(callBackId);
        message.AddMessageData("WebViewState", state);
        message.AddMessageData("WebLocation", location);
        for (int i = 0; i < extra.length; i += 2) {
            message.AddMessageData(extra[i], extra[i + 1]);
        }
        return message.toString();
    }

    private Intent nextStarted() {
        // Each call consumes one started intent, so consecutive calls return successive launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void urlPopupOpensDimmedAndReportsItsStatesToUnity() {
        EpochWebViewUnity.ShowWebView(URL, 7);
        EpochWebViewDialog dialog = popup();
        assertTrue(dialog.isShowing());
        assertTrue(dimmed(dialog));
        assertEquals(URL, shadowOf(webView(dialog)).getLastLoadedUrl());
        assertEquals(msg(7, "0", "Web"), lastMessage());

        view(dialog, "epoch_webview_close").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(msg(7, "1", "Web"), lastMessage());

        // An empty URL opens nothing and reports state 2.
        EpochWebViewUnity.ShowWebView("", 7);
        assertEquals(msg(7, "2", "Web"), lastMessage());
    }

    @Test
    public void settingsJsonShapesThePopupAndLoginPagesGetFixedSettings() {
        EpochWebViewUnity.ShowWebView(URL, "{\"SetShowDim\":false,\"SetShowControlPanel\":true,\"SetNotShowToday\":true,"
                + "\"SetShowTitleBar\":true,\"SetClose\":false}", 0);
        EpochWebViewDialog dialog = popup();
        assertFalse(dimmed(dialog));
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_title"));
        // With no title given, the title bar shows Epoch_CommonWebView.
        assertEquals("Epoch_CommonWebView", ((android.widget.TextView) view(dialog, "epoch_webview_title_text")).getText().toString());
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_controller"));
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_notshowtoday"));
        assertEquals(View.GONE, visibility(dialog, "epoch_webview_close"));
        // Callback id 0 sends nothing to Unity.
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        // JSON that can't be read turns every flag off.
        EpochWebViewUnity.ShowWebView(URL, "{not json", 0);
        dialog = popup();
        assertFalse(dimmed(dialog));
        assertEquals(View.GONE, visibility(dialog, "epoch_webview_title"));
        // The control bar and the not-today row turn INVISIBLE and keep their space, while the
        // title bar and close button are GONE.
        assertEquals(View.INVISIBLE, visibility(dialog, "epoch_webview_controller"));
        assertEquals(View.INVISIBLE, visibility(dialog, "epoch_webview_notshowtoday"));
        assertEquals(View.GONE, visibility(dialog, "epoch_webview_close"));

        // A login page keeps only the dim flag; the close button stays.
        String login = "https://game-portal.example/Login?game=1";
        EpochWebViewUnity.ShowWebView(login, ALL_ON.replace("\"SetClose\":true", "\"SetClose\":false"), 4);
        dialog = popup();
        assertEquals(login, shadowOf(webView(dialog)).getLastLoadedUrl());
        assertTrue(dimmed(dialog));
        assertEquals(View.GONE, visibility(dialog, "epoch_webview_title"));
        assertEquals(View.INVISIBLE, visibility(dialog, "epoch_webview_controller"));
        assertEquals(View.INVISIBLE, visibility(dialog, "epoch_webview_notshowtoday"));
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_close"));
        // The login page still reports its opening under callback id 4.
        assertEquals(msg(4, "0", "Web"), lastMessage());

        // ... unless it is a live score page, which takes the JSON.
        EpochWebViewUnity.ShowWebView(login + "&from=livescore", ALL_ON.replace("\"SetClose\":true", "\"SetClose\":false"), 4);
        dialog = popup();
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_title"));
        assertEquals(View.GONE, visibility(dialog, "epoch_webview_close"));
    }

    @Test
    public void fixedPagesOpenTheirUrlsWithTheirTitlesAndModeNames() throws Exception {
        EpochCorePlayer.SetNoticeURL("https://example.com/0");
        EpochCorePlayer.SetCouponURL("https://example.com/1");
        EpochCorePlayer.SetSelfAuth("https://example.com/2");
        EpochCorePlayer.SetTermsURL("https://example.com/3");
        EpochCorePlayer.SetSetLimitLose("https://example.com/5");
        EpochCorePlayer.SetLimitLose("https://example.com/6");
        EpochCorePlayer.SetUPPTest("https://example.com/7");
        EpochCorePlayer.SetCustomerService("https://example.com/8");
        EpochCorePlayer.SetUPPInfo("https://example.com/9");
        EpochCorePlayer.SetCustomerInquiry("https://example.com/10");
        EpochCorePlayer.SetGameGuide("https://example.com/11");
        // The titles are the strings the code holds for modes 0 to 11, compared as they stand.
        String[] titles = {"공지", "쿠폰", "본인인증", "이용약관", "프로모션", "손실한도 설정", "손실한도", "UPP 테스트",
                "고객센터", "UPP 안내", "고객문의", "게임가이드"};
        String[] names = {"Notice", "Coupon", "Certification", "TermsInfo", "Promotion", "SetLimitLose", "LimitLose",
                "UPPTest", "Customerservice", "UPPInfo", "CustomerInquiry", "GameGuide"};
        for (int mode = 0; mode < 12; mode++) {
            // The URL argument is used only by mode 4; every other mode loads the URL from its
            // setter. The title bar stays gone even though the JSON asks for it.
            EpochWebViewUnity.ShowWebView(mode, "{\"SetShowDim\":true,\"SetShowTitleBar\":true}", 20 + mode, "https://example.com/4");
            EpochWebViewDialog dialog = popup();
            assertEquals("https://example.com/" + mode, shadowOf(webView(dialog)).getLastLoadedUrl());
            assertEquals(titles[mode], ((EpochWebViewSettings) get(dialog, "settings")).GetTitle());
            assertEquals(View.GONE, visibility(dialog, "epoch_webview_title"));
            // Only mode 3, the terms page, opens without a close button.
            assertEquals(mode == 3 ? View.GONE : View.VISIBLE, visibility(dialog, "epoch_webview_close"));
            // WebLocation names the mode instead of Web.
            assertEquals(msg(20 + mode, "0", names[mode]), lastMessage());
            dialog.dismiss();
        }

        // Without a callback id the promotion page opens too.
        EpochWebViewUnity.ShowWebView(4, "{}", 0, "https://example.com/promotion");
        assertEquals("https://example.com/promotion", shadowOf(webView(popup())).getLastLoadedUrl());
    }

    @Test
    public void htmlPopupShowsTheGivenHtml() {
        EpochWebViewUnity.ShowWebViewWithHTML(URL, "<p>Season pass</p>", "{\"SetShowDim\":true}", 5);
        EpochWebViewDialog dialog = popup();
        // The HTML goes through loadDataWithBaseURL, not loadUrl.
        assertEquals("<p>Season pass</p>", shadowOf(webView(dialog)).getLastLoadDataWithBaseURL().data);
        assertEquals(msg(5, "0", "Web"), lastMessage());
    }

    @Test
    public void closeFromUnityAndLanguageOfThePopup() {
        EpochWebViewUnity.SetLanguage("ko");
        EpochWebViewUnity.ShowWebView(URL, 6);
        EpochWebViewDialog dialog = popup();
        // The language also reaches the configuration of the activity's base resources.
        assertEquals(new Locale("ko"), Locale.getDefault());
        assertEquals("ko", activity.getBaseContext().getResources().getConfiguration().getLocales().get(0).getLanguage());

        EpochWebViewUnity.CloseWebView();
        assertEquals(msg(6, "1", "Web"), lastMessage());
        assertFalse(dialog.isShowing());

        // The underscore form is split into language and country, so zh_TW gives
        // Locale.TRADITIONAL_CHINESE.
        EpochWebViewUnity.SetLanguage("zh_TW");
        EpochWebViewUnity.ShowWebView(URL, 6);
        popup();
        assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
    }

    @Test
    public void emptyLanguageFromUnityKeepsTheDeviceLocale() {
        Locale.setDefault(Locale.FRANCE);
        // Unity hands over a new string object, never the literal.
        EpochWebViewUnity.SetLanguage(new String(new char[0]));
        EpochWebViewUnity.ShowWebView(URL, 6);
        popup();
        assertEquals(Locale.FRANCE, Locale.getDefault());
    }

    @Test
    public void controlBarProgressAndBackKeyDriveTheWebView() {
        EpochWebViewUnity.ShowWebView(URL, ALL_ON, 0);
        EpochWebViewDialog dialog = popup();
        WebView webView = webView(dialog);
        ProgressBar progress = view(dialog, "epoch_webview_progressbar");

        // A page start shows the progress bar and swaps refresh for stop. Back stays disabled
        // because no history exists yet.
        client(webView).onPageStarted(webView, URL, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_stopbuttons"));
        assertEquals(View.INVISIBLE, visibility(dialog, "epoch_webview_refresh"));
        assertFalse(view(dialog, "epoch_webview_backbuttons").isEnabled());
        chrome(webView).onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());

        // History is granted before the page finishes, so onPageFinished enables back, while
        // forward stays disabled.
        shadowOf(webView).setCanGoBack(true);
        client(webView).onPageFinished(webView, URL);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_refresh"));
        assertEquals(View.INVISIBLE, visibility(dialog, "epoch_webview_stopbuttons"));
        assertTrue(view(dialog, "epoch_webview_backbuttons").isEnabled());
        assertFalse(view(dialog, "epoch_webview_forwardbuttons").isEnabled());

        view(dialog, "epoch_webview_backbuttons").performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // Refresh reloads once and puts the bar into its loading state, where stop is shown;
        // pressing stop returns it to refresh.
        view(dialog, "epoch_webview_refresh").performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_stopbuttons"));
        view(dialog, "epoch_webview_stopbuttons").performClick();
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_refresh"));

        // The browser button opens the current URL outside with ACTION_VIEW, and share sends it as
        // EXTRA_TEXT.
        view(dialog, "epoch_webview_browserbuttons").performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
        view(dialog, "epoch_webview_sharebuttons").performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(URL, share.getStringExtra(Intent.EXTRA_TEXT));

        // The back key goes back through the history, then the fourth press without history asks
        // to quit.
        dialog.onBackPressed();
        // With history present, the back press goes back in the WebView instead of counting toward
        // the quit prompt.
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        dialog.onBackPressed();
        dialog.onBackPressed();
        dialog.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        dialog.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        // The prompt's title is the text the code holds, compared as it stands.
        assertEquals("앱 종료", shadowOf(quit).getTitle().toString());
    }

    @Test
    public void popupOpensWithoutSettingsOrWithALayoutMissingViews() {
        // With no settings and no callback, the popup falls back to defaults and the close button
        // still works.
        EpochWebView.ShowWebView(URL, (EpochWebViewSettings) null, null);
        EpochWebViewDialog dialog = popup();
        assertTrue(dialog.isShowing());
        view(dialog, "epoch_webview_close").performClick();
        assertFalse(dialog.isShowing());

        // A game's own layout with a control bar but no buttons and no floating back button.
        EpochWebViewDialog custom = new EpochWebViewDialog(activity, 0, URL, null, null);
        android.widget.LinearLayout controller = new android.widget.LinearLayout(activity);
        controller.setId(EpochCorePlayer.getResourceId(activity, "id", "epoch_webview_controller"));
        custom.setContentView(controller);
        EpochWebViewSettings settings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().SetShowDim(false).Build();
        EpochWebViewLayout layout = new EpochWebViewLayout(activity, activity, custom, new WebView(activity), null, settings);
        // A missing floating back button comes back as null, and the control bar keeps the
        // visibility it had.
        assertNull(layout.GetFloatBackButton());
        assertEquals(View.VISIBLE, controller.getVisibility());
    }

    @Test
    public void floatingBackShowsWithHistoryWhenThereIsNoControlBar() {
        EpochWebViewUnity.ShowWebView(URL, "{\"SetFloatingBack\":true}", 0);
        EpochWebViewDialog dialog = popup();
        WebView webView = webView(dialog);
        // Without a control bar, the floating back button starts hidden and appears once a page
        // finishes with history.
        assertEquals(View.INVISIBLE, visibility(dialog, "epoch_webview_btn_back"));
        shadowOf(webView).setCanGoBack(true);
        client(webView).onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, visibility(dialog, "epoch_webview_btn_back"));
        view(dialog, "epoch_webview_btn_back").performClick();
        // Tapping it goes back once in the WebView.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void notTodayKeepsTheUrlClosedForTheRestOfTheDay() {
        // The date is formatted as yyyyMMdd in the default locale, the form the test expects the
        // code to store.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        android.content.SharedPreferences dates = activity.getSharedPreferences("EpochWebView_DateData", Context.MODE_PRIVATE);
        // This entry from an earlier day is seeded to show that saving a new date removes it.
        dates.edit().putString("https://example.com/old", "20200101").commit();

        EpochWebViewUnity.ShowWebView(URL, "{\"SetNotShowToday\":true}", 8);
        EpochWebViewDialog dialog = popup();
        // Ticking the box closes the popup with state 1 and stores today's date under the URL.
        view(dialog, "epoch_webview_checkBox").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(msg(8, "1", "Web"), lastMessage());
        assertEquals(today, dates.getString(URL, null));
        assertFalse(dates.contains("https://example.com/old"));

        UnityPlayer.sentMessages.clear();
        EpochWebViewUnity.ShowWebView(URL, "{\"SetNotShowToday\":true}", 8);
        // The same URL on the same day opens nothing and reports a close at once.
        assertEquals(msg(8, "1", "Web"), lastMessage());
        EpochWebViewUnity.ShowWebView(URL, 0);
        // Even without the not-today flag no new dialog appears, so the stored date alone blocks
        // the URL.
        assertSame(dialog, popup());

        String other = "https://www.example.com/other";
        EpochWebViewUnity.ShowWebView(other, "{\"SetNotShowToday\":true}", 8);
        dialog = popup();
        // The label next to the box does the same as the box.
        view(dialog, "epoch_webview_notshow_text").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(today, dates.getString(other, null));
    }

    @Test
    public void urlHiddenForTodayReportsCloseToUnity() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // With today's date already stored, no dialog is created at all and only the close is
        // reported.
        activity.getSharedPreferences("EpochWebView_DateData", Context.MODE_PRIVATE).edit().putString(URL, today).commit();
        EpochWebViewUnity.ShowWebView(URL, 7);
        assertEquals(msg(7, "1", "Web"), lastMessage());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void assertLink(String link, String expectedMessage) {
        EpochWebViewUnity.ShowWebView(URL, 9);
        EpochWebViewDialog dialog = popup();
        WebView webView = webView(dialog);
        // Cleared after opening so that lastMessage holds only the answer to the link.
        UnityPlayer.sentMessages.clear();
        client(webView).shouldOverrideUrlLoading(webView, link);
        assertEquals(link, expectedMessage, lastMessage());
        // Every one of these links closes the popup after answering.
        assertFalse(link, dialog.isShowing());
    }

    @Test
    public void pageLinksAnswerUnityAndClose() {
        assertLink("epoch://success", msg(9, "3", "Web"));
        assertLink("epoch://fail", msg(9, "2", "Web"));
        assertLink("epoch://close", msg(9, "1", "Web"));
        // purchaseSuccess with orderid reports state 3, while purchasesuccess with orderId reports
        // 4. Both put the order id in OptString.
        assertLink("epoch://purchaseSuccess?orderid=77", msg(9, "3", "Web", "OptString", "77"));
        assertLink("epoch://purchasesuccess?orderId=88", msg(9, "4", "Web", "OptString", "88"));
        // A winjoy login link reports state 8 at WinJoyLogin, with the it value as IDToken and the
        // at value as AccessToken.
        assertLink("winjoy://login?at=ACCESS&it=IDTOKEN", "{\"CallBackID\":9,\"MessageData\":{\"WebViewState\":\"8\","
                + "\"WebLocation\":\"WinJoyLogin\",\"IDToken\":\"IDTOKEN\",\"AccessToken\":\"ACCESS\"}}");
        assertLink("uniwebview://reqcompleteuppsurvey", msg(9, "3", "Web"));
        assertLink("uniwebview://reqhaltuppsurvey", msg(9, "2", "Web"));
        CookieManager.getInstance().setCookie("https://auth.example/catchLogin", "session=abc");
        // For this URL, the cookie that CookieManager holds is returned as OptString.
        assertLink("https://auth.example/catchLogin", msg(9, "3", "Web", "OptString", "session=abc"));
        // Push agreements count only on the terms page.
        assertLink("epoch://successAll", null);

        EpochCorePlayer.SetTermsURL("https://example.com/terms");
        String[][] agreements = {{"successAll", "AllPushAgreement"}, {"successPushDay", "DayPushAgreement"},
                {"successPushNight", "NightPushAgreement"}};
        for (String[] agreement : agreements) {
            // Mode 3 with a null URL argument loads the terms URL set above.
            EpochWebViewUnity.ShowWebView(3, "{}", 10, null);
            EpochWebViewDialog dialog = popup();
            client(webView(dialog)).shouldOverrideUrlLoading(webView(dialog), "epoch://" + agreement[0]);
            // On the terms page, each agreement link reports state 3 with its own key set to
            // "true".
            assertEquals(msg(10, "3", "TermsInfo", agreement[1], "true"), lastMessage());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void couponPagePurchaseReportsCouponAsItsLocation() {
        EpochCorePlayer.SetCouponURL("https://example.com/coupon");
        EpochWebViewUnity.ShowWebView(1, "{}", 12, null);
        WebView webView = webView(popup());
        client(webView).shouldOverrideUrlLoading(webView, "epoch://purchasesuccess?orderId=CPN-1");
        // Opened as mode 1, the purchase reports Coupon instead of Web.
        assertEquals(msg(12, "4", "Coupon", "OptString", "CPN-1"), lastMessage());
    }

    @Test
    public void liveScoreLinksMessageUnityAndOtherAppLinksOpenOutside() {
        EpochCorePlayer.SetBrowseList(new String[]{"https://outside.example/page"});
        EpochWebViewUnity.ShowWebView(URL, 0);
        EpochWebViewDialog dialog = popup();
        WebView webView = webView(dialog);
        WebViewClient client = client(webView);

        // A livescore link sends go as the object, message as the method and param as the text,
        // which is empty when absent. It returns true so the WebView does not load the link.
        assertTrue(client.shouldOverrideUrlLoading(webView, "livescore://?go=GameManager&message=OnScore"));
        assertArrayEquals(new String[]{"GameManager", "OnScore", ""}, UnityPlayer.sentMessages.get(0));
        // A URL in the browse list opens in an outside app instead of the popup.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://outside.example/page"));
        assertEquals("https://outside.example/page", nextStarted().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example.game"));
        assertEquals("market://details?id=com.example.game", nextStarted().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertEquals("zxing://scan/", nextStarted().getDataString());
        // An ordinary link returns false, so the WebView loads it itself and the popup stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.example.com/next"));
        assertTrue(dialog.isShowing());

        // closewebview=y closes the popup after sending, here with 42 as the text.
        assertTrue(client.shouldOverrideUrlLoading(webView, "livescore://?go=GameManager&message=OnScore&param=42&closewebview=y"));
        assertArrayEquals(new String[]{"GameManager", "OnScore", "42"}, UnityPlayer.sentMessages.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void jsDialogsAndWindowClose() {
        EpochWebViewUnity.ShowWebView(URL, 11);
        EpochWebViewDialog dialog = popup();
        WebView webView = webView(dialog);
        boolean[] completed = new boolean[2];

        // The confirm is answered through a native dialog that shows the page's message, and its
        // positive button confirms the JsResult.
        JsResult confirm = new JsResult(result -> completed[1] = true);
        assertTrue(chrome(webView).onJsConfirm(webView, URL, "Buy?", confirm));
        AlertDialog confirmDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buy?", shadowOf(confirmDialog).getMessage().toString());
        confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(completed[1] && confirm.getResult());

        JsResult alert = new JsResult(result -> completed[0] = true);
        assertTrue(chrome(webView).onJsAlert(webView, URL, "Saved", alert));
        AlertDialog alertDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(alertDialog).getMessage().toString());
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(completed[0] && alert.getResult());

        chrome(webView).onCloseWindow(webView);
        // A page that closes its own window reports state 1 and closes the popup.
        assertEquals(msg(11, "1", "Web"), lastMessage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newWindowsFullScreenPermissionsAndSslPrompt() {
        EpochWebViewUnity.ShowWebView(URL, 0);
        EpochWebViewDialog dialog = popup();
        WebView webView = webView(dialog);
        WebChromeClient chrome = chrome(webView);

        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = webView.new WebViewTransport();
        // The code puts a new WebView into the transport. Links in that window open outside,
        // started from the application context.
        assertTrue(chrome.onCreateWindow(webView, false, true, message));
        WebView window = ((WebView.WebViewTransport) message.obj).getWebView();
        assertTrue(client(window).shouldOverrideUrlLoading(window, "https://www.example.com/window"));
        assertEquals("https://www.example.com/window", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The full-screen view is placed in a visible frame. Hiding it calls the page's callback
        // and detaches the view.
        FrameLayout fullScreen = (FrameLayout) video.getParent();
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());

        String[] granted = new String[1];
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(URL); }
            public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources[0]; }
            public void deny() { }
        });
        // The requested resource is granted exactly as it was asked for.
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);

        // A certificate that fails the check is refused whatever the user taps; the prompt says so.
        boolean[] answered = new boolean[2];
        client(webView).onReceivedSslError(webView, new SslErrorHandler() {
            public void proceed() { answered[0] = true; }
            public void cancel() { answered[1] = true; }
        }, null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Tapping the positive button still ends in cancel and never in proceed.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(answered[0]);
        assertTrue(answered[1]);
    }

    @Test
    public void userAgentNamesTheClientAndDevice() {
        EpochCorePlayer.SetClientID("client-7");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        EpochWebViewUnity.ShowWebView(URL, 0);
        String userAgent = webView(popup()).getSettings().getUserAgentString();
        // The user agent ends with the client id and the Android id set above.
        assertTrue(userAgent, userAgent.endsWith("/winjoyepoch clientID=client-7 deviceID=a1b2c3d4e5f60718 /webviewos:mobileandroid"));
    }

    @Test
    public void pickedFileReachesThePageThroughTheActivity() {
        EpochWebViewUnity.ShowWebView(URL, 0);
        WebView webView = webView(popup());
        Uri[][] received = new Uri[3][];
        ValueCallback<Uri[]> first = uris -> received[0] = uris;

        assertTrue(chrome(webView).onShowFileChooser(webView, first, null));
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EpochWebViewChrome.FILECHOOSER_RESULTCODE, chooser.requestCode);
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, received[0]);

        // A cancelled pick, or a result for another request, answers the page with nothing.
        chrome(webView).onShowFileChooser(webView, uris -> received[1] = uris, null);
        // A non-null sentinel, so a null afterwards shows the callback was called with null rather
        // than not called at all.
        received[1] = new Uri[0];
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[1]);
        chrome(webView).onShowFileChooser(webView, uris -> received[2] = uris, null);
        received[2] = new Uri[0];
        ((EpochCorePlayerActivity) activity).onActivityResult(1, Activity.RESULT_OK, new Intent().setData(image));
        assertNull(received[2]);

        // A picker that reports success without a Uri answers the page with nothing too.
        chrome(webView).onShowFileChooser(webView, uris -> received[0] = uris, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNull(received[0]);
        // After answering, the pending callback is cleared.
        assertNull(EpochWebViewChrome.uploadMessage);
    }

    @Test
    public void popupWebViewPausesAndResumesWithTheActivity() {
        EpochWebViewUnity.ShowWebView(URL, 0);
        WebView webView = webView(popup());
        controller.pause();
        // Pausing and resuming the activity is passed on to the popup's WebView.
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
    }
}
