/*
 * Shows the members list and lets each row change a member's active flag. onCreateView fills the
 * shared members list through an AsyncGetList whose onRows replaces the list contents and
 * refreshes the adapter. setActive stores a context and starts AsyncSetActive, which reports its
 * result only with a toast and does not reload the list.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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

    /**
     * Set by onCreateView to the activity, or by setActive to the caller's context;
     * AsyncSetActive's toasts use whichever was set last.
     */
    Context context;
    /**
     * The adapter is given this same list object, so onRows must change it in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    ArrayList<User> members;
    ActivateDataAdapter dataAdapter;

    /**
     * Sends the member's new active flag ("1" or "0") and tells the outcome.
     */
    public void setActive(int userId, String active, Context context) {
        this.context = context;
        // Both values go to the background task as text, so a userId of 42 is sent as "42".
        new AsyncSetActive().execute(Integer.toString(userId), active);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        context = getActivity();
        ListView listView = (ListView) rootView.findViewById(R.id.list);

        members = new ArrayList<User>();
        dataAdapter = new ActivateDataAdapter(context, R.layout.activate_list_item, members);
        listView.setAdapter(dataAdapter);
        new AsyncGetList(context, User.get_members_list_url) {
            @Override
            void onRows(JSONArray rows) throws JSONException {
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
            }
        }.execute();
        return rootView;
    }

    class AsyncSetActive extends AsyncTask<String, Integer, String> {

        private String active;

        @Override
        protected String doInBackground(String... params) {
            // Kept in a field because onPostExecute, which gets only the reply, needs it to pick
            // the toast wording.
            active = params[1];
            return User.post(User.set_active_list_url, "id", params[0], "active", active);
        }

        @Override
        protected void onPostExecute(String result) {
            // -1 covers every failure: a null reply, a reply that is not JSON, or one without an
            // integer "success". Only exactly 1 counts as done.
            int success = -1;
            if (result != null) {
                try {
                    success = new JSONObject(result).getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (success == 1) {
                // An active value of "1" gives "Activated"; any other value, such as "0", gives
                // "Deactivated".
                Toast.makeText(context, "1".equals(active) ? "Activated" : "Deactivated", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Something went wrong. please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
