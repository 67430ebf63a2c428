package com.sytelix.pes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Videos fragment, fetches the list of videos with an async task and shows it;
 * tapping a video opens its url in a TextBooksFragment on the back stack
 */

public class VideosFragment extends Fragment {
    /**
     * context of the activity
     */
    private Context mContext;
    /**
     * list view showing the videos
     */
    private ListView mListView;
    /**
     * Backing list shared with videoAdapter. The task clears and refills it in place, so the
     * adapter sees changes only after notifyDataSetChanged.
     */
    ArrayList videoList;
    /**
     * adapter of the video list
     */
    IdfDataAdapter videoAdapter;
    /**
     * current line that is being read while json response from server
     */
    String currentLine = "";
    /**
     * progress dialog to show while fetching json
     */
    ProgressDialog progressDialog;

    private AsyncGetVideos asyncGetVideos;
    private String mSearchString;
    private String mType;


    private boolean isOnline() {

        return true;
    }

    /**
     * Shows a one-button dialog built on mContext, so it is valid only after onCreateView has set
     * mContext.
     */
    public void notifyAlert(String text) {
        AlertDialog.Builder msg = new AlertDialog.Builder(mContext);
        msg.setMessage(text);
        msg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // not implemented
            }
        });
        msg.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        mContext = getActivity();
        mListView = (ListView) rootView.findViewById(R.id.list);
        videoList = new ArrayList();

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");//set message for progress dialog
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The list and adapter must exist before the task starts below, because onPostExecute
        // writes into both.
        videoAdapter = new IdfDataAdapter(mContext, R.layout.idf_item, videoList);
        mListView.setAdapter(videoAdapter);
        // A new download starts each time the view is created, and onDestroyView cancels it. The
        // task holds this fragment and reads its dialog, list and adapter.
        asyncGetVideos = new AsyncGetVideos(VideosFragment.this);
        asyncGetVideos.execute();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are User objects filled by the task, where intro holds the "url" field of
                // the server response.
                User user = (User) parent.getAdapter().getItem(position);
                TextBooksFragment textBooksFragment = new TextBooksFragment();
                Bundle bundle = new Bundle();
                String url = user.getIntro();
                bundle.putString("url", url);
                textBooksFragment.setArguments(bundle);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.maincontent, textBooksFragment);
                // Added to the back stack so Back returns to the video list.
                ft.addToBackStack("textbsooks");
                ft.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A download left running would dismiss the dialog or show an alert on a closed window.
        asyncGetVideos.cancel(false);
        progressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * async task that downloads the video list and fills the fragment's list
     */
    static class AsyncGetVideos extends AsyncTask<String, Integer , String > {
        /**
         * running, means task is running or not
         */
        private boolean running;
        private VideosFragment fragment;

        AsyncGetVideos(VideosFragment f) {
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
}
