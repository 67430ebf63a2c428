package com.sytelix.pes;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the members with their active flag through ActivateDataAdapter. The adapter calls
 * setActive on a new ActivateFragment(), so setActive uses only the context it is given.
 */
public class ActivateFragment extends Fragment {

    Context context;
    ArrayList<User> members;
    ActivateDataAdapter dataAdapter;
    ProgressDialog progressDialog;

    final void notifyAlert(String text) {
        AlertDialog.Builder msg = new AlertDialog.Builder(context);
        msg.setMessage(text);
        msg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        msg.show();
    }

    /**
     * Sends the member's new active flag ("1" or "0") and tells the outcome.
     */
    public void setActive(int userId, String active, Context context) {
        this.context = context;
        new AsyncSetActive().execute(Integer.toString(userId), active);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        context = getActivity();
        ListView listView = (ListView) rootView.findViewById(R.id.list);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        members = new ArrayList<User>();
        dataAdapter = new ActivateDataAdapter(context, R.layout.activate_list_item, members);
        listView.setAdapter(dataAdapter);
        new AsyncGetMembers().execute();
        return rootView;
    }

    class AsyncGetMembers extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            return User.post(User.get_members_list_url);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null) {
                notifyAlert("Something went wrong. please try again");
                return;
            }
            try {
                JSONArray rows = new JSONObject(result).getJSONArray("server_response");
                members.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    User member = new User();
                    member.setUserId(row.getInt("id"));
                    member.setUserName(row.getString("name"));
                    member.setActive(row.getInt("active"));
                    members.add(member);
                }
                dataAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class AsyncSetActive extends AsyncTask<String, Integer, String> {

        private String active;

        @Override
        protected String doInBackground(String... params) {
            active = params[1];
            return User.post(User.set_active_list_url, "id", params[0], "active", active);
        }

        @Override
        protected void onPostExecute(String result) {
            int success = -1;
            if (result != null) {
                try {
                    success = new JSONObject(result).getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (success == 1) {
                Toast.makeText(context, "1".equals(active) ? "Activated" : "Deactivated", Toast.LENGTH_SHORT).show();
            } else {
                notifyAlert("Something went wrong. please try again");
            }
        }
    }
}
