/*
 * Applies comment lists that arrive by broadcast to the fragment's comments. Each broadcast with
 * the PROCESS_RESPONSE action carries a JSON reply in the commentResponse extra. The list and its
 * adapter are rebuilt only when the reply holds more comments than are currently shown.
 */
package com.sytelix.pes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequestReceiver extends BroadcastReceiver {

    /**
     * Action string that the fragment's IntentFilter matches; a sender must use the same value for
     * this receiver to be called.
     */
    public static final String PROCESS_RESPONSE = "Comments_sync_response";
    private DiscussionFragment fragment;

    public CommentRequestReceiver(DiscussionFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        JSONObject jsonObject;
        String responseStr = intent.getStringExtra("commentResponse");
        try {
            jsonObject = new JSONObject(responseStr);
            JSONArray jsonArray = jsonObject.getJSONArray("server_response");
            if (jsonArray.length() > 0) {
                // Only growth triggers a rebuild. With 3 comments shown, a reply of 4 replaces the
                // list, while a reply of 3 or fewer changes nothing, so changes that add no
                // comment are not shown.
                if (jsonArray.length() > fragment.comments.size()) {
                    fragment.comments.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        Comment comment = new Comment();
                        comment.setCommentId(Integer.toString(jsonObject1.getInt("comment_id")));
                        comment.setCommentContent(jsonObject1.getString("comment_content"));
                        comment.setCommentByName(jsonObject1.getString("comment_by_name"));
                        comment.setCommentByPic(jsonObject1.getString("comment_by_pic"));
                        comment.setCommentDate(jsonObject1.getString("comment_date"));
                        comment.setCommentBYSpecialty(jsonObject1.getString("comment_by_speciality"));
                        comment.setCommentType(jsonObject1.getInt("comment_type"));
                        comment.setCommentByID(jsonObject1.getInt("comment_by_id"));
                        fragment.comments.add(comment);
                    }
                    fragment.commentsAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
