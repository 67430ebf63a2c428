/*
 * Exercises member screens of HomeAcivity against the stub Backend started fresh in setUp: online
 * members and search, one-to-one chat, the agenda menu and its slides, and the activate list. Each
 * test builds its own home activity, signs in only where the screen needs a user, and waits on
 * adapter contents because the lists fill asynchronously. Assertions read both the rendered rows,
 * through rows(), and the Backend's recorded requests and stored data, so each check covers what
 * is shown and what reached the server.
 */
package com.sytelix.pes;

import static com.sytelix.pes.TestSupport.settle;
import static com.sytelix.pes.TestSupport.shown;
import static com.sytelix.pes.TestSupport.signIn;
import static com.sytelix.pes.TestSupport.touch;
import static com.sytelix.pes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        settle();
    }

    /** The text of the view with that id in each row the list's adapter makes. */
    private static List<String> rows(ListView list, int id) {
        // Rows are built afresh from the adapter with no convertView, so every row counts, not
        // just those laid out on screen.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static HomeAcivity homeTile(int tile) {
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        // The tile is found on the activity's view, and the screen it opens is fetched through
        // shown before the helper returns.
        home.findViewById(tile).performClick();
        shown(home);
        return home;
    }

    private static ListView list(HomeAcivity home, int id) {
        return (ListView) shown(home).getView().findViewById(id);
    }

    @Test
    public void membersListsTheOnlineAndSearchesByNameButNotForBlank() throws Exception {
        HomeAcivity home = homeTile(R.id.imageView_chat_home);
        ListView members = list(home, R.id.lv_online_members);
        waitFor(() -> members.getAdapter().getCount() == 2);
        // The three columns are checked in the same order, so each member's name, speciality and
        // address must stay on one row.
        assertEquals(Arrays.asList("Amira Haddad", "Karim Benali"), rows(members, R.id.userName));
        assertEquals(Arrays.asList("Cardiology", "Pediatrics"), rows(members, R.id.speciality));
        assertEquals(Arrays.asList("Tunis", "Sfax"), rows(members, R.id.address));

        EditText name = shown(home).getView().findViewById(R.id.edt_search_video_name);
        // A blank, whitespace-only name must not trigger a search: the only recorded request stays
        // the initial online-members fetch.
        name.setText("  ");
        touch(shown(home).getView().findViewById(R.id.iv_serch));
        settle();
        assertEquals(Arrays.asList("get_online_members.php"), Backend.requests());

        name.setText("sana");
        touch(shown(home).getView().findViewById(R.id.iv_serch));
        // The list is replaced by the search result alone, and the search request must be the
        // second one the backend recorded.
        waitFor(() -> rows(members, R.id.userName).equals(Arrays.asList("Sana Trabelsi")));
        assertEquals("search_members.php", Backend.requests().get(1));
    }

    @Test
    public void tappingAMemberOpensTheChatWhereAMessageIsSentAndListed() throws Exception {
        signIn(2);
        HomeAcivity home = homeTile(R.id.imageView_chat_home);
        ListView members = list(home, R.id.lv_online_members);
        waitFor(() -> members.getAdapter().getCount() == 2);
        members.performItemClick(null, 0, 0);
        Fragment chat = shown(home);
        assertTrue(chat instanceof ChatFragment);
        // Signed in as user 2, tapping the first member opens a chat whose "recipent" argument is
        // user 1.
        assertEquals(1, ((User) chat.getArguments().getSerializable("recipent")).getUserId());
        ListView messages = list(home, R.id.chat_list);
        waitFor(() -> rows(messages, android.R.id.text1).equals(Arrays.asList("See you at the opening lecture?")));

        EditText message = chat.getView().findViewById(R.id.chat_message);
        // A message of one space must not reach send_message.php.
        message.setText(" ");
        chat.getView().findViewById(R.id.chat_send).performClick();
        settle();
        assertFalse(Backend.requests().contains("send_message.php"));

        message.setText("Yes, in Hall A");
        chat.getView().findViewById(R.id.chat_send).performClick();
        // The sent message is appended after the one existing message and the input is cleared.
        waitFor(() -> messages.getAdapter().getCount() == 2);
        assertEquals("Yes, in Hall A", rows(messages, android.R.id.text1).get(1));
        assertEquals("", message.getText().toString());
        // The stub stores it as the second message, from the signed-in user 2 to the chosen
        // recipient 1.
        JSONObject stored = Backend.data().getJSONArray("messages").getJSONObject(1);
        assertEquals(2, stored.getInt("sender_id"));
        assertEquals(1, stored.getInt("recipient_id"));
        assertEquals("Yes, in Hall A", stored.getString("message"));
    }

    private static int slides(Fragment fragment) {
        ViewPagerEx pager = fragment.getView().findViewById(R.id.daimajia_slider_viewpager);
        // getRealCount gives the number of slides rather than the enlarged count the pager sees
        // for endless scrolling.
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
    }

    @Test
    public void pesMenuOpensAgendaAboutAndVenueWithTheirSlides() throws Exception {
        signIn(1);
        HomeAcivity home = homeTile(R.id.imageView_contact_home);
        assertTrue(shown(home) instanceof PesAgendaAbFragment);
        shown(home).getView().findViewById(R.id.iv_agenda).performClick();
        assertTrue(shown(home) instanceof AgendaFragment);
        // settle lets the agenda's loading finish before the back stack is popped.
        settle();

        home.getFragmentManager().popBackStackImmediate();
        shown(home).getView().findViewById(R.id.iv_about).performClick();
        assertTrue(shown(home) instanceof AboutKarshiFragment);
        assertEquals(3, slides(shown(home)));

        home.getFragmentManager().popBackStackImmediate();
        shown(home).getView().findViewById(R.id.iv_venue).performClick();
        assertTrue(shown(home) instanceof VenueFragment);
        assertEquals(4, slides(shown(home)));
    }

    @Test
    public void agendaListsTheChosenDayAndMyAgendaAndAddsASessionOnce() throws Exception {
        signIn(1);
        HomeAcivity home = homeTile(R.id.imageView_contact_home);
        shown(home).getView().findViewById(R.id.iv_agenda).performClick();
        View agenda = shown(home).getView();
        ListView sessions = list(home, R.id.lvOnlineMembers);
        // The day list shows both sessions of the first date by default.
        waitFor(() -> rows(sessions, R.id.user_name).equals(Arrays.asList("Opening lecture", "Heart failure update")));

        agenda.findViewById(R.id.tvMostDiscussed).performClick();
        waitFor(() -> rows(sessions, R.id.user_name).equals(Arrays.asList("Heart failure update")));
        // The my-agenda view holds one session and hides its add control.
        assertEquals(View.GONE, sessions.getAdapter().getView(0, null, sessions).findViewById(R.id.agenda_item).getVisibility());

        agenda.findViewById(R.id.tvNewest).performClick();
        ((Spinner) agenda.findViewById(R.id.spnrFeaturedDates)).setSelection(1);
        // Switching back to the day list and picking the second date shows only that day's
        // session.
        waitFor(() -> rows(sessions, R.id.user_name).equals(Arrays.asList("Childhood asthma")));
        View row = sessions.getAdapter().getView(0, null, sessions).findViewById(R.id.agenda_item);
        row.performClick();
        // The first tap adds the session; the second must be refused with the already-added toast
        // and not stored again.
        waitFor(() -> "Successfully added".equals(ShadowToast.getTextOfLatestToast()));
        row.performClick();
        waitFor(() -> "This Agenda Already added".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray mine = Backend.data().getJSONArray("my_agenda");
        // my_agenda ends with two entries: the one already there and the new one for user 1 and
        // agenda item 3.
        assertEquals(2, mine.length());
        assertEquals(1, mine.getJSONObject(1).getInt("user_id"));
        assertEquals(3, mine.getJSONObject(1).getInt("agenda_id"));

        ((Spinner) agenda.findViewById(R.id.spnrFeaturedDates)).setSelection(2);
        waitFor(() -> rows(sessions, R.id.user_name).equals(Arrays.asList("Closing session")));

        agenda.findViewById(R.id.tvNewest).performClick();
        agenda.findViewById(R.id.tvMostDiscussed).performClick();
        settle();
        // With the third date selected, going to the day list and back to my agenda must leave the
        // list empty.
        assertEquals(0, sessions.getCount());
    }

    @Test
    public void activateListsTheMembersWithTheirLabelsAndATapSetsTheFlag() throws Exception {
        HomeAcivity home = Robolectric.setupActivity(HomeAcivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_activate);
        assertTrue(shown(home) instanceof ActivateFragment);
        ListView members = list(home, R.id.list);
        waitFor(() -> members.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Amira Haddad", "Karim Benali", "Sana Trabelsi"), rows(members, R.id.name_text));
        // Each button is labelled with the action it would take, so the two members already active
        // read Deactivate and the third reads Activate.
        assertEquals(Arrays.asList("Deactivate", "Deactivate", "Activate"), rows(members, R.id.activate_button));

        members.getAdapter().getView(2, null, members).findViewById(R.id.activate_button).performClick();
        waitFor(() -> "Activated".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the third member's button must toast "Activated" and set that user's active flag
        // to 1 in the stub data.
        assertEquals(1, Backend.data().getJSONArray("users").getJSONObject(2).getInt("active"));
    }
}
