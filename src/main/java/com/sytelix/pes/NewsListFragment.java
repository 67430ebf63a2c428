/*
 * Shows the news list and opens an item when it is tapped. onCreateView binds an empty list to
 * NewsDataAdapter and starts an AsyncGetList for the news address. onRows fills that list with
 * News objects and notifies the adapter. A tap passes the News at that position to NewsFragment
 * inside the shared container.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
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

    ArrayList<News> newsList;
    NewsDataAdapter newsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list);

        // The adapter wraps this very list, so onRows changes it in place and then calls
        // notifyDataSetChanged.
        newsList = new ArrayList<News>();
        newsAdapter = new NewsDataAdapter(getActivity(), R.layout.news_list_item, newsList);
        listView.setAdapter(newsAdapter);
        new AsyncGetList(getActivity(), User.get_news_list_url) {
            @Override
            void onRows(JSONArray rows) throws JSONException {
                // Cleared first so that a repeated delivery does not double the entries.
                newsList.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    News news = new News();
                    // The row id arrives as a JSON number and is kept as text, for example 7
                    // becomes "7".
                    news.setNewsId(Integer.toString(row.getInt("id")));
                    news.setNewsTitle(row.getString("title"));
                    news.setNewsContent(row.getString("content"));
                    news.setNewsPic(row.getString("pic"));
                    news.setNewsDate(row.getString("date"));
                    newsList.add(news);
                }
                newsAdapter.notifyDataSetChanged();
            }
        }.execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsFragment newsFragment = new NewsFragment();
                Bundle bundle = new Bundle();
                // The News goes in as a Serializable under "News", the key NewsFragment reads it
                // from.
                bundle.putSerializable("News", newsList.get(position));
                newsFragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, newsFragment);
                // Kept on the back stack so that Back returns from the article to this list.
                ft.addToBackStack("news");
                ft.commit();
            }
        });
        return rootView;
    }
}
