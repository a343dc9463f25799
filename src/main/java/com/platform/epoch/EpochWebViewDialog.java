/*
 * Hosts a full-screen WebView inside a Dialog on top of an Activity, loading either a URL or an
 * inline HTML string. The constructors only store inputs and prepare the window. onCreate calls
 * Init, which builds the WebView, the full-screen container, the layout helper and the client and
 * chrome objects, and then starts the load. The static uploadMessage on EpochWebViewChrome is
 * shared state: it is answered and cleared from onWindowFocusChanged and onActivityResult. dismiss
 * drops the WebView, so onResume and onPause do nothing afterwards.
 */
package com.platform.epoch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class EpochWebViewDialog extends Dialog
{
	private static final String TAG = "EpochWebViewDialog";

	/**
	 * Set in Init from the activity's base context, so SetWebViewLocale only works after onCreate
	 * has run.
	 */
	private Context resourceContext;

	private WebView webView;
	private Activity activity;
	private String url;
	/**
	 * When non-null, this HTML is loaded instead of url, but GetURL still returns url.
	 */
	private String htmlData;
	private FrameLayout fullScreenView;

	private int systemUiVisibility;
	private EpochWebViewChrome webViewChrome;
	private EpochWebViewLayout webViewLayout;
	private EpochWebViewSettings settings;

	private EpochWebViewClient webViewClient;

	private EpochWebView.EpochWebViewListener listener;

	/**
	 * Counts back presses made while the WebView has no history; the exit prompt appears once it
	 * passes 2.
	 */
	private int webViewBackCloseCount  = 0;

	public EpochWebViewDialog(Activity activity, int themeResId, String url, EpochWebViewSettings settings, EpochWebView.EpochWebViewListener listener)
	{
		// requestFeature must come before any content is set, which is why the window is prepared
		// here rather than in onCreate.
		super(activity, themeResId);

		final Window window = getWindow();
		if (window != null)
		{
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		this.activity = activity;
		this.url = url;
		this.htmlData = null;
		this.settings = settings;
		this.listener = listener;

		// Records the host activity's system UI flags as they were when the dialog was built.
		systemUiVisibility = this.activity.getWindow().getDecorView().getSystemUiVisibility();
	}

	public EpochWebViewDialog(Activity activity, int themeResId, String url, String htmlData, EpochWebViewSettings settings, EpochWebView.EpochWebViewListener listener)
	{
		super(activity, themeResId);

		final Window window = getWindow();
		if (window != null)
		{
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		this.activity = activity;
		this.url = url;
		this.htmlData = htmlData;
		this.settings = settings;
		this.listener = listener;

		systemUiVisibility = this.activity.getWindow().getDecorView().getSystemUiVisibility();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		Init();

		// Nothing is loaded when settings is null, even though Init still builds the WebView.
		if (settings != null)
		{
			if (webView != null)
			{
				if (htmlData == null)
				{
					webView.loadUrl(url);
				}
				else
				{
					// A null base URL means relative links in the HTML string have no origin to
					// resolve against.
					webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
				}
			}
		}
	}

	public void onResume()
	{
		if (webView != null)
		{
			webView.onResume();
		}
	}

	public void onPause()
	{
		if (webView != null)
		{
			webView.onPause();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		View decor = getWindow().getDecorView();
		// Keeps the decor's current flags and adds sticky immersive mode, which hides the status
		// and navigation bars.
		int flags = getWindow().getDecorView().getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (hasFocus)
		{
			decor.setSystemUiVisibility(flags);

			// If focus comes back while a file-chooser callback is still pending, it is answered
			// with an empty array and cleared, so the page's upload request is closed.
			if (EpochWebViewChrome.uploadMessage == null)
			{
				return;
			}

			EpochWebViewChrome.uploadMessage.onReceiveValue(new Uri[]{});
			EpochWebViewChrome.uploadMessage = null;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Page history is walked first, and each step back resets the exit counter.
		if (webView != null && webView.canGoBack())
		{
			webViewBackCloseCount = 0;
			webView.goBack();
		}
		else
		{
			Log.d(TAG, "WebView Close Count :: " + webViewBackCloseCount);

			// Trace: with no history, presses one to three raise the counter to 1, 2 and 3; the
			// fourth sees 3 and shows the prompt. The counter is not reset when the prompt opens,
			// so later presses keep opening prompts until cancel is chosen.
			if(webViewBackCloseCount <= 2)
			{
				webViewBackCloseCount++;
			}
			else
			{
				// Non-cancelable confirmation; the positive button kills the whole process rather
				// than just closing the dialog.
				final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("앱 종료");
				builder.setMessage("앱을 종료하시겠습니까?")
						.setCancelable(false)
						.setPositiveButton("종료", new DialogInterface.OnClickListener()
						{
							public void onClick(final DialogInterface dialog, final int id)
							{
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNegativeButton("취소", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						webViewBackCloseCount = 0;
						dialog.cancel();
					}
				}).show();
			}
		}
	}

	@Override
	public void dismiss()
	{
		if (webView != null)
		{
			// Loads a blank page before the references are dropped so the current page stops
			// running.
			webView.loadUrl("about:blank");
		}
		webView = null;
		fullScreenView = null;
		super.dismiss();
	}

	/**
	 * Unlike dismiss alone, this tells the listener first.
	 */
	public void close()
	{
		if (listener != null)
		{
			listener.onClose();
		}
		dismiss();
	}

	public String GetURL()
	{
		return url;
	}

	public void SetWebViewLocale(String LangCodeStr)
	{
		Log.d(TAG, "LangCode :: " + LangCodeStr);

		// Null, empty or "en" leave the locale as the current JVM default, which a previous call
		// may already have changed.
		if (LangCodeStr == null || LangCodeStr.equals("en") || LangCodeStr.equals(""))
		{
			Configuration config = new Configuration();
			config.locale = Locale.getDefault();
			resourceContext.getResources().updateConfiguration(config,null);
		}
		else
		{
			Locale locale = null;

			// Both the resource-folder form and the underscore form of the Chinese codes map to
			// the library's fixed locales; any other code becomes a language-only Locale.
			if (LangCodeStr.equals("zh-rCN") || LangCodeStr.equals("zh_CN"))
			{
				locale = Locale.SIMPLIFIED_CHINESE;
			}
			else
			{
				if (LangCodeStr.equals("zh-rTW") || LangCodeStr.equals("zh_TW"))
				{
					locale = Locale.TRADITIONAL_CHINESE;
				}
				else
				{
					locale = new Locale(LangCodeStr);
				}
			}

			// Changes the process-wide default as well as the resources of resourceContext.
			Locale.setDefault(locale);
			Configuration config = new Configuration();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				config.setLocale(locale);
			}
			else
			{
				config.locale = locale;
			}

			resourceContext.getResources().updateConfiguration(config, resourceContext.getResources().getDisplayMetrics());
		}
	}

	private void Init()
	{
		resourceContext = this.activity.getBaseContext();

		// The layout name ending in "small" is chosen when there are no settings or when dim is
		// requested.
		if (settings == null || settings.GetShowDim())
		{
			setContentView(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "layout", "activity_epochwebviewservice_small"));
		}
		else
		{
			setContentView(EpochCorePlayer.getResourceId(activity.getApplicationContext(), "layout", "activity_epochwebviewservice"));
		}

		webView = new WebView(activity);
		final LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		webView.setLayoutParams(matchParams);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The user agent keeps the platform string and appends the client ID, device ID and an OS
		// marker so the server can recognise this client.
		String srUserAgent = webSettings.getUserAgentString() + "/winjoyepoch clientID=" + EpochCorePlayer.GetClientID() + " deviceID=" + EpochCorePlayer.GetAndroidID();
		String srCheckString = "/webviewos:";
		srCheckString += "mobile";
		srCheckString += "android";
		srUserAgent += " " + srCheckString;

		Log.i(TAG, "UserAgent: " + srUserAgent);
		webSettings.setUserAgentString(srUserAgent);

		webSettings.setDomStorageEnabled(true);
		// Remote debugging of page contents is turned on only for debuggable builds.
		WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Third-party cookies are accepted for this WebView alone, while accepting cookies at all
		// is a process-wide CookieManager setting.
		cookieManager.setAcceptThirdPartyCookies(webView, true);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

		// Must run after resourceContext is assigned at the top of this method.
		SetWebViewLocale(EpochWebView.GetLangague());

		webSettings.setDefaultTextEncodingName("UTF-8");
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Black, hidden container handed to the layout helper, presumably for full-screen video
		// content shown by the chrome client.
		fullScreenView = new FrameLayout(activity);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fullScreenView.setLayoutParams(frameParams);
		fullScreenView.setBackgroundColor(Color.BLACK);
		fullScreenView.setVisibility(View.GONE);

		Log.d(TAG, "EpochWebViewDialogDialog getNotShowToday :: " + (this.settings != null && this.settings.GetNotShowToday()));

		// The layout is built first because both the client and the chrome client need it.
		webViewLayout = new EpochWebViewLayout(activity, resourceContext, this, webView, fullScreenView, this.settings);
		webViewClient = new EpochWebViewClient(activity, webViewLayout, this.settings, listener);
		webViewChrome = new EpochWebViewChrome(activity, webViewLayout, listener);

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webViewChrome);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "EpochWebView Unity onActivityResult Called :: " + requestCode + ", resultCode :: " + resultCode);

		// A picked file is delivered only for FILECHOOSER_RESULTCODE with a callback pending. A
		// cancelled pick or a result without a Uri sends null, and any other code with a pending
		// callback also sends null.
		if (requestCode == EpochWebViewChrome.FILECHOOSER_RESULTCODE && EpochWebViewChrome.uploadMessage != null)
		{
			Uri[] results = null;
			// A cancelled pick or a missing data string leaves results null.
			if (resultCode == Activity.RESULT_OK && data != null && data.getDataString() != null)
			{
				String dataString = data.getDataString();
				results = new Uri[]{Uri.parse(dataString)};
			}

			EpochWebViewChrome.uploadMessage.onReceiveValue(results);
			// Clearing the shared static stops onWindowFocusChanged from answering the same
			// callback a second time.
			EpochWebViewChrome.uploadMessage = null;
		}
		else if (EpochWebViewChrome.uploadMessage != null)
		{
			EpochWebViewChrome.uploadMessage.onReceiveValue(null);
			EpochWebViewChrome.uploadMessage = null;

		}
	}

}
