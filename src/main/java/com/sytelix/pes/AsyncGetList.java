/*
 * Shared base for the list screens. Each caller subclasses it anonymously and fills its own list
 * in onRows, which runs on the main thread once the reply is in.
 */
package com.sytelix.pes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a list for a screen: shows a progress dialog, posts the form fields to the address and
 * hands the rows of "server_response" to onRows, or alerts when the request fails.
 */
abstract class AsyncGetList extends AsyncTask<Object, Integer, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private String address;
    /**
     * Alternating names and values, passed unchanged to User.post; the members and discussions
     * lists pass none.
     */
    private String[] fields;

    AsyncGetList(Context context, String address, String... fields) {
        this.context = context;
        this.address = address;
        this.fields = fields;
        // One dialog per task. Because it cannot be cancelled or closed by touch, only
        // onPostExecute removes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    abstract void onRows(JSONArray rows) throws JSONException;

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Object... params) {
        return User.post(address, fields);
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null reply shows the alert and skips onRows, so the caller's list keeps its earlier
        // rows.
        if (result == null) {
            AlertDialog.Builder msg = new AlertDialog.Builder(context);
            msg.setMessage("Something went wrong. please try again");
            msg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            msg.show();
            return;
        }
        try {
            onRows(new JSONObject(result).getJSONArray("server_response"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
