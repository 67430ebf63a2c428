/*
 * Posts a new comment for the fragment's current post, either plain text or a base64 file, and
 * reports the server's answer. The comment date is fixed when the task is constructed.
 * onPreExecute arms the running flag, hides the send button and, for file comments, shows a
 * blocking upload dialog. doInBackground sends ten url-encoded form fields read from the
 * fragment's shared fields and user. onPostExecute restores the button and clears the input box
 * only when the server replies with success 1.
 */
package com.sytelix.pes;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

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
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class AsyncSubmitComment extends AsyncTask {
    private boolean running;
    private DiscussionFragment fragment;
    private ProgressDialog dialog;
    /**
     * Captured in the constructor, so the sent comment_date is the time the task was created, not
     * the time doInBackground runs.
     */
    private Date date;
    private String currentTime;

    AsyncSubmitComment(DiscussionFragment discussionFragment) {
        fragment = discussionFragment;
        dialog = new ProgressDialog(fragment.activity);
        date = new Date();
        // Formatted with the fragment's yyyy-MM-dd HH:mm:ss pattern, the same one used to parse
        // dates coming back from the server.
        currentTime = fragment.dateTimeFormat.format(date);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // This is false only if onPreExecute has not run or onCancelled has cleared it; then null
        // is returned and reported as a failed connection.
        if (running) {
            try {
                URL url = new URL("https://api.example/submit_comment.php");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                OutputStream postData = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(postData, "UTF-8"));
                // Fields are joined as name=value pairs with &, each side url-encoded in UTF-8, so
                // a space becomes + and an & inside the text becomes %26. file carries the base64
                // text from getStringFile and file_type the picked file name; both stay empty
                // until a file is picked.
                String result = URLEncoder.encode("comment_content", "UTF-8") + "=" + URLEncoder.encode(fragment.commentText, "UTF-8") + "&" +
                        URLEncoder.encode("comment_by_name", "UTF-8") + "=" + URLEncoder.encode(fragment.user.getUserName(), "UTF-8") + "&" +
                        URLEncoder.encode("comment_date", "UTF-8") + "=" + URLEncoder.encode(currentTime, "UTF-8") + "&" +
                        URLEncoder.encode("discussion_id", "UTF-8") + "=" + URLEncoder.encode(fragment.post.getPostId(), "UTF-8") + "&" +
                        URLEncoder.encode("comment_by_pic", "UTF-8") + "=" + URLEncoder.encode(fragment.user.getPic(), "UTF-8") + "&" +
                        URLEncoder.encode("comment_by_speciality", "UTF-8") + "=" + URLEncoder.encode(fragment.user.getSpeciality(), "UTF-8") + "&" +
                        URLEncoder.encode("file", "UTF-8") + "=" + URLEncoder.encode(fragment.fileContent, "UTF-8") + "&" +
                        URLEncoder.encode("file_type", "UTF-8") + "=" + URLEncoder.encode(fragment.fileType, "UTF-8") + "&" +
                        URLEncoder.encode("comment_type", "UTF-8") + "=" + URLEncoder.encode(fragment.commentType, "UTF-8") + "&" +
                        URLEncoder.encode("comment_by_id", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(fragment.user.getUserId()), "UTF-8");
                writer.write(result);
                writer.flush();
                writer.close();
                postData.close();

                InputStream responseStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso_8859_1"));

                StringBuilder builder = new StringBuilder();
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
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;

        // The dismiss is guarded because the dialog is only shown for file comments.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The button is shown again on every completed outcome, undoing onPreExecute.
        fragment.sendButton.setVisibility(View.VISIBLE);
        JSONObject jsObj;
        // -1 remains when the reply is not JSON or has no int success field, so those cases also
        // fall through to the failure toast.
        int success = -1;
        if (result != null) {
            try {
                jsObj = new JSONObject(result);
                success = jsObj.getInt("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (success == 1) {
                // The input box is cleared only on success 1, so on failure the user's text stays
                // for a retry.
                fragment.commentEditText.setText("");
            } else {
                Toast.makeText(fragment.activity, "Connection Failed", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(fragment.activity, "Connection Failed", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onPreExecute() {
        running = true;
        // commentType "1" marks a file upload and is set by the fragment's upload prompt; text
        // comments use "0" and show no dialog.
        if (fragment.commentType.equals("1")) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Uploading File");
            dialog.show();
        }
        // Hiding the button keeps the user from sending another comment while this one is in
        // flight.
        fragment.sendButton.setVisibility(View.INVISIBLE);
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
