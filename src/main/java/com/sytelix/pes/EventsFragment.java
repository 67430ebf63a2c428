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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the workshops through WorkshopDataAdapter, which reads a workshop's start time from
 * mornAdd and its end time from evenAdd.
 */
public class EventsFragment extends Fragment {

    private Context mContext;
    ArrayList<User> workshops;
    WorkshopDataAdapter workshopAdapter;
    ProgressDialog progressDialog;

    final void notifyAlert(String text) {
        AlertDialog.Builder msg = new AlertDialog.Builder(mContext);
        msg.setMessage(text);
        msg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        msg.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        mContext = getActivity();
        ListView listView = (ListView) rootView.findViewById(R.id.list);

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        workshops = new ArrayList<User>();
        workshopAdapter = new WorkshopDataAdapter(mContext, R.layout.workshop_list_item, workshops);
        listView.setAdapter(workshopAdapter);
        new AsyncGetWorkshops().execute();
        return rootView;
    }

    class AsyncGetWorkshops extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            return User.post(User.get_workshop_url);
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
                workshops.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    User workshop = new User();
                    workshop.setUserId(row.getInt("id"));
                    workshop.setUserName(row.getString("name"));
                    workshop.setSpeciality(row.getString("specialty"));
                    workshop.setAddress(row.getString("address"));
                    workshop.setSubject(row.getString("subject"));
                    workshop.setCnin(row.getString("cnin"));
                    workshop.setMornAdd(row.getString("s_time"));
                    workshop.setEvenAdd(row.getString("e_time"));
                    workshops.add(workshop);
                }
                workshopAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
