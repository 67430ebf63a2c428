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
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the news from the server; a tap opens the item in NewsFragment.
 */
public class NewsListFragment extends Fragment {

    private Context mContext;
    ArrayList<News> newsList;
    NewsDataAdapter newsAdapter;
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

        newsList = new ArrayList<News>();
        newsAdapter = new NewsDataAdapter(mContext, R.layout.news_list_item, newsList);
        listView.setAdapter(newsAdapter);
        new AsyncGetNews().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsFragment newsFragment = new NewsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("News", newsList.get(position));
                newsFragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, newsFragment);
                ft.addToBackStack("news");
                ft.commit();
            }
        });
        return rootView;
    }

    class AsyncGetNews extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            return User.post(User.get_news_list_url);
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
                newsList.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    News news = new News();
                    news.setNewsId(Integer.toString(row.getInt("id")));
                    news.setNewsTitle(row.getString("title"));
                    news.setNewsContent(row.getString("content"));
                    news.setNewsPic(row.getString("pic"));
                    news.setNewsDate(row.getString("date"));
                    newsList.add(news);
                }
                newsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
