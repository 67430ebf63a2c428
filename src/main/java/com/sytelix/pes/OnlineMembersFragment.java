/*
 * Lists online members in a ListView and lets the user search them by name or open a chat with
 * one. onCreateView builds the list, its adapter and one shared progress dialog, then starts
 * AsyncGetOnlineMembers. The search icon starts AsyncSearchMembers with the trimmed text. Both
 * tasks POST form data on a worker thread, then on the UI thread parse the JSON reply into User
 * objects in the shared members list and tell the adapter to redraw. Tapping a row replaces
 * maincontent with a ChatFragment for that User, and onDestroyView cancels the last task and
 * closes the dialog.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMembersFragment extends Fragment {

    private Context mContext;
    private ListView mOnlineMemberListView;
    /**
     * Backing list shared with the adapter. Both tasks clear and refill this same instance in
     * place, so the adapter sees their changes after notifyDataSetChanged.
     */
    ArrayList members;
    SearchDataAdapter adapter;
    ProgressDialog progressDialog;
    private ImageView mSearchImageView;
    /**
     * Holds the last reply line read by a task's worker thread; only the fetchMembers methods
     * write it.
     */
    String currentLine = "";
    EditText searchField;
    /**
     * Sent as the name search field. The search click sets it only when the trimmed text is
     * non-empty.
     */
    String searchName = "";
    /**
     * Sent as the inter form field by both tasks.
     */
    String interCode = "0";
    /**
     * The fetch or search last started; onDestroyView cancels it.
     */
    private AsyncTask task;

    /**
     * Shows a message with one OK button. The empty listener still closes the dialog, because
     * AlertDialog dismisses itself on a button click. The tasks call this from onPostExecute when
     * a request returned null.
     */
    final void notifyAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Sets a ListView's height to fit all its rows. Each row is measured against the list's width
     * and the heights are summed, then one divider height is added for each gap between rows. For
     * example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px. An empty adapter
     * gives 0, and a list with no adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passes the previous row as convertView, so the adapter can reuse one view for every
            // measurement.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // Only the first row is given explicit layout params: desiredWidth as width and
                // wrap-content as height.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_members, container,
                false);
        mContext = getActivity();
        mOnlineMemberListView = (ListView) view.findViewById(R.id.lv_online_members);
        searchField = (EditText) view.findViewById(R.id.edt_search_video_name);
        mSearchImageView = (ImageView) view.findViewById(R.id.iv_serch);


        members = new ArrayList();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        // Neither Back nor outside taps close the dialog; only the tasks' onPostExecute, or
        // onDestroyView, dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        adapter = new SearchDataAdapter(mContext, R.layout.row_online_member, members);
        mOnlineMemberListView.setAdapter(adapter);
        // The first fetch starts as soon as the view exists; its onPreExecute shows the progress
        // dialog.
        task = new AsyncGetOnlineMembers(OnlineMembersFragment.this).execute();
        mOnlineMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the User objects the tasks put into members.
                User b = (User) parent.getAdapter().getItem(position);
                ChatFragment cf = new ChatFragment();
                Bundle bundle = new Bundle();
                // The chosen User goes to ChatFragment as a Serializable argument under the key
                // "recipent".
                bundle.putSerializable("recipent", b);
                cf.setArguments(bundle);
                FragmentTransaction transtion = getFragmentManager().beginTransaction();
                transtion.replace(R.id.maincontent, cf);
                // The back stack entry lets Back return to this list.
                transtion.addToBackStack("Online_members");
                transtion.commit();
            }
        });
        mSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input starts no request and keeps the current list.
                if (searchField.getText().toString().trim().length() > 0) {
                    searchName = searchField.getText().toString().trim();
                    task = new AsyncSearchMembers(OnlineMembersFragment.this).execute();
                }


            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        // A task left running would dismiss the dialog or show an alert on a closed window.
        task.cancel(false);
        progressDialog.dismiss();
        super.onDestroyView();
    }


    /**
     * Fetches all online members. onPreExecute shows the dialog, doInBackground posts the request,
     * and onPostExecute replaces the list.
     */
    static class AsyncGetOnlineMembers extends AsyncTask {
        /**
         * Set true in onPreExecute before doInBackground runs, and false in onCancelled.
         * fetchMembers checks it once before connecting.
         */
        private boolean running;
        private OnlineMembersFragment fragment;

        AsyncGetOnlineMembers(OnlineMembersFragment fragment) {
            super();
            this.fragment = fragment;
        }


        /**
         * POSTs inter=<interCode>, form-encoded as UTF-8, and returns the whole reply as one
         * trimmed string. It returns null when not running or on an I/O error, and onPostExecute
         * reports null as an alert. With interCode "0" the body is inter=0.
         */
        private String fetchMembers() {
            if (running) {
                try {
                    final URL url = new URL("http://api.example/get_online_members.php");
                    final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    final OutputStream ostream = conn.getOutputStream();
                    final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(ostream, "UTF-8"));

                    final String dataString = URLEncoder.encode("inter", "UTF-8") + "=" + URLEncoder.encode(fragment.interCode, "UTF-8");
                    writer.write(dataString);
                    writer.flush();
                    writer.close();
                    ostream.close();

                    final InputStream istream = conn.getInputStream();
                    // The reply is decoded as ISO-8859-1, while the request body was written as
                    // UTF-8.
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(istream, "iso_8859_1"));

                    final StringBuilder builder = new StringBuilder();
                    while ((fragment.currentLine = reader.readLine()) != null) {
                        // Reports each line read; onProgressUpdate ignores these calls.
                        this.publishProgress(1);
                        builder.append(fragment.currentLine + "\n");
                    }
                    reader.close();
                    istream.close();

                    conn.disconnect();
                    // Lines are rejoined with \n and the result trimmed, so surrounding whitespace
                    // does not reach the JSON parser.
                    return builder.toString().trim();

                } catch (MalformedURLException exception) {
                    exception.printStackTrace();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            return null;
        }

        private static void handleProgress() {

        }

        @Override
        protected void onCancelled(Object result) {
            this.running = false;
            super.onCancelled();
        }


        @Override
        protected void onPostExecute(Object result) {
            String s = (String) result;
            // The dialog is dismissed before the result is checked, so it closes on success, parse
            // failure and network failure alike.
            if (fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            if (s != null) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONArray message = object.getJSONArray("server_response");
                    if (message.length() > 0) {
                        fragment.members.clear();
                        for (int i = 0; i < message.length(); i++) {
                            JSONObject c = message.getJSONObject(i);
                            User b = new User();
                            b.setUserId(c.getInt("id"));
                            b.setUserName(c.getString("name"));
                            b.setSpeciality(c.getString("specialty"));
                            // The city field is stored as the user's address.
                            b.setAddress(c.getString("city"));
                            b.setPic(c.getString("pic"));
                            fragment.members.add(b);
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                fragment.notifyAlert("Something went wrong. please try again");
            }
        }

        @Override
        protected void onPreExecute() {
            this.running = true;
            if (!fragment.progressDialog.isShowing()) {
                fragment.progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {

        }

        @Override
        protected String doInBackground(Object[] params) {
            return this.fetchMembers();
        }
    }

    /**
     * Searches members by name. Unlike the full fetch, it empties the list before the request and
     * sends the name along with inter.
     */
    static class AsyncSearchMembers extends AsyncTask {
        private boolean running;
        private OnlineMembersFragment fragment;

        AsyncSearchMembers(OnlineMembersFragment fragment) {
            super();
            this.fragment = fragment;
        }


        /**
         * Same POST and read as the full fetch, but with two form fields. A search for "a b" with
         * interCode "0" sends name=a+b&inter=0, because URLEncoder turns spaces into '+'.
         */
        private String fetchMembers() {
            if (running) {
                try {
                    final URL url = new URL("http://api.example/search_members.php");
                    final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    final OutputStream ostream = conn.getOutputStream();
                    final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(ostream, "UTF-8"));

                    final String dataString = URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(fragment.searchName, "UTF-8") +
                            "&" + URLEncoder.encode("inter", "UTF-8") + "=" + URLEncoder.encode(fragment.interCode, "UTF-8");
                    writer.write(dataString);
                    writer.flush();
                    writer.close();
                    ostream.close();

                    final InputStream istream = conn.getInputStream();
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(istream, "iso_8859_1"));

                    final StringBuilder builder = new StringBuilder();
                    while ((fragment.currentLine = reader.readLine()) != null) {
                        this.publishProgress(1);
                        builder.append(fragment.currentLine + "\n");
                    }
                    reader.close();
                    istream.close();

                    conn.disconnect();
                    return builder.toString().trim();

                } catch (MalformedURLException exception) {
                    exception.printStackTrace();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            return null;
        }

        private static void handleProgress() {

        }

        @Override
        protected void onCancelled(Object result) {
            this.running = false;
            super.onCancelled();
        }


        @Override
        protected void onPostExecute(Object result) {
            String s = (String) result;
            if (fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            if (s != null) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONArray message = object.getJSONArray("server_response");
                    if (message.length() > 0) {
                        fragment.members.clear();
                        for (int i = 0; i < message.length(); i++) {
                            JSONObject c = message.getJSONObject(i);
                            User b = new User();
                            b.setUserId(c.getInt("id"));
                            b.setUserName(c.getString("name"));
                            b.setSpeciality(c.getString("specialty"));
                            b.setPic(c.getString("pic"));
                            fragment.members.add(b);
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                fragment.notifyAlert("Something went wrong. please try agian");
            }
        }

        @Override
        protected void onPreExecute() {
            this.running = true;
            if (!fragment.progressDialog.isShowing()) {
                fragment.progressDialog.show();
            }
            // The list is emptied before the request, so a failed search shows an empty list
            // together with the alert.
            fragment.members.clear();
            fragment.adapter.notifyDataSetChanged();

        }

        @Override
        protected void onProgressUpdate(Object[] values) {

        }

        @Override
        protected String doInBackground(Object[] params) {
            return this.fetchMembers();
        }
    }
}
