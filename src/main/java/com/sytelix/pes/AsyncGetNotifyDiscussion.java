/*
 * Loads a single discussion post by id, for the path where the fragment is opened with a
 * notify_id, and fills the fragment's header views and image slider with it. onPreExecute shows
 * the fragment's shared progress dialog. doInBackground posts the id from fragment.post and
 * returns the trimmed reply or null. onPostExecute hides the dialog before parsing. This task has
 * no running flag, so the request is always sent. The parsed Post replaces fragment.post, and
 * later reads of the post id and poster id see it.
 */
package com.sytelix.pes;

import android.os.AsyncTask;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AsyncGetNotifyDiscussion extends AsyncTask {


    private DiscussionFragment fragment;

    AsyncGetNotifyDiscussion(DiscussionFragment dFragment) {
        this.fragment = dFragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        try {
            URL url = new URL("http://api.example/get_discussion_by_id.php");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Connecting gives up after 10000 ms (10 s) and throws an IOException, which is caught
            // below and yields a null result.
            connection.setConnectTimeout(10000);


            OutputStream postData = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(postData, "UTF-8"));
            // Sent as the form field id=<post id>; fragment.post must already carry the id taken
            // from the notify_id argument.
            String result = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(fragment.post.getPostId(), "UTF-8");
            writer.write(result);
            writer.flush();
            writer.close();
            postData.close();

            InputStream responseStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso_8859_1"));

            StringBuilder builder = new StringBuilder();
            // Uses the fragment's currentLine field as its line buffer, shared with the other
            // network tasks; each line is rejoined with a newline.
            while ((fragment.currentLine = reader.readLine()) != null) {
                publishProgress(1);
                builder.append(fragment.currentLine + "\n");
            }
            reader.close();
            responseStream.close();
            connection.disconnect();
            return builder.toString().trim();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;
        // Dismissed first, so the dialog closes on every outcome, including a null result or a
        // JSON error.
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("server_response");
                if (jsonArray.length() > 0) {
                    // Every element builds a fresh Post and assigns it to fragment.post, so with
                    // several elements the last one wins; two elements leave the post from index
                    // 1.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        fragment.post = new Post();
                        // Numeric ids and the comment count arrive as JSON ints and are stored as
                        // strings, so post_id 7 becomes "7".
                        fragment.post.setPostId(Integer.toString(jsonObject1.getInt("post_id")));
                        fragment.post.setPost_category(jsonObject1.getString("post_category"));
                        fragment.post.setPostTitle(jsonObject1.getString("post_title"));
                        fragment.post.setPostContent(jsonObject1.getString("post_content"));
                        fragment.post.setPostPicA(jsonObject1.getString("post_pic_a"));
                        fragment.post.setPostPicB(jsonObject1.getString("post_pic_b"));
                        fragment.post.setPostPicC(jsonObject1.getString("post_pic_c"));
                        fragment.post.setPostPicD(jsonObject1.getString("post_pic_d"));
                        fragment.post.setPostByName(jsonObject1.getString("post_by_name"));
                        fragment.post.setPostByPic(jsonObject1.getString("post_by_pic"));
                        fragment.post.setPostDate(jsonObject1.getString("post_date"));
                        fragment.post.setPostById(jsonObject1.getInt("post_by_id"));
                        fragment.post.setPostBySpeciality(jsonObject1.getString("post_by_specialty"));
                        fragment.post.setPostCommentCount(Integer.toString(jsonObject1.getInt("count_comment")));
                    }

                    // The views are filled only after the loop, from whichever Post it left in
                    // fragment.post.
                    fragment.postTitleView.setText(fragment.post.getPostTitle());
                    fragment.postContentView.setText(fragment.post.getPostContent());
                    fragment.postByNameView.setText(fragment.post.getPostByName());
                    // The category label gets a fixed text on this path, while the fragment's
                    // other opening path sets it empty.
                    fragment.categoryView.setText("Cardiopedia Observation");
                    fragment.commentCountView.setText(fragment.post.getPostCommentCount());
                    Date postDate = null;
                    try {
                        // post_date must match the fragment's yyyy-MM-dd HH:mm:ss pattern; it is
                        // then shown twice, as a short date and as a 12-hour time with an AM/PM
                        // marker.
                        postDate = fragment.dateTimeFormat.parse(fragment.post.getPostDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    fragment.postDateView.setText(fragment.shortDateFormat.format(postDate));
                    fragment.postTimeView.setText(fragment.timeFormat.format(postDate));

                    // Each non-null, non-empty picture URL adds one slide, in the order A, B, C,
                    // D, so a post with only A and C gets two slides.
                    if (fragment.post.getPostPicA() != null && !fragment.post.getPostPicA().equals("")) {
                        fragment.setimage(fragment.post.getPostPicA());
                    }
                    if (fragment.post.getPostPicB() != null && !fragment.post.getPostPicB().equals("")) {
                        fragment.setimage(fragment.post.getPostPicB());
                    }
                    if (fragment.post.getPostPicC() != null && !fragment.post.getPostPicC().equals("")) {
                        fragment.setimage(fragment.post.getPostPicC());
                    }
                    if (fragment.post.getPostPicD() != null && !fragment.post.getPostPicD().equals("")) {
                        fragment.setimage(fragment.post.getPostPicD());
                    }
                    fragment.sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                    fragment.sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    fragment.sliderLayout.setCustomAnimation(new DescriptionAnimation());
                    // The slider duration is set to 300000 ms, which is five minutes.
                    fragment.sliderLayout.setDuration(300000);
                    // All of the listener's callbacks are empty, so page changes trigger no
                    // action.
                    fragment.sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // The poster's picture is loaded from its URL, with R.drawable.man as the
                    // default image.
                    UrlImageViewHelper.setUrlDrawable(fragment.posterImageView, fragment.post.getPostByPic(), R.drawable.man);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null result, which comes from a network error, is reported with a long toast here
            // instead of an alert dialog.
            Toast.makeText(fragment.activity, "Network Error. Please try again", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onPreExecute() {
        // The fragment's shared dialog is shown only if it is not already visible.
        if (!fragment.progressDialog.isShowing()) {
            fragment.progressDialog.show();
        }
    }

    @Override
    protected void onCancelled(Object result) {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {

    }
}
