/*
 * Shows one discussion post with its pictures and comments, and lets the user send a text comment,
 * upload a file as a comment or download a file. The post comes either from a serialized Post in
 * the arguments or, when a notify_id argument is present, from the server through
 * AsyncGetNotifyDiscussion. Comments reach the list through CommentRequestReceiver, which is fed
 * by CommentRequestService; the service is started in onResume and stopped in onPause and onStop.
 * The async tasks read and write this fragment's package-visible fields directly, so post, user,
 * commentText, fileContent, fileType, commentType and the views must be set before a task runs.
 */
package com.sytelix.pes;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiscussionFragment extends Fragment implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener{

    /**
     * Request code that showFileChooser passes to startActivityForResult and onActivityResult
     * matches.
     */
    private static int PICK_FILE_REQUEST = 2;
    Post post;
    Context activity;
    TextView postTitleView,postContentView,postByNameView,categoryView,postDateView,postTimeView,commentCountView;
    EditText commentEditText;
    ImageView posterImageView;
    ImageButton sendButton;
    SliderLayout sliderLayout;
    ProgressDialog progressDialog;
    /**
     * currentLine is the line buffer each network task writes while reading a reply; commentText
     * holds the trimmed text taken at send time.
     */
    String currentLine="",commentText="";
    User user=new User();
    /**
     * Read by AsyncSubmitComment: fileContent is the base64 text of the picked file, fileType is
     * its name, and commentType is "0" for text or "1" for a file upload.
     */
    String fileContent="",fileType="",commentType="0";
    /**
     * The same list object is handed to commentsAdapter, and the receiver and tasks rebuild it in
     * place; replacing it would leave the adapter showing the old list.
     */
    ArrayList comments;
    CommentsDataAdapter commentsAdapter;
    private ImageView mAttachFileImageView;
    private ExpandableHeightListView mCommentsListView;
    /**
     * This pattern both parses server dates and formats the outgoing comment date, so both sides
     * must use it.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd-yyy");
    /**
     * 12-hour clock with an AM/PM marker.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
    private CommentRequestReceiver receiver;
    private Intent CommentSyncIntent;

    /**
     * Returns the text after the last slash, so "dir/report.txt" gives "report.txt"; with no
     * slash, lastIndexOf gives -1 and the whole path is returned.
     */
    private String checkSelectedFile(String path) {
        String file_name = path.substring(path.lastIndexOf("/") + 1);
        if (file_name.endsWith(".txt") || file_name.endsWith(".csv") || file_name.endsWith(".doc")
                || file_name.endsWith(".docx") || file_name.endsWith(".png") || file_name.endsWith(".jpg") || file_name.endsWith(".jpeg")
                || file_name.endsWith(".xls") || file_name.endsWith(".xlsx")) {

        }
        return file_name;
    }

    /**
     * Shows a one-button dialog; OK does nothing beyond the default dismissal.
     */
    final void notifyAlert(String messageToShow, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(messageToShow);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Set by downloadfile before the prompt and read by AsyncDownloadFile when the user answers
     * Yes.
     */
    String downloadUrl="";

    private void notifyAlertAskForDownload(String messageToShow, final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(messageToShow);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Uses the context passed to downloadfile for both the task's progress
                        // dialog and its result alert.
                        new AsyncDownloadFile(DiscussionFragment.this,context).execute();
                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void notifyPermissionAlert(String messageToShow) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(messageToShow);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Marks the comment as a file upload before submitting; onActivityResult
                        // has already filled fileContent and fileType.
                        commentType = "1";
                        new AsyncSubmitComment(DiscussionFragment.this).execute();
                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Stores the URL before prompting, because the confirmation dialog's Yes handler reads it
     * later.
     */
    public void downloadfile(String url,Context context){
        downloadUrl=url;
        notifyAlertAskForDownload("Are you sure to download file?",context);
    }

    final void setimage(String imgUrl) {
        TextSliderView textSliderView = new TextSliderView(activity);
        textSliderView
                .image(imgUrl)
                .setScaleType(BaseSliderView.ScaleType.Fit);
        // A click opens PicDisplayActivity with the slide's own URL, read back from the bundle
        // filled below; the bundle is attached before the slide is added, so it exists by the time
        // a click happens.
        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                Intent intent=new Intent(activity, PicDisplayActivity.class);
                intent.putExtra("url",slider.getBundle().get("extra").toString());
                startActivity(intent);
            }
        });

        //add your extra information
        textSliderView.bundle(new Bundle());
        textSliderView.getBundle()
                .putString("extra", imgUrl);

        sliderLayout.addSlider(textSliderView);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    final void showFileChooser() {
        Intent intent = new Intent();
        // Any MIME type is offered; the chosen file comes back through onActivityResult.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), PICK_FILE_REQUEST);
    }

    /**
     * Reads the stream to its end in 10240-byte chunks and base64-encodes it in memory with
     * Base64.DEFAULT, which wraps lines; an IOException yields the empty string.
     */
    public String getStringFile(InputStream f) {
        String encodedFile = "";
        try {
            int len = 10240;
            byte[] buffer = new byte[len];
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            Base64OutputStream outputStream = new Base64OutputStream(byteStream, Base64.DEFAULT);
            int n;

            while ((n = f.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            // Closing flushes the final base64 group and its padding, so the text must be read
            // only after this call.
            outputStream.close();
            return byteStream.toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return encodedFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PICK_FILE_REQUEST) {
                // A cancelled chooser or a missing Intent shows a toast and leaves the earlier
                // file fields unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedFileUri = data.getData();
                    InputStream iStream = activity.getContentResolver().openInputStream(selectedFileUri);
                    // The whole file is encoded into memory before the user is asked, so the Yes
                    // handler can submit it at once.
                    fileContent = getStringFile(iStream);
                    iStream.close();
                    fileType = checkSelectedFile(FilePath.getPath(activity, selectedFileUri));
                    notifyPermissionAlert("Upload File ?");
                } else {
                    Toast.makeText(activity, "You haven't picked any file", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            // Any failure while opening, reading or naming the file ends up here and is shown with
            // the exception's text.
            Toast.makeText(activity, ex.toString() + " :Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_discussion, container, false);

        // activity must be set first, because the progress dialog, the receiver registration and
        // the later tasks all use it.
        activity=getActivity();
        postTitleView=(TextView)view.findViewById(R.id.txt_post_title);
        postContentView=(TextView)view.findViewById(R.id.txt_postcontent);
        postByNameView=(TextView)view.findViewById(R.id.txt_uname);
        commentEditText=(EditText)view.findViewById(R.id.edt_chatbox);
        categoryView=(TextView)view.findViewById(R.id.txtcategory);
        postDateView=(TextView)view.findViewById(R.id.txtdate);
        postTimeView=(TextView)view.findViewById(R.id.txt_time);
        commentCountView=(TextView)view.findViewById(R.id.txt_comments_count);
        sliderLayout = (SliderLayout)view.findViewById(R.id.slider);
        posterImageView=(ImageView)view.findViewById(R.id.img_user);
        mAttachFileImageView=(ImageView)view.findViewById(R.id.attach_image_view);
        sendButton=(ImageButton)view.findViewById(R.id.btn_send);
        mCommentsListView=(ExpandableHeightListView)view.findViewById(R.id.list_comments);
        progressDialog=new ProgressDialog(activity);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        post=new Post();

        //////////////////////////////// Broadcast & Start Service ///////////////////////////////
        IntentFilter commentFilter = new IntentFilter(
                CommentRequestReceiver.PROCESS_RESPONSE);
        commentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new CommentRequestReceiver(this);
        // The receiver runs on the main thread, like this method, so no broadcast is handled
        // before comments and commentsAdapter are created below; it is unregistered in
        // onDestroyView.
        activity.registerReceiver(receiver, commentFilter);

        // getArguments() must be non-null. A notify_id selects loading the post from the server;
        // otherwise a serialized Post under "discussion" is required.
        if (getArguments().getString("notify_id") != null) {
            // The id is set before the service and the task start, because both read it from post.
            post.setPostId(getArguments().getString("notify_id"));
            ////////////////////////// Start Comment Request Service ///////////////////////////////
            CommentSyncIntent = new Intent(activity, CommentRequestService.class);
            CommentSyncIntent.putExtra("commentRequest", post.getPostId());
            activity.startService(CommentSyncIntent);

            ////////////////////////// Get Notified Discussion /////////////////////////////////////
            new AsyncGetNotifyDiscussion(this).execute();

        }else {
            // This path fills the views at once from the passed Post and leaves the category label
            // empty.
            post = (Post) getArguments().getSerializable("discussion");
            postTitleView.setText(post.getPostTitle());
            postContentView.setText(post.getPostContent());
            postByNameView.setText(post.getPostByName());
            categoryView.setText("");
            commentCountView.setText(post.getPostCommentCount());
            Date postDate = null;
            try {
                postDate = dateTimeFormat.parse(post.getPostDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            postDateView.setText(shortDateFormat.format(postDate));
            postTimeView.setText(timeFormat.format(postDate));

            if (post.getPostPicA() != null && !post.getPostPicA().equals("")) {
                setimage(post.getPostPicA());
            }
            if (post.getPostPicB() != null && !post.getPostPicB().equals("")) {
                setimage(post.getPostPicB());
            }
            if (post.getPostPicC() != null && !post.getPostPicC().equals("")) {
                setimage(post.getPostPicC());
            }
            if (post.getPostPicD() != null && !post.getPostPicD().equals("")) {
                setimage(post.getPostPicD());
            }
            // The slider stays on its first picture until the user swipes.
            sliderLayout.stopAutoCycle();

            UrlImageViewHelper.setUrlDrawable(posterImageView, post.getPostByPic(), R.drawable.man);

        }

        SplashActivity showUser=new SplashActivity();
        // The logged-in user must be loaded before any send, because AsyncSubmitComment reads its
        // name, picture, speciality and id.
        user=showUser.getLogedInID(activity);
        comments=new ArrayList();
        commentsAdapter=new CommentsDataAdapter(activity,R.layout.custom_layout_comments,comments);
        mCommentsListView.setAdapter(commentsAdapter);
        mCommentsListView.setExpanded(true);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Empty input is ignored. Otherwise the comment is sent only when an active
                // network connection is reported; if there is none, an alert says so.
                if(commentEditText.getText().length()>0){
                    ConnectivityManager connectivityManager=(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
                    if(networkInfo!=null && networkInfo.isConnected()){
                        commentText=commentEditText.getText().toString().trim();
                        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(DiscussionFragment.this.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Resets the type so that a text send after a file upload is not sent as a
                        // file.
                        commentType="0";
                        new AsyncSubmitComment(DiscussionFragment.this).execute();
                    }else{
                        notifyAlert("No Internet Connection",activity);
                    }
                }
            }
        });
        mAttachFileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });
        posterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewProfile(Integer.toString(post.getPostById()),activity);
            }
        });
        postByNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewProfile(Integer.toString(post.getPostById()),activity);
            }
        });
        return view;
    }

    public void viewProfile(String userID,Context context){
        if(!userID.equals("-1")){
                if(!userID.equals("")){
               }
        }
    }

    @Override
    public void onStop() {
        // The service is also stopped in onPause; stopping it again here when it is already
        // stopped has no effect.
        activity.stopService(CommentSyncIntent);
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in onCreateView, which runs once per view.
        activity.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // CommentSyncIntent is set in onResume, which always runs before onPause, so it is
        // non-null here.
        activity.stopService(CommentSyncIntent);
        super.onPause();
    }

    @Override
    public void onResume() {
        ////////////////////////// Start Comment Request Service ///////////////////////////////
        CommentSyncIntent = new Intent(activity, CommentRequestService.class);
        CommentSyncIntent.putExtra("commentRequest", post.getPostId());
        activity.startService(CommentSyncIntent);
        super.onResume();
    }
}
