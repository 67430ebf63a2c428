package com.sytelix.pes;

import android.app.Fragment;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the guidelines by title; a tap opens the item's address in TextBooksFragment.
 */
public class TextBooksListFragment extends Fragment {

    private Context mContext;
    ArrayList<String> titles;
    ArrayList<String> urls;
    ArrayAdapter<String> titlesAdapter;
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

        titles = new ArrayList<String>();
        urls = new ArrayList<String>();
        titlesAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(titlesAdapter);
        new AsyncGetTextBooks().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextBooksFragment textBooksFragment = new TextBooksFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", urls.get(position));
                textBooksFragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, textBooksFragment);
                ft.addToBackStack("textbooks");
                ft.commit();
            }
        });
        return rootView;
    }

    class AsyncGetTextBooks extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            return User.post(User.get_textbook_list_url);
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
                titles.clear();
                urls.clear();
                for (int i = 0; i < rows.length(); i++) {
                    titles.add(rows.getJSONObject(i).getString("title"));
                    urls.add(rows.getJSONObject(i).getString("url"));
                }
                titlesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
