/*
 * Checks that AppPreference returns the default it is given when nothing is stored, and that the
 * values WcpManager stores on receiving a 104 packet come back with the right types. The packets
 * go straight into onRecvData, so no socket or server takes part.
 */
package com.pribedor.lrcq.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribedor.lrcq.core.manager.WcpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferenceTest {

    @Test
    public void freshInstallReadsTheDefaults() {
        // AppStartActivity sends a first run to the login screen on -1.
        assertEquals(-1, AppPreference.getIntValue("key_current_version", -1));
        assertEquals("", AppPreference.getStringValue("key_game_voice_token", ""));
        assertEquals(0, AppPreference.getLongValue("key_gaming_exit_room_time", 0));
        assertFalse(AppPreference.getBooleanValue("KEY_KICK_OFF", false));
    }

    @Test
    public void loginKickedOffIsReadAsBoolean() {
        // A 104 packet with result 1 leaves KEY_KICK_OFF stored as a boolean true, and the online
        // state reads 0 afterwards.
        AppApplication.getInstance().getManager(WcpManager.class).onRecvData("{\"id\":104,\"result\":1}");

        assertTrue(AppPreference.getBooleanValue("KEY_KICK_OFF", false));
        assertEquals(0, AppApplication.getInstance().getOnlineState());
    }

    @Test
    public void undoneRoomOfLoginIsReadAsInt() {
        // A room_id in a 104 packet with result 0 is kept under KEY_UNDONE_GAME_ROOM_ID and reads
        // back as an int.
        AppApplication.getInstance().getManager(WcpManager.class).onRecvData("{\"id\":104,\"result\":0,\"room_id\":2001}");

        assertEquals(2001, AppPreference.getIntValue("KEY_UNDONE_GAME_ROOM_ID", 0));
    }
}
