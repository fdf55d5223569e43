/*
 * Checks that getCountryList still calls its callback when the server refuses with code 1, and
 * that the value passed is null. FixedAnswer makes the server return that body only inside the try
 * block. The wait is therefore inside it, so the reply is produced before the fixed answer is
 * closed.
 */
package com.sysadex.sevennujoom.chat.chat;

import com.sysadex.sevennujoom.android.bean.CountryInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.FixedAnswer;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The country list that a new audio room picks its country from. */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void aRefusedCountryListStillAnswersTheCaller() throws Exception {
        List<List<CountryInfo>> answers = new ArrayList<>();
        try (FixedAnswer refusing = new FixedAnswer("{\"code\":1}")) {
            ChatManager.getInstance().getCountryList(answers::add);
            assertTrue(Wait.until(() -> answers.size() == 1));
        }
        assertNull(answers.get(0)); // no list loaded yet
    }
}
