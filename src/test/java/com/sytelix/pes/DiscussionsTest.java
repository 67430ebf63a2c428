/*
 * Drives the discussion screens of HomeAcivity under Robolectric against the stub Backend, which
 * setUp starts before signing in as user 1 and opening a fresh home activity. The helpers are
 * meant to be called in order: open taps the discussions tile, waits for the two listed
 * discussions and taps one, then comments takes the service intent that fragment started, runs
 * CommentRequestService by hand and waits until the comment list reaches a given count. The
 * service controller is kept in a field so tearDown can destroy it, and settle runs last so no
 * pending work leaks into the next test.
 */
package com.sytelix.pes;

import static com.sytelix.pes.TestSupport.latestAlert;
import static com.sytelix.pes.TestSupport.settle;
import static com.sytelix.pes.TestSupport.shown;
import static com.sytelix.pes.TestSupport.signIn;
import static com.sytelix.pes.TestSupport.touch;
import static com.sytelix.pes.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class DiscussionsTest {

    /**
     * Written into the picked temp file and expected back from both the backend's stored Base64
     * and the downloaded copy, so upload and download are each checked byte for byte.
     */
    private static final byte[] FILE = "ECG tracing notes\n".getBytes(StandardCharsets.UTF_8);

    private HomeAcivity home;
    /**
     * Stays null unless comments() ran, which is why tearDown checks it before destroying.
     */
    private ServiceController<CommentRequestService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signIn(1);
        home = Robolectric.setupActivity(HomeAcivity.class);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        settle();
    }

    /** Opens the discussions tile and taps the row at that position. */
    private DiscussionFragment open(int position) throws Exception {
        // The tile sits on the home fragment; the list is then looked up on whichever fragment the
        // click brought up, and the item click waits for both stub discussions so position 0 or 1
        // is already backed by the adapter.
        shown(home).getView().findViewById(R.id.imageView_discussion).performClick();
        final ListView list = shown(home).getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(position);
        return (DiscussionFragment) shown(home);
    }

    /** Runs the comments service the fragment started until its list holds that many comments. */
    private ListView comments(DiscussionFragment discussion, int count) throws Exception {
        // Every caller opens discussion 0, whose comment request carries the extra "1"; the same
        // intent is handed to the built service so it fetches that discussion's comments.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("1", started.getStringExtra("commentRequest"));
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as the system would
        // for a first start.
        service = Robolectric.buildService(CommentRequestService.class, started).create().startCommand(0, 1);
        final ListView list = discussion.getView().findViewById(R.id.list_comments);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing null as the convertView makes the adapter build a fresh row, so positions that
        // are not laid out on screen can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void answerYes(String question) {
        // The message is checked before clicking, so a different dialog on top fails the test
        // instead of being confirmed by mistake.
        assertEquals(question, latestAlert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void discussionsAreListedAndATapShowsThePost() throws Exception {
        // Position 1 is the second stub discussion; the date is expected as month-day-year and the
        // time in 12-hour form with AM/PM.
        View post = open(1).getView();
        assertEquals("Guideline changes", text(post, R.id.txt_post_title));
        assertEquals("Which changes matter most in practice?", text(post, R.id.txt_postcontent));
        assertEquals("Karim Benali", text(post, R.id.txt_uname));
        assertEquals("11-16-2019", text(post, R.id.txtdate));
        assertEquals("02:20 PM", text(post, R.id.txt_time));
        assertEquals("0", text(post, R.id.txt_comments_count));

        home.getFragmentManager().popBackStackImmediate();
        // After leaving the post by popping the back stack, no CommentRequestReceiver may remain
        // registered with the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(receiver -> receiver.getBroadcastReceiver() instanceof CommentRequestReceiver));
    }

    @Test
    public void theCommentsServiceFillsTheCommentsList() throws Exception {
        ListView list = comments(open(0), 2);
        View first = row(list, 0);
        assertEquals("Karim Benali", text(first, R.id.comment_by_name));
        assertEquals("Looks like a right bundle branch block.", text(first, R.id.comment_content));
        // A plain text comment must hide its download button; only file comments show it.
        assertEquals(View.GONE, first.findViewById(R.id.comment_download).getVisibility());
    }

    @Test
    public void aSlideOpensItsPictureFullScreen() throws Exception {
        // The picture is added to the stub data before the list is opened, so the fragment builds
        // its slider with this one address.
        Backend.data().getJSONArray("discussions").getJSONObject(0).put("post_pic_a", "http://api.example/pics/ecg.png");
        SliderLayout slider = open(0).getView().findViewById(R.id.slider);
        slider.getCurrentSlider().getView().performClick();
        Intent picture = shadowOf(home).getNextStartedActivity();
        assertEquals(".PicDisplayActivity", picture.getComponent().getShortClassName());
        assertEquals("http://api.example/pics/ecg.png", picture.getStringExtra("url"));
    }

    @Test
    public void aCommentIsSentAndListedAndAnEmptyBoxSendsNothing() throws Exception {
        DiscussionFragment discussion = open(0);
        final EditText box = discussion.getView().findViewById(R.id.edt_chatbox);
        // The box is focused both on the view and in the activity's shadow, matching what a user
        // typing into it would leave behind.
        box.requestFocus();
        shadowOf(home).setCurrentFocus(box);
        touch(discussion.getView().findViewById(R.id.btn_send));
        settle();
        // With the box empty, touching send must not produce a submit_comment.php request at all.
        assertFalse(Backend.requests().contains("submit_comment.php"));

        box.setText("Check the QT interval too.");
        touch(discussion.getView().findViewById(R.id.btn_send));
        // The box being cleared marks the send as done; the comment list is then refetched and the
        // new comment is expected third, under the signed-in user's name.
        waitFor(() -> box.getText().length() == 0);
        View sent = row(comments(discussion, 3), 2);
        assertEquals("Amira Haddad", text(sent, R.id.comment_by_name));
        assertEquals("Check the QT interval too.", text(sent, R.id.comment_content));
        // The submit request must not appear among the requests the stub Backend reports as plain.
        assertFalse(Backend.plainRequests().contains("submit_comment.php"));
    }

    @Test
    public void aPickedFileIsUploadedAndListedAsAFile() throws Exception {
        File picked = File.createTempFile("notes", ".txt");
        picked.deleteOnExit();
        Files.write(picked.toPath(), FILE);
        DiscussionFragment discussion = open(0);
        touch(discussion.getView().findViewById(R.id.attach_image_view));
        // Touching attach must open a chooser; its answer is then delivered by calling
        // onActivityResult directly with request code 2 and the file's Uri.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        discussion.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        answerYes("Upload File ?");
        // The upload is asynchronous, so the test waits for the backend to record the submit
        // request before refetching comments.
        waitFor(() -> Backend.requests().contains("submit_comment.php"));

        View file = row(comments(discussion, 3), 2);
        // The new comment is id 3, so its content becomes the files address built from that id and
        // the picked file's name, and its download button shows.
        assertEquals("http://api.example/files/3/" + picked.getName(), text(file, R.id.comment_content));
        assertEquals(View.VISIBLE, file.findViewById(R.id.comment_download).getVisibility());
        // The stub keeps uploads under "id/name" as Base64, so decoding that entry must give FILE
        // back exactly.
        String stored = Backend.data().getJSONObject("files").getString("3/" + picked.getName());
        assertArrayEquals(FILE, Base64.getDecoder().decode(stored));
    }

    @Test
    public void aListedFileIsDownloadedThroughItsRow() throws Exception {
        JSONObject data = Backend.data();
        // Stores notes.txt for comment 3, then builds comment 3 as a copy of comment 0 with type 1
        // and that file's address, plus comment 4 pointing at gone.txt, for which no file is
        // stored.
        data.getJSONObject("files").put("3/notes.txt", Base64.getEncoder().encodeToString(FILE));
        JSONObject notes = new JSONObject(data.getJSONArray("comments").getJSONObject(0).toString())
                .put("comment_id", 3).put("comment_type", 1).put("comment_content", "http://api.example/files/3/notes.txt");
        data.getJSONArray("comments").put(notes).put(new JSONObject(notes.toString())
                .put("comment_id", 4).put("comment_content", "http://api.example/files/4/gone.txt"));
        ListView list = comments(open(0), 4);
        row(list, 2).findViewById(R.id.comment_download).performClick();
        answerYes("Are you sure to download file?");
        waitFor(() -> "File Downloaded Successfully".equals(latestAlert()));
        // A successful download is saved in external storage as "PES" followed by the file name,
        // here PESnotes.txt.
        assertArrayEquals(FILE, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "PESnotes.txt").toPath()));

        row(list, 3).findViewById(R.id.comment_download).performClick();
        answerYes("Are you sure to download file?");
        // Comment 4's file does not exist on the backend, so the download must end with the error
        // alert and leave no PESgone.txt behind.
        waitFor(() -> "Something went wrong. please try again".equals(latestAlert()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PESgone.txt").exists());
    }

    @Test
    public void aDiscussionOpenedByItsIdIsFilledFromTheBackend() throws Exception {
        Bundle args = new Bundle();
        // With only notify_id set, the fragment has no list row to read, so the post must be
        // fetched from the backend; the wait covers that asynchronous fill.
        args.putString("notify_id", "2");
        DiscussionFragment discussion = new DiscussionFragment();
        discussion.setArguments(args);
        home.getFragmentManager().beginTransaction().replace(R.id.maincontent, discussion).commit();
        final View post = shown(home).getView();
        waitFor(() -> "Guideline changes".equals(text(post, R.id.txt_post_title)));
        assertEquals("Which changes matter most in practice?", text(post, R.id.txt_postcontent));
        assertEquals("Karim Benali", text(post, R.id.txt_uname));
        assertEquals("11-16-2019", text(post, R.id.txtdate));
    }

    @Test
    public void theFilePathOfAContentUriIsItsDataColumn() {
        // Registers PickedFiles under the authority "picked", so FilePath.getPath's query for that
        // content Uri reaches it and the path comes from its data column.
        Robolectric.buildContentProvider(PickedFiles.class).create("picked");
        assertEquals("/sdcard/Download/notes.txt", FilePath.getPath(home, Uri.parse("content://picked/files/7")));
    }

    /** A provider answering as a file picker's does: the picked file's path in the data column. */
    public static class PickedFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded, so queries are routed to it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly one value per column, so the caller must request a single
            // column; selection, arguments and order are ignored and the one row always holds the
            // same path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"/sdcard/Download/notes.txt"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
