/*
 * Checks tracking through the AppsFlyerLib instance's recorded events and the log: a start logs
 * the install with the dev key and an organic status, and LogEvent records the event name with a
 * map holding that name and value.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;

import java.util.Collections;

import org.junit.Test;

public class AppsFlyerManagerTest extends GameTest {
    @Test
    public void startTracksTheInstallAsOrganic() {
        start();
        assertTrue(logged("install tracked with dev key YOUR_APPSFLYER_DEV_KEY"));
        assertTrue(logged("af_status=Organic"));
    }

    @Test
    public void logEventTracksTheNameWithItsValue() {
        start().appsFlyerManager.LogEvent("level_complete", "3");
        assertEquals(Collections.singletonList("level_complete {level_complete=3}"), AppsFlyerLib.getInstance().events);
    }
}
