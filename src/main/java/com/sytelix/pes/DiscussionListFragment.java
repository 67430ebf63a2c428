/*
 * Fills two parallel lists from one discussions-list reply. posts keeps the full Post for each
 * row, and titles keeps only its title for the simple ArrayAdapter. A tap uses the row position to
 * pick the Post, puts it in the arguments, and replaces the main content with DiscussionFragment.
 * The step is added to the back stack, so Back returns to this list.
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
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the discussions by title; a tap opens the Post in DiscussionFragment under "discussion".
 */
public class DiscussionListFragment extends Fragment {

    ArrayList<Post> posts;
    /**
     * Must stay index-aligned with posts: onRows clears and fills both together, and the click
     * handler reads posts at the tapped list position.
     */
    ArrayList<String> titles;
    ArrayAdapter<String> titlesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list);

        posts = new ArrayList<Post>();
        titles = new ArrayList<String>();
        titlesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(titlesAdapter);
        new AsyncGetList(getActivity(), User.get_Discussions_list_url) {
            @Override
            void onRows(JSONArray rows) throws JSONException {
                posts.clear();
                titles.clear();
                // A row with a missing or mistyped field throws and ends the loop. The rows added
                // before it stay in both lists, but the adapter is not told about them.
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    Post post = new Post();
                    // post_id and count_comment are read as integers and stored as text, so a
                    // post_id of 17 becomes "17".
                    post.setPostId(Integer.toString(row.getInt("post_id")));
                    post.setPost_category(row.getString("post_category"));
                    post.setPostTitle(row.getString("post_title"));
                    post.setPostContent(row.getString("post_content"));
                    post.setPostPicA(row.getString("post_pic_a"));
                    post.setPostPicB(row.getString("post_pic_b"));
                    post.setPostPicC(row.getString("post_pic_c"));
                    post.setPostPicD(row.getString("post_pic_d"));
                    post.setPostByName(row.getString("post_by_name"));
                    post.setPostByPic(row.getString("post_by_pic"));
                    post.setPostDate(row.getString("post_date"));
                    post.setPostById(row.getInt("post_by_id"));
                    post.setPostBySpeciality(row.getString("post_by_specialty"));
                    post.setPostCommentCount(Integer.toString(row.getInt("count_comment")));
                    posts.add(post);
                    titles.add(post.getPostTitle());
                }
                titlesAdapter.notifyDataSetChanged();
            }
        }.execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiscussionFragment discussionFragment = new DiscussionFragment();
                Bundle bundle = new Bundle();
                // putSerializable requires Post to be Serializable; DiscussionFragment must read
                // it back under the same "discussion" key.
                bundle.putSerializable("discussion", posts.get(position));
                discussionFragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // replace removes whatever maincontent holds, and addToBackStack("discussion")
                // lets Back bring this list back.
                ft.replace(R.id.maincontent, discussionFragment);
                ft.addToBackStack("discussion");
                ft.commit();
            }
        });
        return rootView;
    }
}
