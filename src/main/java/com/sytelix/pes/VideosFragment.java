package com.sytelix.pes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Videos fragment, fetches the list of videos with an async task and shows it;
 * tapping a video opens its url in a TextBooksFragment on the back stack
 */

public class VideosFragment extends Fragment {
    /**
     * context of the activity
     */
    private Context mContext;
    /**
     * list view showing the videos
     */
    private ListView mListView;
    /**
     * Backing list shared with videoAdapter. The task clears and refills it in place, so the
     * adapter sees changes only after notifyDataSetChanged.
     */
    ArrayList videoList;
    /**
     * adapter of the video list
     */
    IdfDataAdapter videoAdapter;
    /**
     * current line that is being read while json response from server
     */
    String currentLine = "";
    /**
     * progress dialog to show while fetching json
     */
    ProgressDialog progressDialog;

    private VideosFragment$AsyncGetOnlineMembers asyncGetOnlineMembers;
    private String mSearchString;
    private String mType;


    private boolean isOnline() {

        return true;
    }

    /**
     * Shows a one-button dialog built on mContext, so it is valid only after onCreateView has set
     * mContext.
     */
    public void notifyAlert(String text) {
        AlertDialog.Builder msg = new AlertDialog.Builder(mContext);
        msg.setMessage(text);
        msg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // not implemented
            }
        });
        msg.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        mContext = getActivity();
        mListView = (ListView) rootView.findViewById(R.id.list);
        videoList = new ArrayList();

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");//set message for progress dialog
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The list and adapter must exist before the task starts below, because onPostExecute
        // writes into both.
        videoAdapter = new IdfDataAdapter(mContext, R.layout.idf_item, videoList);
        mListView.setAdapter(videoAdapter);
        // A new download starts each time the view is created, and onDestroyView cancels it. The
        // task holds this fragment and reads its dialog, list and adapter.
        asyncGetOnlineMembers = new VideosFragment$AsyncGetOnlineMembers(VideosFragment.this);
        asyncGetOnlineMembers.execute();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = new User();
                // Rows are User objects filled by the task, where intro holds the "url" field of
                // the server response.
                user = (User) parent.getAdapter().getItem(position);
                TextBooksFragment textBooksFragment = new TextBooksFragment();
                Bundle bundle = new Bundle();
                String url = user.getIntro();
                bundle.putString("url", url);
                textBooksFragment.setArguments(bundle);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.maincontent, textBooksFragment);
                // Added to the back stack so Back returns to the video list.
                ft.addToBackStack("textbsooks");
                ft.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A download left running would dismiss the dialog or show an alert on a closed window.
        asyncGetOnlineMembers.cancel(false);
        progressDialog.dismiss();
        super.onDestroyView();
    }
}
