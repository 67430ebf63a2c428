/*
 * Lists the workshops fetched from the server. onCreateView binds an empty list to
 * WorkshopDataAdapter, then starts an AsyncGetList for the workshop address. Its onRows turns each
 * JSON row into a User and refreshes the adapter. The list and adapter are fields, so the
 * anonymous task fills the same list the ListView already shows.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.os.Bundle;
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

    ArrayList<User> workshops;
    WorkshopDataAdapter workshopAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list);

        // The adapter is built on this same list object, so filling it later and calling
        // notifyDataSetChanged is enough to redraw; swapping in a new list would leave the adapter
        // showing the old one.
        workshops = new ArrayList<User>();
        workshopAdapter = new WorkshopDataAdapter(getActivity(), R.layout.workshop_list_item, workshops);
        listView.setAdapter(workshopAdapter);
        new AsyncGetList(getActivity(), User.get_workshop_url) {
            @Override
            void onRows(JSONArray rows) throws JSONException {
                // Clearing first means a second delivery of rows replaces the list instead of
                // appending duplicates.
                workshops.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    User workshop = new User();
                    // getInt and getString throw JSONException when a key is missing, which ends
                    // onRows partway through; rows already added stay in the list but the adapter
                    // is not notified.
                    workshop.setUserId(row.getInt("id"));
                    workshop.setUserName(row.getString("name"));
                    workshop.setSpeciality(row.getString("specialty"));
                    workshop.setAddress(row.getString("address"));
                    workshop.setSubject(row.getString("subject"));
                    workshop.setCnin(row.getString("cnin"));
                    // s_time goes into mornAdd and e_time into evenAdd because those are the
                    // fields the adapter shows as start and end.
                    workshop.setMornAdd(row.getString("s_time"));
                    workshop.setEvenAdd(row.getString("e_time"));
                    workshops.add(workshop);
                }
                workshopAdapter.notifyDataSetChanged();
            }
        }.execute();
        return rootView;
    }
}
