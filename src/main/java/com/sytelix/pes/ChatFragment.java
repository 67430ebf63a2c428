/*
 * Chat between two members. onCreateView builds the views and the progress dialog, takes the
 * current user from SplashActivity.getLogedInID and the recipient from the arguments, and then
 * loadChat fetches the conversation through AsyncGetList and replaces the messages list. The send
 * button starts AsyncSendMessage, which posts the text with a timestamp. On success it clears the
 * box and calls loadChat again, so the whole conversation is fetched again after every message.
 * user, recipient and the adapter are set in onCreateView and must exist before either task runs.
 */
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The messages between the signed-in user and the member given under "recipent", and a box to
 * send one more. An empty message sends nothing.
 */
public class ChatFragment extends Fragment {

    private Context mContext;
    ArrayList<String> messages;
    ArrayAdapter<String> messagesAdapter;
    ProgressDialog progressDialog;
    EditText messageField;
    User user;
    User recipient;
    /**
     * Formats with a 24-hour clock and seconds, so a time of 2:05:09 PM appears as 14:05:09.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Builds the dialog on mContext, so it works only after onCreateView has set it.
     */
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
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        mContext = getActivity();
        ListView listView = (ListView) rootView.findViewById(R.id.chat_list);
        messageField = (EditText) rootView.findViewById(R.id.chat_message);
        Button sendButton = (Button) rootView.findViewById(R.id.chat_send);

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        user = new SplashActivity().getLogedInID(mContext);
        // The key is spelled "recipent", so callers must use that exact key; any other key leaves
        // recipient null.
        recipient = (User) getArguments().getSerializable("recipent");
        messages = new ArrayList<String>();
        messagesAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(messagesAdapter);
        loadChat();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After trimming, a message of only spaces counts as empty, and the text that is
                // sent has no outer whitespace.
                String message = messageField.getText().toString().trim();
                if (message.length() > 0) {
                    new AsyncSendMessage().execute(message);
                }
            }
        });
        return rootView;
    }

    final void loadChat() {
        new AsyncGetList(mContext, User.get_chat_url, "sender_id", Integer.toString(user.getUserId()),
                "recipient_id", Integer.toString(recipient.getUserId())) {
            @Override
            void onRows(JSONArray rows) throws JSONException {
                // Each load replaces the whole list with the rows of the reply, in reply order.
                messages.clear();
                for (int i = 0; i < rows.length(); i++) {
                    messages.add(rows.getJSONObject(i).getString("message"));
                }
                messagesAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    class AsyncSendMessage extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return User.post(User.send_message_url, "sender_id", Integer.toString(user.getUserId()),
                    "recipient_id", Integer.toString(recipient.getUserId()), "message", params[0],
                    "date", dateTimeFormat.format(new Date()));
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // -1 covers a null reply, a reply that is not JSON, and a missing "success"; only
            // exactly 1 counts as sent.
            int success = -1;
            if (result != null) {
                try {
                    success = new JSONObject(result).getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (success == 1) {
                // The box is cleared only on success, so after a failed send the text stays for
                // another try.
                messageField.setText("");
                loadChat();
            } else {
                // On failure the conversation is not reloaded.
                notifyAlert("Message not sent. please try again");
            }
        }
    }
}
