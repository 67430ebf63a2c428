/*
 * Fetches the comment list of the fragment's current post from the server and replaces the
 * fragment's comments with it. doInBackground posts the post id as a form field, reads the whole
 * reply and returns it trimmed. It returns null on any network error or when onPreExecute has not
 * armed the running flag. onPostExecute runs on the UI thread, parses the reply and refreshes the
 * list adapter. The read loop uses the fragment's shared currentLine field as its line buffer.
 */
package com.sytelix.pes;

import android.app.ProgressDialog;
import android.os.AsyncTask;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AsyncGetComments extends AsyncTask {


    /**
     * Armed by onPreExecute and cleared by onCancelled; while it is false, doInBackground returns
     * null, which onPostExecute reports as a network error.
     */
    private boolean running;
    private DiscussionFragment fragment;
    ProgressDialog dialog;

    AsyncGetComments(DiscussionFragment discussionFragment) {
        fragment = discussionFragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if (running) {
            try {
                URL url = new URL("http://api.example/get_comments_list.php");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);


                OutputStream postData = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(postData, "UTF-8"));
                // The body is a single url-encoded pair, discussion_id=<post id>, so the post id
                // must be set on fragment.post before execute.
                String result = URLEncoder.encode("discussion_id", "UTF-8") + "=" + URLEncoder.encode(fragment.post.getPostId(), "UTF-8");
                writer.write(result);
                writer.flush();
                writer.close();
                postData.close();

                InputStream responseStream = connection.getInputStream();
                // The reply is decoded as ISO-8859-1, so each byte maps to one char; lines are
                // rejoined with newlines and trimmed at the end.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso_8859_1"));

                StringBuilder builder = new StringBuilder();
                while ((fragment.currentLine = reader.readLine()) != null) {
                    // Published once per line; onProgressUpdate ignores it.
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
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("server_response");
                // An empty server_response array leaves the current comments untouched; only a
                // non-empty one clears and rebuilds the list.
                if (jsonArray.length() > 0) {
                    fragment.comments.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        Comment comment = new Comment();
                        // comment_id arrives as a JSON int and is stored as its decimal string, so
                        // 42 becomes "42"; a missing key throws JSONException and ends the loop.
                        comment.setCommentId(Integer.toString(jsonObject1.getInt("comment_id")));
                        comment.setCommentContent(jsonObject1.getString("comment_content"));
                        comment.setCommentByName(jsonObject1.getString("comment_by_name"));
                        comment.setCommentByPic(jsonObject1.getString("comment_by_pic"));
                        comment.setCommentDate(jsonObject1.getString("comment_date"));
                        comment.setCommentBYSpecialty(jsonObject1.getString("comment_by_speciality"));
                        comment.setCommentType(jsonObject1.getInt("comment_type"));
                        comment.setCommentByID(jsonObject1.getInt("comment_by_id"));
                        fragment.comments.add(comment);
                    }
                    // The adapter was built on this same list object, so it must be told about the
                    // in-place rebuild.
                    fragment.commentsAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fragment.notifyAlert("Network Error. Please try again", fragment.activity);
        }
    }


    @Override
    protected void onPreExecute() {
        running = true;
    }

    @Override
    protected void onCancelled(Object result) {
        running = false;
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {


    }
}
