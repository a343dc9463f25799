/*
 * Opens the web popup dialog for the current activity and holds it back for any URL marked to stay
 * hidden today. Each ShowWebView variant reports onFail for an empty URL or a missing activity.
 * Otherwise it compares the date stored for that URL in SharedPreferences with today's yyyyMMdd
 * string, and a match ends in onClose. Any other case posts creation of an EpochWebViewDialog to
 * the main thread. The shared instance holds the latest dialog, which close, dissmiss and the
 * forwarded activity callbacks act on only while it is showing.
 */
package com.platform.epoch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that opens the web popup dialog and keeps a per-URL "hide for today" record. The
 * constructor registers it with EpochCorePlayerActivity, so activity results, pause and resume
 * reach the open dialog.
 */
public class EpochWebView implements EpochApplicationCallBack {

	private static final String TAG = "EpochWebView";
	private static final String Version = "Version_1.0.0";
	/**
	 * Theme used for every dialog that showDialog and showDialogWithHTML build; it is a mutable
	 * static read inside the posted runnable, so a change applies to dialogs created afterwards.
	 */
	public static int UIVIEW_DEFAULT_THEME = android.R.style.Theme_Translucent_NoTitleBar;

	/**
	 * 팝업 인터페이스
	 */
	public interface EpochWebViewListener {
		void onOpen();
		void onClose();
		void onFail();
		void onSuccess();
		void onSuccess(String key, String value);
		void onWebPurchaseSuccess();
		void onWebPurchaseSuccess(String key, String value);
		void onWebPurchaseFail();
		void onWinJoyLoginSuccess(String idToken, String accessToken);
	}

	/**
	 * Most recent dialog, assigned on the main thread inside the posted runnable; until that
	 * runnable has run it is null or the previous dialog, so a close right after ShowWebView does
	 * not reach the new popup.
	 */
	private EpochWebViewDialog webViewDialog;
	/**
	 * Opened lazily from the first context passed to SaveDate or LoadDate; DeleteDateData relies
	 * on it already being set.
	 */
	private static SharedPreferences savedData;
	private static EpochWebViewListener savedListener;
	private static String isoLocale;

	/**
	 * Holder idiom: the instance is built on the first getInstance call, and JVM class
	 * initialisation makes that happen once even across threads.
	 */
	private static class CommonWebViewHolder {
		static final EpochWebView instance = new EpochWebView();
	}

	public static EpochWebView getInstance() {
		return CommonWebViewHolder.instance;
	}

	/**
	 * Registers for activity callbacks; because the constructor is public, any instance built
	 * directly also registers itself.
	 */
	public EpochWebView() {
		EpochCorePlayerActivity.AddEpochCallBack(this);
	}

	@Override
	protected void finalize() throws Throwable {
		EpochCorePlayerActivity.RemoveEpochCallBack(this);
		super.finalize();
	}



	/**
	 * 팝업 보이기 (Default 사용)
	 *
	 * @param url      팝업에서 보일 페이지의 주소
	 * @param listener (optional) 결과를 받기 원할 경우
	 */
	public static void ShowWebView(String url, EpochWebViewListener listener) {

		Log.i(TAG, "EpochWebView Enter Show Web View :: " + url);
		// Settings come from an empty builder; this overload offers no way to customise them.
		EpochWebViewSettings settings = new EpochWebViewSettings.EpochWebViewSettingsBuilder()
				.Build();

		Activity activity = EpochCorePlayer.GetCurrentActivity();
		if (activity != null && !TextUtils.isEmpty(url)) {
			// The URL is known to be non-empty here, so LoadDate returns the stored date string,
			// or "" when nothing was saved.
			String saveDate = LoadDate(activity.getApplicationContext(), url);

			Date today = new Date();
			// yyyyMMdd in the device's default time zone, the same pattern DeleteDateData uses, so
			// a record matches only on the same calendar day.
			String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(today);

			// A match means this URL was hidden for today: the popup is skipped and the caller
			// sees onClose rather than onFail.
			if (saveDate.equals(todayDate)) {
				Log.i(TAG, "EpochWebViewNot Open Today");
				if (listener != null) {
					listener.onClose();
				}
				return;
			}

			getInstance().showDialog(activity, url, settings, listener);
		} else if (listener != null) {
			listener.onFail();
		}
	}


	/**
	 * 팝업 보이기
	 *
	 * @param url      팝업에서 보일 페이지의 주소
	 * @param settings @see EpochWebViewSettings.EpochWebViewSettingsBuilder
	 * @param listener optional 결과를 받기 원할 경우
	 */
	public static void ShowWebView(String url, final EpochWebViewSettings settings, final EpochWebViewListener listener) {
		final Activity activity = EpochCorePlayer.GetCurrentActivity();

		// An empty URL fails before the activity is checked.
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onFail();
			}
			return;
		}

		if (activity == null) {
			if (listener != null) {
				listener.onFail();
			}
		} else {
			// 당일 알림 안받기 일때
			String saveDate = LoadDate(activity.getApplicationContext(), url);

			Date today = new Date();
			String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(today);

			if (saveDate.equals(todayDate)) {
				if (listener != null) {
					listener.onClose();
				}
			} else {
				savedListener = new EpochWebViewListener() {
					@Override
					public void onOpen() {
						if (listener != null)
							listener.onOpen();
					}

					@Override
					public void onClose() {
						if (listener != null)
							listener.onClose();
					}

					@Override
					public void onFail() {
						if (listener != null)
							listener.onFail();
					}

					@Override
					public void onSuccess() {
						if (listener != null)
							listener.onSuccess();
					}

					@Override
					public void onSuccess(String key, String value) {
						if (listener != null)
							listener.onSuccess(key, value);
					}

					@Override
					public void onWebPurchaseSuccess() {
						if (listener != null)
							listener.onWebPurchaseSuccess();
					}

					@Override
					public void onWebPurchaseSuccess(String key, String value) {
						if (listener != null)
							listener.onWebPurchaseSuccess(key, value);
					}

					@Override
					public void onWebPurchaseFail() {
						if (listener != null)
							listener.onWebPurchaseFail();
					}

					@Override
					public void onWinJoyLoginSuccess(String idToken, String accessToken) {
						if (listener != null)
							listener.onWinJoyLoginSuccess(idToken, accessToken);
					}
				};
				// The dialog receives the caller's listener, and onOpen fires from showDialog once
				// the dialog has been shown.
				getInstance().showDialog(activity, url, settings, listener);
			}
		}
	}



	/**
	 * Same flow as the three-argument ShowWebView, but passes data to the dialog with the URL;
	 * only the URL keys the hide-for-today record, so different data under one URL share it.
	 */
	public static void ShowWebViewWithHTML(String url, String data, final EpochWebViewSettings settings, final EpochWebViewListener listener) {
		final Activity activity = EpochCorePlayer.GetCurrentActivity();

		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onFail();
			}
			return;
		}

		if (activity == null) {
			if (listener != null) {
				listener.onFail();
			}
		} else {
			// 당일 알림 안받기 일때
			String saveDate = LoadDate(activity.getApplicationContext(), url);

			Date today = new Date();
			String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(today);

			if (saveDate.equals(todayDate)) {
				if (listener != null) {
					listener.onClose();
				}
			} else {
				savedListener = new EpochWebViewListener() {
					@Override
					public void onOpen() {
						if (listener != null)
							listener.onOpen();
					}

					@Override
					public void onClose() {
						if (listener != null)
							listener.onClose();
					}

					@Override
					public void onFail() {
						if (listener != null)
							listener.onFail();
					}

					@Override
					public void onSuccess() {
						if (listener != null)
							listener.onSuccess();
					}

					@Override
					public void onSuccess(String key, String value) {
						if (listener != null)
							listener.onSuccess(key, value);
					}

					@Override
					public void onWebPurchaseSuccess() {
						if (listener != null)
							listener.onWebPurchaseSuccess();
					}

					@Override
					public void onWebPurchaseSuccess(String key, String value) {
						if (listener != null)
							listener.onWebPurchaseSuccess(key, value);
					}

					@Override
					public void onWebPurchaseFail() {
						if (listener != null)
							listener.onWebPurchaseFail();
					}

					@Override
					public void onWinJoyLoginSuccess(String idToken, String accessToken) {
						if (listener != null)
							listener.onWinJoyLoginSuccess(idToken, accessToken);
					}
				};
				getInstance().showDialogWithHTML(activity, url, data, settings, listener);
			}
		}
	}


	/**
	 * 웹창 띄우기(팝업)
	 *
	 * @param activity 액티비티
	 * @param url      URL
	 * @param settings @see EpochWebViewSettings.EpochWebViewSettingsBuilder
	 */
	private void showDialog(Activity activity, final String url, final EpochWebViewSettings settings, final EpochWebViewListener listener) {
		// Creating and showing a dialog must happen on the UI thread; posting to the main looper
		// lets callers use any thread, and the caller returns before the dialog exists.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				webViewDialog = new EpochWebViewDialog(activity, UIVIEW_DEFAULT_THEME, url, settings, listener);
				webViewDialog.show();
				// onOpen comes after show(), so listeners hear it only once the dialog has been
				// asked to appear.
				if (null != listener) {
					listener.onOpen();
				}
			}
		});
	}

	private void showDialogWithHTML(Activity activity, final String url, final String data, final EpochWebViewSettings settings, final EpochWebViewListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				webViewDialog = new EpochWebViewDialog(activity, UIVIEW_DEFAULT_THEME, url, data, settings, listener);
				webViewDialog.show();
				if (null != listener) {
					listener.onOpen();
				}
			}
		});
	}


	/**
	 * Expects "url" and "date" string fields; optString turns a missing field into "", so a
	 * missing url stores under the empty key. A null context or a null or empty object is ignored.
	 */
	public static void	SaveDate(Context context, JSONObject urlInfo) {
		if (context == null || urlInfo == null || urlInfo.length() <= 0) {
			return;
		}

		if(savedData == null) {
			savedData = context.getSharedPreferences("EpochWebView_DateData", Context.MODE_PRIVATE);
		}
		// The purge runs before the put, so a new record dated other than today survives until the
		// next SaveDate removes it.
		DeleteDateData(); // 사용하지 않는 데이터 삭제

		String saveDate = urlInfo.optString("date");
		String url = urlInfo.optString("url");

		SharedPreferences.Editor editor = savedData.edit();
		editor.putString(url, saveDate);
		// commit writes synchronously, so a LoadDate right afterwards sees the new date.
		editor.commit();
	}

	/**
	 * Returns null for an empty URL and "" when no date is stored; ShowWebView calls equals on the
	 * result only after its own empty-URL check.
	 */
	public static String	LoadDate(Context context, String url) {

		if (TextUtils.isEmpty(url)) {
			return null;
		}

		if(savedData == null) {
			savedData = context.getSharedPreferences("EpochWebView_DateData", Context.MODE_PRIVATE);
		}

		return savedData.getString(url, "");
	}

	/**
	 * Drops every string entry whose value is not today's yyyyMMdd, so an entry saved on an
	 * earlier day is removed. It iterates a snapshot from getAll and commits one removal at a
	 * time.
	 */
	private static void DeleteDateData() {
		Map<String, ?> keys = savedData.getAll();

		Iterator<String> iterator = keys.keySet().iterator();
		Date today = new Date();
		String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(today);

		while (iterator.hasNext()) {
			String key = iterator.next();
			Object savedDate = keys.get(key);

			if (null != savedDate && savedDate instanceof String && !((String) savedDate).equals(todayDate)) {
				System.out.println("Delete not use data");
				SharedPreferences.Editor editor = savedData.edit();
				editor.remove(key);
				editor.commit();
			}
		}
	}

	/**
	 * Static entry point that closes through the dialog's own close; dissmiss instead resets the
	 * client's web mode to 0 and dismisses directly.
	 */
	public static void CloseWebView() {
		getInstance().close();
	}

	/**
	 * 팝업 닫기
	 */
	public void close() {
		// Acts only on a dialog that is currently showing and otherwise does nothing.
		if (null != webViewDialog && webViewDialog.isShowing()) {
			this.webViewDialog.close();
		}
	}

	public void dissmiss() {
		if (null != webViewDialog && webViewDialog.isShowing()) {
			EpochWebViewClient.SetWebMode(0);
			this.webViewDialog.dismiss();
		}
	}

	/**
	 * Kept statically and returned by GetLangague; null until set.
	 */
	public static void SetLanguage(String language) {
		isoLocale = language;
	}

	public static String GetLangague() {
		return isoLocale;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only while the dialog is showing; results that arrive after it
		// closes are dropped here.
		if (null != webViewDialog && webViewDialog.isShowing()) {
			webViewDialog.onActivityResult(requestCode, resultCode, data);
		}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onPause() {
		// Pause and resume reach the dialog only while it is showing.
		if (null != webViewDialog && webViewDialog.isShowing()) {
			webViewDialog.onPause();
		}
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
		if (null != webViewDialog && webViewDialog.isShowing()) {
			webViewDialog.onResume();
		}
    }

    @Override
    public void onStop() {

    }
}
