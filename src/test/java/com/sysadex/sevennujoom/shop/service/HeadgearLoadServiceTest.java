/*
 * Runs HeadgearLoadService.load against the server and checks that the Crown headgear is stored
 * under server id "5" with its picture and gif names. The wait polls the stored "headgear" answer,
 * which is written only after every row is stored, so the row is there to query once the wait
 * ends.
 */
package com.sysadex.sevennujoom.shop.service;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.shop.bean.Headgear;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeadgearLoadServiceTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void loadStoresTheShopsHeadgearsUnderTheirServerIds() {
        new HeadgearLoadService().load();
        // The answer is kept once every row is stored.
        assertTrue(Wait.until(() -> ConfigPrefs.getResponseVersionString("headgear").contains("Crown")));
        // Looks the row up by the server's headgear id "5", not by a local row id.
        Headgear crown = new Headgear().queryByHeadgearId(MyApplication.getInstance(), "5");
        assertEquals("Crown", crown.getName());
        assertEquals("crown.png", crown.getPicName());
        assertEquals("crown.gif", crown.getGifPicName());
    }
}
