/*
 * Holds process-wide static state shared between Unity script and native Android code: web page
 * URLs, a browse list, client, PID, title and FOBIS values, and the names of the Unity objects
 * that receive callbacks. The URL setters and getters only assign and read static fields. PID,
 * title ID and FOBIS URL are also written to private SharedPreferences files, and their getters
 * fall back to the stored values when the static field is null. The setters that write to storage
 * take their context from UnityPlayer.currentActivity, so they need a live Unity activity.
 * Outgoing messages go through UnityPlayer.UnitySendMessage and, by default, are addressed to the
 * object named in SetCallBackObject.
 */
package com.platform.epoch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EpochCorePlayer {
    private static String TAG = "EpochCorePlayer";

    // Web
    private static String WebView_SelfAuthUrl;
    private static  String WebView_CouponURL;

    private static  String WebView_TermsInfoUrl;

    private static  String WebView_NoticeUrl;

    /**
     * Nothing in this class clears this list, so it lasts for the whole process. GetBrowseList
     * returns this same instance, so a caller that modifies the returned list changes what later
     * callers see.
     */
    private static  ArrayList<String> BrowseWebList = new ArrayList<>();

    private static String WebView_SetLimitLose;

    private static String WebView_LimitLose;

    private static String WebView_CustomerService;

    private static String WebView_UPPTest;

    private static String WebView_UPPInfo;

    private static String WebView_CustomerInquiry;

    private static String WebView_GameGuide;

    public static void SetSelfAuth(String _Url){
        EpochCorePlayer.WebView_SelfAuthUrl = _Url;
    }

    public static void SetCouponURL(String _Url){
        EpochCorePlayer.WebView_CouponURL = _Url;
    }
    public static void SetTermsURL(String _Url){
        EpochCorePlayer.WebView_TermsInfoUrl = _Url;
    }
    public static void SetNoticeURL(String _Url){
        EpochCorePlayer.WebView_NoticeUrl = _Url;
    }
    /**
     * Appends rather than replaces, so repeated calls accumulate entries. An empty array adds
     * nothing.
     */
    public static void SetBrowseList(String[] _Urls){
        Log.d(TAG, "browseList :: "+Arrays.toString(_Urls));
        // Entries are added in array order and duplicates are kept. For example, two calls with
        // {a} leave the list as [a, a].
        for(int i = 0; i < _Urls.length; i++){
            BrowseWebList.add(_Urls[i]);
        }
    }

    public static void SetSetLimitLose(String _WebView_SetLimitLose){
        EpochCorePlayer.WebView_SetLimitLose = _WebView_SetLimitLose;
    }

    public static void SetLimitLose(String _WebView_LimitLose){
        EpochCorePlayer.WebView_LimitLose = _WebView_LimitLose;
    }

    public static void SetCustomerService(String _Url){
        EpochCorePlayer.WebView_CustomerService = _Url;
    }

    public static void SetUPPTest(String _Url){
        EpochCorePlayer.WebView_UPPTest = _Url;
    }

    public static void SetUPPInfo(String _Url){
        EpochCorePlayer.WebView_UPPInfo = _Url;
    }

    public static void SetCustomerInquiry(String _Url){
        EpochCorePlayer.WebView_CustomerInquiry = _Url;
    }

    public static void SetGameGuide(String _Url) { EpochCorePlayer.WebView_GameGuide = _Url; }

    public static String GetSelfAuthURL(){
        return EpochCorePlayer.WebView_SelfAuthUrl;
    }

    public static String GetCouponURL(){
        return EpochCorePlayer.WebView_CouponURL;
    }
    public static String GetTermsURL(){
        return EpochCorePlayer.WebView_TermsInfoUrl;
    }
    public static String GetNoticeURL(){
        return EpochCorePlayer.WebView_NoticeUrl;
    }

    public static String GetSetLimitLoseURL(){
        return EpochCorePlayer.WebView_SetLimitLose;
    }

    public static String GetLimitLoseURL(){
        return EpochCorePlayer.WebView_LimitLose;
    }

    public static String GetCustomerServiceURL(){
        return EpochCorePlayer.WebView_CustomerService;
    }

    public static String GetUPPTestURL(){
        return EpochCorePlayer.WebView_UPPTest;
    }

    public static String GetUPPInfoURL(){
        return EpochCorePlayer.WebView_UPPInfo;
    }

    public static String GetCustomerInquiry(){
        return EpochCorePlayer.WebView_CustomerInquiry;
    }

    public static String GetGameGuide(){
        return EpochCorePlayer.WebView_GameGuide;
    }

    public static ArrayList<String> GetBrowseList(){
        return EpochCorePlayer.BrowseWebList;
    }

    /**
     * Names the Unity GameObject that the one- and two-argument sendMessage overloads address. It
     * stays null until SetCallBackObject is called.
     */
    private static String CallBackObject;
    private static String PushObject;

    //client id
    private static String ClientID;
    /**
     * The client ID is kept only in memory. Unlike the PID and title ID it is never written to
     * preferences, so it is gone after a process restart.
     */
    public static void SetClientID(String _ClientID)
    {
        EpochCorePlayer.ClientID = _ClientID;
    }

    public static String GetClientID()
    {
        return EpochCorePlayer.ClientID;
    }

    //fobis url
    private static String Log_FOBISURL;
    /**
     * Log_FOBISURL is never assigned in this class, so this always reads preferences and yields ""
     * when nothing is stored.
     */
    public static String GetFOBISURL(Context _context)
    {
        if(EpochCorePlayer.Log_FOBISURL != null) {
            return EpochCorePlayer.Log_FOBISURL;
        }
        else {
            return EpochCorePlayer.LoadFOBISURL(_context);
        }
    }

    /**
     * Needs a current Unity activity for the context. Storing a new URL clears the stored PID
     * first; the URL already stored changes nothing.
     */
    public static void SetFOBISURL(String _FOBISURL)
    {
        Context _context = GetCurrentActivity().getApplicationContext();

        String _savedURL = EpochCorePlayer.LoadFOBISURL(_context);
        // With nothing stored, the saved value is "", so passing "" returns here. Passing null is
        // not equal to "", so the PID is still deleted, while SaveFOBISURL then stores nothing.
        if(_savedURL.equals(_FOBISURL)) {
            return;
        }

        // Deleting the PID before saving a different URL means a stored PID never survives a
        // change of the stored FOBIS URL. The in-memory PID field is left as it is, so GetPID
        // keeps returning it.
        EpochCorePlayer.DeletePID(_context); //PID를 삭제

        EpochCorePlayer.SaveFOBISURL(_context, _FOBISURL);
    }

    private static void SaveFOBISURL(Context _context, String _FOBISURL)
    {
        // A null context, or a null or empty URL, is ignored. Because an empty string is never
        // stored, a read of "" means nothing was saved.
        if(_context == null || _FOBISURL == null || _FOBISURL.length() <= 0) {
            return;
        }

        SharedPreferences savedData = _context.getSharedPreferences("Epoch_FobisUrl", Context.MODE_PRIVATE);

        SharedPreferences.Editor _editor = savedData.edit();
        _editor.putString("FobisUrl", _FOBISURL);
        // commit writes to storage synchronously on the calling thread.
        _editor.commit();
    }

    private static String LoadFOBISURL(Context _context)
    {
        SharedPreferences savedData = _context.getSharedPreferences("Epoch_FobisUrl", Context.MODE_PRIVATE);
        // Returns the empty string, not null, when no URL is stored. This lets SetFOBISURL call
        // equals on the result without a null check.
        return savedData.getString("FobisUrl", "");
    }

    // pid
    private static String PID;
    public static void SetPID(String _PID)
    {
        // The static field is set before anything is written, so GetPID returns the new value even
        // when saving is skipped, for example for an empty PID.
        EpochCorePlayer.PID = _PID;
        Context _context = GetCurrentActivity().getApplicationContext();

        String _savedPID = EpochCorePlayer.LoadPID(_context);
        if(_savedPID == EpochCorePlayer.PID) {
            return;
        }

        // The old key is removed first, so when SavePID then skips a null or empty PID, the
        // preferences are left holding no PID at all.
        EpochCorePlayer.DeletePID(_context); //PID를 삭제

        EpochCorePlayer.SavePID(_context, EpochCorePlayer.PID);
    }

    public static String GetPID(Context _context)
    {
        // The in-memory value takes priority over storage. When neither holds a PID, the result is
        // "" from LoadPID's default.
        if(EpochCorePlayer.PID != null) {
            return EpochCorePlayer.PID;
        }
        else {
            return EpochCorePlayer.LoadPID(_context);
        }
    }

    // title id
    private static String TitleID;
    public static void SetTitleID(String _TitleID)
    {
        // The in-memory title ID is always replaced. For example, with "A" already stored,
        // SetTitleID("B") makes GetTitleID return "B" until the process restarts, and "A"
        // afterwards.
        EpochCorePlayer.TitleID = _TitleID;
        Context _context = GetCurrentActivity().getApplicationContext();

        // Only save when no title id has been stored yet
        if(EpochCorePlayer.LoadTitleID(_context) == null || EpochCorePlayer.LoadTitleID(_context) == "")
        {
            EpochCorePlayer.SaveTitleID(_context, EpochCorePlayer.TitleID);
        }
    }

    public static String GetTitleID(Context _context)
    {
        if(EpochCorePlayer.TitleID != null) {
            return EpochCorePlayer.TitleID;
        }
        else {
            return EpochCorePlayer.LoadTitleID(_context);
        }
    }

    /**
     * Returns whether the name was non-null. A null name still replaces the previous one, so a
     * failed call also clears the earlier target.
     */
    public static boolean SetCallBackObject(String _UnityName)
    {
        CallBackObject = _UnityName;
        if(CallBackObject != null) {
            Log.i(TAG, TAG + " Set CallBack Object :: " + CallBackObject);
            return true;
        }
        Log.e(TAG, TAG + "Set CallBack Object Fail");
        return false;
    }

    public static void SetPushObject(String _PushObject)
    {
        PushObject = _PushObject;
        if(PushObject != null) {
            Log.i(TAG, TAG + " Set PushObject :: " + PushObject);
            return;
        }
        Log.e(TAG, TAG + "Set PushObject Fail");

    }

    /**
     * Sends the message's toString to the fixed "Callback" method on the object named by
     * SetCallBackObject. A null message sends nothing.
     */
    public static void sendMessage(EpochCallBackMessage _msg) {
        if(_msg == null) {
            return;
        }
        UnityPlayer.UnitySendMessage(CallBackObject, "Callback", _msg.toString() );
    }

    /**
     * Uses the same target object as above, but the caller chooses the method name.
     */
    public static void sendMessage(String _funcName, String _param) {
        UnityPlayer.UnitySendMessage(CallBackObject, _funcName, _param );
    }

    /**
     * Bypasses CallBackObject and addresses any named Unity object directly.
     */
    public static void sendMessage(String _objName, String _funcName, String _param) {
        UnityPlayer.UnitySendMessage(_objName, _funcName, _param );
    }

    /**
     * SetFOBISURL, SetPID, SetTitleID and GetAndroidID all take their application context from
     * this activity.
     */
    public static Activity GetCurrentActivity()
    {
        return UnityPlayer.currentActivity;
    }

    /**
     * The arguments go to getIdentifier in the order name, then type, within this package. For
     * example, ("drawable", "icon") looks up the drawable named icon, and the result is 0 when no
     * such resource exists.
     */
    public static int getResourceId(Context _context, String _nameType, String _name) {
        return _context.getResources().getIdentifier(_name, _nameType, _context.getPackageName());
    }
    /**
     PID를 저장
     **/
    private static void SavePID(Context _context, String _PID)
    {
        if(_context == null || _PID == null || _PID.length() <= 0) {
            return;
        }

        // The PID lives in its own preferences file, separate from the FOBIS URL and title ID
        // files, so DeletePID touches nothing else.
        SharedPreferences savedData = _context.getSharedPreferences("Epoch_PID", Context.MODE_PRIVATE);

        SharedPreferences.Editor _editor = savedData.edit();
        _editor.putString("UserPID", _PID);
        _editor.commit();
    }

    /**
     PID를 로드
     **/
    private static String LoadPID(Context _context)
    {
        SharedPreferences savedData = _context.getSharedPreferences("Epoch_PID", Context.MODE_PRIVATE);
        return savedData.getString("UserPID", "");
    }

    /**
     PID를 삭제
     **/
    private static void DeletePID(Context _context)
    {
        // Removes only the "UserPID" key.
        SharedPreferences savedData = _context.getSharedPreferences("Epoch_PID", Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = savedData.edit();
        _editor.remove("UserPID");
        _editor.commit();
    }

    /**
     TitleID를 저장
     **/
    private static void SaveTitleID(Context _context, String _TitleID)
    {
        if(_context == null || _TitleID == null || _TitleID.length() <= 0) {
            return;
        }

        // The file name "Epoch_TitlID" must stay spelled identically here and in LoadTitleID, or
        // stored title IDs will no longer be found.
        SharedPreferences savedData = _context.getSharedPreferences("Epoch_TitlID", Context.MODE_PRIVATE);

        SharedPreferences.Editor _editor = savedData.edit();
        _editor.putString("TitleID", _TitleID);
        _editor.commit();
    }

    /**
     TitleID 로드
     **/
    private static String LoadTitleID(Context _context)
    {
        SharedPreferences savedData = _context.getSharedPreferences("Epoch_TitlID", Context.MODE_PRIVATE);
        return savedData.getString("TitleID", "");
    }

    /**
     * Json
     **/
    public static JSONObject GetJsonFromMap(Map<String, Object> map) throws JSONException {
        // Nested maps become nested JSONObjects through recursion. Other values, lists included,
        // are passed to put unchanged. A null value leaves its key out, because JSONObject.put
        // removes a mapping whose value is null. For example, {a=1, b={c=2}} becomes
        // {"a":1,"b":{"c":2}}.
        JSONObject jsonData = new JSONObject();
        for (String key : map.keySet()){
            Object value = map.get(key);
            if (value instanceof Map<?, ?>){
                value = GetJsonFromMap((Map<String, Object>) value);
            }
            jsonData.put(key, value);
        }
        return jsonData;
    }

    public static String GetAndroidID() {
        Context context = EpochCorePlayer.GetCurrentActivity().getApplicationContext();
        if(context == null) {
            Log.e(TAG, "getAndroidID. context is null");
            return null;
        }

        // Reads ANDROID_ID from the secure settings table through the content resolver and returns
        // it as a string.
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
