/*
 * Lists the guidelines by title and opens the tapped one. onCreateView binds a plain string
 * adapter to titles and fetches rows through AsyncGetList. onRows fills titles and urls side by
 * side. A tap reads urls at the same position and passes it to TextBooksFragment in the shared
 * container.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Lists the guidelines by title; a tap opens the item's address in TextBooksFragment.
 */
public class TextBooksListFragment extends Fragment {

    /**
     * titles and urls are parallel lists: index i in both describes the same row, so they must
     * always be changed together.
     */
    ArrayList<String> titles;
    ArrayList<String> urls;
    ArrayAdapter<String> titlesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list);

        titles = new ArrayList<String>();
        urls = new ArrayList<String>();
        // simple_list_item_1 shows each title as a single text line.
        titlesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(titlesAdapter);
        new AsyncGetList(getActivity(), User.get_textbook_list_url) {
            @Override
            void onRows(JSONArray rows) throws JSONException {
                // Both lists are cleared together so that positions stay aligned after a reload.
                titles.clear();
                urls.clear();
                for (int i = 0; i < rows.length(); i++) {
                    // Each row is read twice from the same index, adding title and url at the same
                    // position; a missing key throws before the url is added, and leaves titles
                    // one longer than urls.
                    titles.add(rows.getJSONObject(i).getString("title"));
                    urls.add(rows.getJSONObject(i).getString("url"));
                }
                titlesAdapter.notifyDataSetChanged();
            }
        }.execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextBooksFragment textBooksFragment = new TextBooksFragment();
                Bundle bundle = new Bundle();
                // The position comes from the adapter over titles and is valid for urls only
                // because the two lists are aligned.
                bundle.putString("url", urls.get(position));
                textBooksFragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, textBooksFragment);
                // On the back stack, so Back returns from the page to this list.
                ft.addToBackStack("textbooks");
                ft.commit();
            }
        });
        return rootView;
    }
}
