/*
 * Drives the deep-link activity with VIEW intents and inspects what it starts: open() builds the
 * activity for one link and drains every started intent into start order, and screen() names each
 * intent's target. A live link is followed one step further, by building the main screen with the
 * intent it received and looking for the room that screen starts. The other test checks that links
 * naming a screen start the main screen first and that screen second, with extras taken from the
 * link's query or JSON.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.net.Uri;

import com.sysadex.sevennujoom.android.usercenter.UserCenterActivity;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.home.MainActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep links: the sevennujoom/haahi links by what they name, fission links by their JSON params. */
@RunWith(RobolectricTestRunner.class)
public class IntentDistributorActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /** The screens the link opened, in the order they were started. */
    private List<Intent> open(String link) {
        IntentDistributorActivity activity = Robolectric.buildActivity(IntentDistributorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity hands back the newest intent first and drops it, so adding each
        // at index 0 rebuilds the start order: main started, then user, drains as user, main and
        // is stored as [main, user].
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void aLiveLinkOpensTheRoomFromTheMainScreen() {
        // The live link starts only the main screen, carrying the room id 123 in EXTRA_DEEPLINK;
        // the room itself is started later by the main screen.
        List<Intent> started = open("haahi://live?surfing=123");
        assertEquals(1, started.size());
        assertEquals(MainActivity2.class.getName(), screen(started.get(0)));
        assertEquals("123", started.get(0).getStringExtra(IntentDistributorActivity.EXTRA_DEEPLINK));
        // the main screen opens the room
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, started.get(0)).setup().get();
        Intent room = null;
        // The main screen may start other screens too, so only intents aimed at LiveShow are kept.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            room = LiveShow.class.getName().equals(screen(next)) ? next : room;
        }
        assertEquals("123", room.getStringExtra("host_sid"));
    }

    @Test
    public void otherLinksOpenTheirScreenOverTheMainScreen() throws Exception {
        List<Intent> user = open("sevennujoom://user?userId=5");
        assertEquals(MainActivity2.class.getName(), screen(user.get(0)));
        assertEquals(UserCenterActivity.class.getName(), screen(user.get(1)));
        assertEquals("5", user.get(1).getStringExtra("userId"));

        List<Intent> chat = open("haahi://chat?chatRoomId=42");
        assertEquals(ChatRoomActivity.class.getName(), screen(chat.get(1)));
        assertEquals("42", chat.get(1).getStringExtra("roomId"));
        // a parameter after the id leaves the id as it is
        List<Intent> shared = open("haahi://chat?chatRoomId=42&from=share");
        assertEquals("42", shared.get(1).getStringExtra("roomId"));

        // A fission link carries URL-encoded JSON whose params object gives the room id, so 7
        // reaches the main screen the same way a live link's surfing value does.
        List<Intent> fission = open("fission://open?" + URLEncoder.encode("{\"params\":{\"surfing\":7}}", "UTF-8"));
        assertEquals("7", fission.get(0).getStringExtra(IntentDistributorActivity.EXTRA_DEEPLINK));

        List<Intent> h5 = open("haahi://h5?activityTitle=Quiz&url="
                + URLEncoder.encode("https://example.com/quiz.shtml?round=2&share=1&day=3", "UTF-8"));
        assertEquals(HelpActivity.class.getName(), screen(h5.get(1)));
        assertEquals("Quiz", h5.get(1).getStringExtra("activityTitle"));
        // share=1 is removed from the page's query and the rest is kept in order:
        // round=2&share=1&day=3 becomes round=2&day=3.
        assertEquals("https://example.com/quiz.shtml?round=2&day=3", h5.get(1).getStringExtra("url"));
        // a page's query that starts with share=1 keeps its "?"
        List<Intent> spring = open("haahi://h5?activityTitle=Spring%20Event&url="
                + URLEncoder.encode("https://example.com/act/spring.shtml?share=1&day=3", "UTF-8"));
        assertEquals("Spring Event", spring.get(1).getStringExtra("activityTitle"));
        assertEquals("https://example.com/act/spring.shtml?day=3", spring.get(1).getStringExtra("url"));
        // a page whose address names pay opens as a page
        List<Intent> payPage = open("haahi://h5?activityTitle=Top%20up&url="
                + URLEncoder.encode("https://example.com/pay.shtml", "UTF-8"));
        assertEquals(HelpActivity.class.getName(), screen(payPage.get(1)));

        // A host that no rule names starts the main screen alone, with no extras at all.
        List<Intent> plain = open("haahi://anything");
        assertEquals(1, plain.size());
        assertEquals(MainActivity2.class.getName(), screen(plain.get(0)));
        assertTrue(plain.get(0).getExtras() == null);
    }
}
