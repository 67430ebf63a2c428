package com.sytelix.pes;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * async task that downloads the video list and fills the fragment's list
 */
 class VideosFragment$AsyncGetOnlineMembers extends AsyncTask<String, Integer , String > {
    /**
     * running, means task is running or not
     */
    private boolean running;
    private VideosFragment fragment;

     VideosFragment$AsyncGetOnlineMembers(VideosFragment f) {
        this.fragment = f;
    }

    @Override
    public void onPreExecute() {
        // Set before doInBackground runs. Only onCancelled clears it, and doInBackground checks it
        // once, at its start.
        running = true;
        if (!fragment.progressDialog.isShowing())
            fragment.progressDialog.show();
    }

    @Override
    public String doInBackground(String... params) {
        if(running){
            try {
                URL url = new URL("https://videos-api.example/get_videos.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                InputStream inputStream = httpURLConnection.getInputStream();
                // The response body is decoded as ISO-8859-1 whatever the server sends.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso_8859_1"));
                StringBuilder sb = new StringBuilder();
                // Each line passes through fragment.currentLine. readLine strips line ends, so one
                // is re-added, and trim drops the last.
                while ((fragment.currentLine = bufferedReader.readLine()) != null) {
                    publishProgress(1);
                    sb.append(fragment.currentLine + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return sb.toString().trim();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on any I/O failure or when not running. onPostExecute turns null into an alert.
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {

    }

    @Override
    public void onCancelled(String result) {
        running = false;
        super.onCancelled();
    }

    @Override
    public void onPostExecute(String result) {
        // The dialog is dismissed before parsing, so it closes on success and on failure alike.
        if (fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        if(result != null) {
            try {
                final JSONObject jsonOb = new JSONObject(result);
                JSONArray textbooks = jsonOb.getJSONArray("server_response");
                // An empty array keeps the previous list. If parsing fails part-way, the users
                // already added stay in videoList and an alert shows.
                if (textbooks.length() > 0) {

                    fragment.videoList.clear();
                    for (int i = 0; i < textbooks.length(); i++) {

                        JSONObject jsonObject = textbooks.getJSONObject(i);
                        User user = new User();
                        // Field mapping: title to userName, content to userEmail, url to intro,
                        // date to speciality. The item click reads intro as the link.
                        user.setUserId(jsonObject.getInt("id"));
                        user.setUserName(jsonObject.getString("title"));
                        user.setUserEmail(jsonObject.getString("content"));
                        user.setIntro(jsonObject.getString("url"));
                        user.setSpeciality(jsonObject.getString("date"));
                        fragment.videoList.add(user);
                    }
                    fragment.videoAdapter.notifyDataSetChanged();

                }

            } catch (JSONException e) {
                e.printStackTrace();
                fragment.videoAdapter.notifyDataSetChanged();
                fragment.notifyAlert("Something went wrong. please try again");
            }
        }
        else{
            fragment.notifyAlert("Something went wrong. please try again");
        }
    }
}
