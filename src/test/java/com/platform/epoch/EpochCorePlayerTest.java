/*
 * Tests of EpochCorePlayer's static settings. Each id and the log URL are written to their own
 * SharedPreferences file. newProcess nulls the in-memory PID and TitleID fields through
 * reflection, so the getters must read the values back from storage. The tests also show that only
 * a changed log URL clears the stored PID and that the stored title id is the first one set. They
 * show too that page URLs map to WebViewMode numbers and that the Android id and new player ids
 * reach Unity.
 */
package com.platform.epoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpochCorePlayerTest {
    private Context context;

    @Before
    public void startGame() throws Exception {
        // The activity is launched before anything else, as the game would be, because the setters
        // below are called without a Context.
        Robolectric.buildActivity(EpochCorePlayerActivity.class).setup();
        context = RuntimeEnvironment.getApplication();
        UnityPlayer.sentMessages.clear();
        newProcess();
    }

    /** A new process starts with none of the values that the last one kept in memory. */
    private static void newProcess() throws Exception {
        // After nulling, GetPID and GetTitleID find no cached value and fall back to the stored
        // one, as they would after a restart.
        for (String name : new String[]{"PID", "TitleID"}) {
            Field field = EpochCorePlayer.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Reads the raw stored string, or null when the key is absent, so the tests check the storage
     * and not a cached getter result.
     */
    private String stored(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void idsAndLogUrlAreStoredEachInItsOwnFileAndReadBackInANewProcess() throws Exception {
        EpochCorePlayer.SetFOBISURL("http://127.0.0.1:9/log");
        EpochCorePlayer.SetTitleID("title-1");
        EpochCorePlayer.SetPID("pid-1");
        assertEquals("pid-1", EpochCorePlayer.GetPID(context));
        assertEquals("title-1", EpochCorePlayer.GetTitleID(context));
        // The file names and keys are checked exactly as the code spells them.
        assertEquals("pid-1", stored("Epoch_PID", "UserPID"));
        assertEquals("title-1", stored("Epoch_TitlID", "TitleID"));
        assertEquals("http://127.0.0.1:9/log", stored("Epoch_FobisUrl", "FobisUrl"));

        newProcess();
        assertEquals("pid-1", EpochCorePlayer.GetPID(context));
        assertEquals("title-1", EpochCorePlayer.GetTitleID(context));
        assertEquals("http://127.0.0.1:9/log", EpochCorePlayer.GetFOBISURL(context));
    }

    @Test
    public void onlyANewLogUrlClearsTheStoredPid() throws Exception {
        EpochCorePlayer.SetFOBISURL("http://127.0.0.1:9/log");
        EpochCorePlayer.SetPID("pid-1");
        // Setting the same URL a second time leaves the PID in place.
        EpochCorePlayer.SetFOBISURL("http://127.0.0.1:9/log");
        assertEquals("pid-1", stored("Epoch_PID", "UserPID"));

        // Only the port differs, yet that counts as a new URL, and the stored PID is removed.
        EpochCorePlayer.SetFOBISURL("http://127.0.0.1:10/log");
        assertNull(stored("Epoch_PID", "UserPID"));
        assertEquals("http://127.0.0.1:10/log", EpochCorePlayer.GetFOBISURL(context));
    }

    @Test
    public void titleIdAlreadyStoredIsKept() throws Exception {
        EpochCorePlayer.SetTitleID("title-1");
        EpochCorePlayer.SetTitleID("title-2");
        assertEquals("title-2", EpochCorePlayer.GetTitleID(context));
        newProcess();
        // Memory follows the latest call, title-2, while storage kept title-1, which the new
        // process reads back.
        assertEquals("title-1", EpochCorePlayer.GetTitleID(context));
    }

    @Test
    public void pageUrlsSetFromUnityAreTheOnesEachModeOpens() {
        EpochCorePlayer.SetNoticeURL("https://example.com/notice");
        EpochCorePlayer.SetCouponURL("https://example.com/coupon");
        EpochCorePlayer.SetSelfAuth("https://example.com/auth");
        EpochCorePlayer.SetTermsURL("https://example.com/terms");
        EpochCorePlayer.SetSetLimitLose("https://example.com/setlimit");
        EpochCorePlayer.SetLimitLose("https://example.com/limit");
        EpochCorePlayer.SetUPPTest("https://example.com/upptest");
        EpochCorePlayer.SetCustomerService("https://example.com/cs");
        EpochCorePlayer.SetUPPInfo("https://example.com/uppinfo");
        EpochCorePlayer.SetCustomerInquiry("https://example.com/inquiry");
        EpochCorePlayer.SetGameGuide("https://example.com/guide");
        // The array is indexed by mode number. Modes 4 and 12 get no URL from these setters, so
        // they resolve to null, and -1 falls back to None.
        String[] expected = {"notice", "coupon", "auth", "terms", null, "setlimit", "limit", "upptest", "cs",
                "uppinfo", "inquiry", "guide", null};
        for (int i = 0; i < expected.length; i++) {
            EpochWebViewUnity.WebViewMode mode = EpochWebViewUnity.WebViewMode.FromInteger(i);
            assertEquals(expected[i] == null ? null : "https://example.com/" + expected[i],
                    EpochWebViewUnity.GetWebiVewModeURL(mode));
        }
        assertEquals(EpochWebViewUnity.WebViewMode.None, EpochWebViewUnity.WebViewMode.FromInteger(-1));
    }

    @Test
    public void emptyBrowseListAddsNothing() {
        int size = EpochCorePlayer.GetBrowseList().size();
        // Sizes are compared instead of checking for emptiness because the list is static and may
        // hold entries from other tests.
        EpochCorePlayer.SetBrowseList(new String[0]);
        assertEquals(size, EpochCorePlayer.GetBrowseList().size());
    }

    @Test
    public void androidIdAndNewPlayerIdsReachUnity() {
        // The value is written into Robolectric's settings store, which GetAndroidID reads through
        // the content resolver.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", EpochCorePlayer.GetAndroidID());

        EpochNMService.GetNMPlayerID("PlayerObject", "OnPlayerID");
        EpochNMService.GetNMPlayerID("PlayerObject", "OnPlayerID");
        String first = UnityPlayer.sentMessages.get(0)[2];
        String second = UnityPlayer.sentMessages.get(1)[2];
        assertEquals("PlayerObject", UnityPlayer.sentMessages.get(0)[0]);
        assertEquals("OnPlayerID", UnityPlayer.sentMessages.get(0)[1]);
        // Each call yields a new id of 32 uppercase hex characters, so the two replies differ.
        assertTrue(first, first.matches("[0-9A-F]{32}"));
        assertTrue(second, second.matches("[0-9A-F]{32}"));
        assertNotEquals(first, second);
    }
}
