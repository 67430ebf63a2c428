/*
 * Walks HomeAcivity's navigation under Robolectric against the stub Backend: each home tile,
 * drawer menu item and footer button must show the expected fragment, and web screens must load
 * the expected address into their WebView, read back through Robolectric's shadow. Further tests
 * cover lists filled from the backend for news, guidelines, workshops and videos, the web page
 * client, offline handling on the procedures screen, progress dialogs after the activity is
 * destroyed, and the text-to-speech wrapper. tap clicks a view on the current fragment and returns
 * the one it leads to, and filledList waits until that fragment's list has the expected row count.
 */
package com.sytelix.pes;

import static com.sytelix.pes.TestSupport.settle;
import static com.sytelix.pes.TestSupport.shown;
import static com.sytelix.pes.TestSupport.touch;
import static com.sytelix.pes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Base address for the home tiles that open a web page; each such tile loads this plus its own
     * path.
     */
    private static final String SITE = "http://www.association.example/";

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        settle();
    }

    /**
     * Reads the last URL handed to that WebView, as Robolectric's shadow records it.
     */
    private static String loaded(Fragment fragment, int webView) {
        return shadowOf((WebView) fragment.getView().findViewById(webView)).getLastLoadedUrl();
    }

    /** Taps the view with that id on the screen shown and returns the screen it leads to. */
    private static Fragment tap(HomeAcivity home, int id) {
        shown(home).getView().findViewById(id).performClick();
        return shown(home);
    }

    private static ListView filledList(final Fragment fragment, final int rows) throws Exception {
        final ListView list = fragment.getView().findViewById(R.id.list);
        // Lists fill asynchronously, so the wait on the row count must come before any row is
        // read.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void everyHomeTileOpensItsScreen() throws Exception {
        // Each entry pairs a tile id with either a String path, meaning a TextBooksFragment
        // loading SITE plus that path (the empty path being the site root), or the exact fragment
        // class the tile must open.
        Object[][] tiles = {{R.id.imageview_home, ""}, {R.id.imageview_membership, "membership/"},
                {R.id.imageview_meetings, "meeting/"}, {R.id.imageview_publications, "publications-trials/"},
                {R.id.imageview_awards, "research-grants/"}, {R.id.imageview_associated, "societies/"},
                {R.id.imageview_campaigns, "campaigns/"}, {R.id.imageview_newsletter, "newsletter/"},
                {R.id.imageView_aboutus, "about-us/"}, {R.id.imageView_discussion, DiscussionListFragment.class},
                {R.id.imageView_chat_home, OnlineMembersFragment.class}, {R.id.imageView_clinical_home, TextBooksListFragment.class},
                {R.id.imageView_news_events_home, EventsFragment.class}, {R.id.imageView_videos_home, VideosFragment.class},
                {R.id.imageView_news_home, NewsListFragment.class}, {R.id.imageView_contact_home, PesAgendaAbFragment.class}};
        for (Object[] tile : tiles) {
            // A fresh activity per tile guarantees each tap starts from MainFragment.
            HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
            assertTrue(shown(home) instanceof MainFragment);
            Fragment screen = tap(home, (Integer) tile[0]);
            if (tile[1] instanceof String) {
                assertTrue(screen instanceof TextBooksFragment);
                assertEquals(SITE + tile[1], loaded(screen, R.id.webView));
            } else {
                assertSame(tile[1], screen.getClass());
            }
        }
    }

    @Test
    public void aWebPageLoadsItsAddressAndKeepsLinksInside() {
        Bundle args = new Bundle();
        args.putString("url", "https://www.example.org/page");
        TextBooksFragment page = new TextBooksFragment();
        page.setArguments(args);
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        home.getFragmentManager().beginTransaction().replace(R.id.maincontent, page).commit();
        assertEquals("https://www.example.org/page", loaded(shown(home), R.id.webView));

        WebView webView = page.getView().findViewById(R.id.webView);
        // The client must take over link loading by returning true and load the link in the same
        // WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.org/next"));
        assertEquals("https://www.example.org/next", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.example.org/next");
        // Once the page finishes, the progress layout must be hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.layoutProgress).getVisibility());
    }

    @Test
    public void newsAreListedAndATapShowsTheItem() throws Exception {
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        ListView list = filledList(tap(home, R.id.imageView_news_home), 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Registration open", ((TextView) row.findViewById(R.id.news_title)).getText().toString());

        // Tapping the row opens NewsFragment with the same title; the date is expected as
        // month-day-year.
        shadowOf(list).performItemClick(1);
        Fragment news = shown(home);
        assertTrue(news instanceof NewsFragment);
        assertEquals("Registration open", ((TextView) news.getView().findViewById(R.id.news_title)).getText().toString());
        assertEquals("10-20-2019", ((TextView) news.getView().findViewById(R.id.news_date)).getText().toString());
    }

    @Test
    public void guidelinesAreListedAndATapOpensTheItemsAddress() throws Exception {
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        ListView list = filledList(tap(home, R.id.imageView_clinical_home), 2);
        // The adapter's items are the guideline titles themselves, as plain Strings.
        assertEquals("Asthma guideline", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        // Tapping a guideline loads that item's address in a WebView screen.
        assertEquals("https://www.example.org/guidelines/asthma", loaded(shown(home), R.id.webView));
    }

    @Test
    public void workshopsShowTheirTimes() throws Exception {
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        ListView list = filledList(tap(home, R.id.imageView_news_events_home), 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Echocardiography basics", ((TextView) row.findViewById(R.id.activity_access_list_item_name)).getText().toString());
        // The time is expected as a 12-hour start and end joined by " - ".
        assertEquals("02:00 PM - 05:00 PM", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("20", ((TextView) row.findViewById(R.id.cnin)).getText().toString());
    }

    @Test
    public void videosAreListedATapOpensTheAddressAndPlayOpensTheVideo() throws Exception {
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        ListView list = filledList(tap(home, R.id.imageView_videos_home), 2);
        // Idling the main looper lets the ListView lay out its rows, so getChildAt(1) returns a
        // real child.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        assertEquals("Heart failure update", ((TextView) row.findViewById(R.id.idf_title)).getText().toString());

        touch(row.findViewById(R.id.idf_play));
        Intent play = shadowOf(home).getNextStartedActivity();
        // The play intent carries a User under "url", whose getIntro holds the video's address;
        // the player built from that intent must show the title.
        User video = (User) play.getSerializableExtra("url");
        assertEquals("https://www.example.org/videos/heart-failure", video.getIntro());
        VideoVActivity player = Robolectric.buildActivity(VideoVActivity.class, play).setup().get();
        assertEquals("Heart failure update", ((TextView) player.findViewById(R.id.tv_video)).getText().toString());

        shadowOf(list).performItemClick(0);
        // A tap on the row itself, unlike the play button, loads the video's address in a WebView
        // screen.
        assertEquals("https://www.example.org/videos/opening", loaded(shown(home), R.id.webView));
    }

    @Test
    public void closingMembersVideosOrAgendaWhileTheyLoadLeavesNoDialogBehind() throws Exception {
        for (String broken : new String[] {"users", "videos", "sessions"}) {
            // Each of the three data sets is replaced by an array holding a bare string instead of
            // objects.
            Backend.data().put(broken, new JSONArray().put("broken"));
        }
        // Each path is a list of taps; the agenda needs two, the tile and then its agenda button.
        int[][] paths = {{R.id.imageView_chat_home}, {R.id.imageView_videos_home}, {R.id.imageView_contact_home, R.id.iv_agenda}};
        for (int[] path : paths) {
            ActivityController<HomeAcivity> home = Robolectric.buildActivity(HomeAcivity.class).setup();
            for (int id : path) {
                tap(home.get(), id);
            }
            // The activity is destroyed right after opening the screen; the last dialog must be a
            // ProgressDialog that is no longer showing.
            home.pause().stop().destroy();
            settle();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog);
            assertFalse(progress.isShowing());
        }
    }

    @Test
    public void everyMenuItemOpensItsScreenAndWebScreensLoadTheirAddress() {
        // Entries with four values also name the WebView id and the address it must load; shorter
        // entries check only the fragment class.
        Object[][] items = {{R.id.menu_pes, PesFragment.class, R.id.pes, "http://www.portal.example/"},
                {R.id.menu_program, ProgramFragment.class}, {R.id.menu_orthocon, OrthoconFragment.class},
                {R.id.menu_videos_ortho, VideosOrthoFragment.class, R.id.main_tab_webview_weblist, "https://www.youtube.com/user/examplechannel"},
                {R.id.menu_youtube, YoutubeFragment.class, R.id.main_tab_webview_weblist, "https://www.youtube.com/channel/UCexamplechannel/playlists?disable_polymer=1"},
                {R.id.menu_aha, AHAFragment.class, R.id.webView, "https://aha-professional-heart-daily.herokuapp.com"},
                {R.id.menu_procedures, ProceduresFragment.class, R.id.webView, "https://emedicine.medscape.com/clinical_procedures#cardiothoracic"},
                {R.id.menu_uptodate, UptodateFragment.class, R.id.webView, "https://reference-proxy.example/contents/table-of-contents"},
                {R.id.menu_activate, ActivateFragment.class}};
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        for (Object[] item : items) {
            shadowOf(home).clickMenuItem((Integer) item[0]);
            Fragment screen = shown(home);
            assertSame(item[1], screen.getClass());
            if (item.length > 2) {
                // The loaded address is trimmed, so surrounding whitespace in it is not part of
                // the comparison.
                assertEquals(item[3], loaded(screen, (Integer) item[2]).trim());
            }
        }
    }

    @Test
    public void proceduresShowTheOfflineNoticeAndRefreshReloadsOnceOnline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_procedures);
        View screen = shown(home).getView();
        WebView page = screen.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutNetworkError).getVisibility());
        touch(screen.findViewById(R.id.imgRefresh));
        // While offline, refresh must not reload the page and the error layout must stay visible.
        assertEquals(0, shadowOf(page).getReloadInvocations());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutNetworkError).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        touch(screen.findViewById(R.id.imgRefresh));
        // With the network back, one refresh reloads exactly once and hides the error layout.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutNetworkError).getVisibility());
    }

    @Test
    public void everyFootersButtonsOpenHomeDisclaimerAndContact() {
        // Each row is a menu item followed by that screen's home, disclaimer and contact footer
        // ids, which differ per layout.
        int[][] footers = {{R.id.menu_aha, R.id.footer_home_icon, R.id.footer_disclaimer_icon, R.id.footer_contact_icon},
                {R.id.menu_procedures, R.id.home_footer_button_icon, R.id.disclaimer_footer_button_icon, R.id.contact_footer_button_icon},
                {R.id.menu_uptodate, R.id.footable_home_btn, R.id.footable_disclaimer_btn, R.id.footable_contact_btn},
                {R.id.menu_youtube, R.id.footer_main_home_button_icon, R.id.footer_main_disclaimer_button_icon, R.id.footer_main_contact_button_icon}};
        Class<?>[] opens = {MainFragment.class, DisclaimerFragment.class, ContactFragment.class};
        String[] words = {"Home", "Disclaimer", "Contact"};
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        for (int[] footer : footers) {
            for (int button = 0; button < opens.length; button++) {
                // The screen is reopened before every button because each tap navigates away from
                // it.
                shadowOf(home).clickMenuItem(footer[0]);
                assertEquals(words[button], ((TextView) shown(home).getView().findViewById(footer[button + 1])).getText().toString());
                assertSame(opens[button], tap(home, footer[button + 1]).getClass());
            }
        }
    }

    @Test
    public void theTalkerSpeaksOnlyOnceItsEngineReportedSuccess() {
        MyTtsTalker talker = new MyTtsTalker(RuntimeEnvironment.getApplication());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        talker.speak("too early", true);
        // Before the engine reports success, speak must say nothing, even with the flag set to
        // true.
        assertNull(shadowOf(tts).getLastSpokenText());

        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        talker.speak("welcome", false);
        assertEquals("welcome", shadowOf(tts).getLastSpokenText());
        // After success, speaking with false must queue the text with QUEUE_ADD instead of
        // flushing.
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(tts).getQueueMode());
    }
}
