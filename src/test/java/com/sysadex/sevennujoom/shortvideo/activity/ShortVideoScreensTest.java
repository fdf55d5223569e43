/*
 * Robolectric tests that drive the short-video screens end to end against the API prepared once
 * per class by Servers.api(). They cover topic pages, the music picker and its search, the music
 * type and music video pages, shared-video links and playback on the main video tab. Each test
 * either builds a screen directly or makes a bare host Activity call a launcher, then takes the
 * started intent from the host's shadow and builds the target screen from it. The helpers open,
 * count, plays and lightness turn views into plain values for the assertions, and content that
 * arrives later is checked through Wait.until instead of being read at once.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.VideoView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.IntentDistributorActivity;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.shortvideo.adapter.SvMusicListAdapter;
import com.sysadex.sevennujoom.shortvideo.api.MusicManager;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoScreensTest {

    @BeforeClass
    public static void servers() {
        // Runs once before any test, so every screen below loads its data from the same prepared
        // API.
        Servers.api();
    }

    /**
     * Checks that the intent names the expected class before building the screen, so a launcher
     * that routes to the wrong screen fails here with a clear message. setup() drives the screen
     * through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A bare Activity that serves only as the caller of launcher methods; its shadow records the
     * intents they start.
     */
    private static Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Treats a RecyclerView with no adapter yet as empty, so a Wait.until on count > 0 keeps
     * checking instead of throwing before the adapter is attached.
     */
    private static int count(Activity activity, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void topicShowsItsVideosAndJoinsThroughCapture() {
        Activity from = from();
        // a topic Discover lists besides Summer, whose page ShortVideoTest opens
        IntentLauncher.openShortVideoTopic(from, "302", "Food");
        // getNextStartedActivity takes the intent the launcher started from the host, and open
        // then checks it and builds the screen.
        SvTopicActivity topic = open(SvTopicActivity.class, shadowOf(from).getNextStartedActivity());
        TextView des = topic.findViewById(R.id.tv_topic_des);
        // The description and the video list are waited for separately, so neither check depends
        // on the other having loaded first.
        assertTrue(Wait.until(() -> "What is on your plate".contentEquals(des.getText())));
        assertTrue(Wait.until(() -> count(topic, R.id.rv_topic_videos) > 0));

        // Only the started intent's class is checked here; the capture screen itself is not built.
        topic.findViewById(R.id.tv_join_topic).performClick();
        assertEquals(SvCaptureActivity.class.getName(),
                shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void musicPickerListsTheHotSongsAndSearches() {
        // The picker is built directly, with no launcher intent.
        SvPortalVideosActivity picker = Robolectric.buildActivity(SvPortalVideosActivity.class).setup().get();
        // The container holds one list per result set. Child 0 is the hot-songs list, and a search
        // adds a second child, as the count of 2 below confirms.
        ViewGroup container = picker.findViewById(R.id.fl_music_container);
        ListView hot = container.getChildAt(0).findViewById(R.id.lv_music);
        // the header (types) and footer (loading more) are list rows too
        assertTrue(Wait.until(() -> hot.getAdapter().getCount() > 2));

        EditText search = picker.findViewById(R.id.et_search_music);
        search.setText("NIGHT");
        // Fires the search directly, the way the keyboard's search action would, without any key
        // events.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, container.getChildCount());
        ListView found = container.getChildAt(1).findViewById(R.id.lv_music);
        // the one song whose name holds it, and the footer
        assertTrue(Wait.until(() -> found.getAdapter().getCount() == 2));

        // tapping it downloads its track from the stand-in; "use" hands the track to the capture screen
        SvMusicListAdapter songs = (SvMusicListAdapter) ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter();
        // The search list has no header row, so position 0 is the single matching song.
        View row = found.getAdapter().getView(0, null, found);
        row.performClick();
        // Robolectric's media player plays what it is told the length of
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MusicManager.getInstance().downloadedFile.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The track counts as loaded once the adapter's current file exists and is non-empty.
        assertTrue(Wait.until(() -> songs.getCurFile() != null && songs.getCurFile().length() > 0));
        // The use button sits inside the tapped row. The result intent must carry the same path as
        // the adapter's current file, under intent_select_music_path.
        row.findViewById(R.id.ll_confirm_use).performClick();
        assertEquals(songs.getCurFile().getPath(), shadowOf(picker).getResultIntent().getStringExtra("intent_select_music_path"));

        // a search that finds nothing empties the list but for the footer
        search.setText("qq");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Wait.until(() -> found.getAdapter().getCount() == 1));
    }

    @Test
    public void aSongWhoseTrackFailsToLoadIsNotHandedOnAsTheSongBefore() {
        // Checks that the adapter does not keep the previous song's file after a later song fails
        // to download.
        SvPortalVideosActivity picker = Robolectric.buildActivity(SvPortalVideosActivity.class).setup().get();
        ListView hot = ((ViewGroup) picker.findViewById(R.id.fl_music_container)).getChildAt(0).findViewById(R.id.lv_music);
        // the types header, the four hot songs and the footer
        assertTrue(Wait.until(() -> hot.getAdapter().getCount() == 6));
        SvMusicListAdapter songs = (SvMusicListAdapter) ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter();
        // Row 0 is the types header, so row 1 is the first song.
        hot.getAdapter().getView(1, null, hot).performClick(); // Desert rose loads
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MusicManager.getInstance().downloadedFile.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        assertTrue(Wait.until(() -> songs.getCurFile() != null));
        // the stand-in has no track for Lost tape: its download fails, and "use" hands on no track
        View lost = hot.getAdapter().getView(4, null, hot);
        lost.performClick();
        // The download dialog closing marks the end of the failed attempt, so the use click below
        // acts on that outcome.
        assertTrue(Wait.until(() -> !songs.getDialog().isShowing()));
        lost.findViewById(R.id.ll_confirm_use).performClick();
        // The result intent exists but carries no path, which shows the first song's file was not
        // handed on.
        assertNull(shadowOf(picker).getResultIntent().getStringExtra("intent_select_music_path"));
    }

    @Test
    public void musicTypeListsItsSongs() {
        Activity from = from();
        SvMusicTypeActivity.companion.actionStart(from, "1", "Pop", false);
        SvMusicTypeActivity music = open(SvMusicTypeActivity.class, shadowOf(from).getNextStartedActivity());
        // Reads the activity's data list directly instead of its views, so the test only needs the
        // load to finish.
        assertTrue(Wait.until(() -> !music.getMusicListData().isEmpty()));
    }

    @Test
    public void musicShowsTheVideosUsingIt() {
        Activity from = from();
        SvMusicVideoActivity.start(from, "1", "", "Song", "Singer");
        SvMusicVideoActivity music = open(SvMusicVideoActivity.class, shadowOf(from).getNextStartedActivity());
        // The song name is checked without a wait because it is shown from the intent, while the
        // video list has to be waited for.
        assertEquals("Song", ((TextView) music.findViewById(R.id.tv_music_name)).getText().toString());
        assertTrue(Wait.until(() -> count(music, R.id.rv_music_videos) > 0));
    }

    @Test
    public void sharedVideoOpensInThePlayerList() {
        Activity from = from();
        IntentLauncher.openShortVideo(from, "501");
        SvIntentVideoActivity video = open(SvIntentVideoActivity.class, shadowOf(from).getNextStartedActivity());
        ViewGroup container = video.findViewById(R.id.fl_video_container);
        // The player view is looked up inside the condition on every check, because it only
        // appears after the container gains its content.
        assertTrue(Wait.until(() -> container.getChildCount() > 0));
        // it plays the video the stand-in serves
        assertTrue(Wait.until(() -> {
            VideoView player = video.findViewById(R.id.vv_video_show);
            return player != null && player.isPlaying()
                    && shadowOf(player).getVideoURIString().endsWith("/resource/video/501.mp4");
        }));
        // a link to a listed video with no detail file of its own plays it too
        Activity shared = Robolectric.buildActivity(IntentDistributorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("haahi://share?videoId=503"))).setup().get();
        // Links go through IntentDistributorActivity, which starts the video screen during setup;
        // that intent is taken from its shadow.
        SvIntentVideoActivity listed = open(SvIntentVideoActivity.class, shadowOf(shared).getNextStartedActivity());
        assertTrue(Wait.until(() -> plays(listed, "503")));
        // a link to a video the server doesn't know closes its screen
        Activity link = Robolectric.buildActivity(IntentDistributorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("haahi://share?videoId=98765"))).setup().get();
        SvIntentVideoActivity unknown = open(SvIntentVideoActivity.class, shadowOf(link).getNextStartedActivity());
        // The method reference is evaluated on each check, so the wait succeeds as soon as the
        // screen is finishing.
        assertTrue(Wait.until(unknown::isFinishing));
    }

    /**
     * A video counts as playing only if its view exists, is shown, is playing and has a URI ending
     * in /resource/video/<id>.mp4. For example, 503 must give /resource/video/503.mp4. The isShown
     * check rules out a player hidden on another tab.
     */
    private static boolean plays(Activity activity, String videoId) {
        VideoView player = activity.findViewById(R.id.vv_video_show);
        return player != null && player.isShown() && player.isPlaying()
                && shadowOf(player).getVideoURIString().endsWith("/resource/video/" + videoId + ".mp4");
    }

    /** How light a tab's title shows, from 0 (black) to 1 (white). */
    private static float lightness(ViewGroup tabs, int index) {
        ViewGroup tab = (ViewGroup) tabs.getChildAt(index);
        // Scans the tab's children in order and returns the luminance of the first TextView's
        // current text colour.
        for (int i = 0; ; i++) {
            if (tab.getChildAt(i) instanceof TextView) {
                return Color.luminance(((TextView) tab.getChildAt(i)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void theVideoPlaysAgainAfterDiscoverAndBackAndAfterLeavingTheApp() {
        // Sets a logged-in user before the main screen is built, because the video tab is opened
        // right after setup.
        Login.demo();
        // The controller is kept so the lifecycle can be driven by hand at the end of the test.
        ActivityController<MainActivity2> screen = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 main = screen.get();
        main.findViewById(R.id.ll_nav_video).performClick();
        assertTrue(Wait.until(() -> plays(main, "501")));

        // The tab strip's first child is the row of tab views, so index 0 is Recommend and index 1
        // is Discover.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_sv_main)).getChildAt(0);
        // both titles read light over the video, the chosen one lighter
        assertTrue(lightness(tabs, 1) > 0.5f && lightness(tabs, 0) > lightness(tabs, 1));
        tabs.getChildAt(1).performClick(); // Discover
        // Leaving the video tab must stop playback, which makes plays return false.
        assertTrue(Wait.until(() -> !plays(main, "501")));
        assertTrue(lightness(tabs, 0) > 0.5f && lightness(tabs, 1) > lightness(tabs, 0));
        tabs.getChildAt(0).performClick(); // Recommend
        assertTrue(Wait.until(() -> plays(main, "501")));

        // Pause and stop must halt the video immediately, so the check below uses no wait.
        screen.pause().stop();
        assertFalse(plays(main, "501"));
        // restart, start and resume together mirror a return to the app; playback must come back
        // without another tap.
        screen.restart().start().resume();
        assertTrue(Wait.until(() -> plays(main, "501")));
    }
}
