/*
 * Shows one news item in full: title, content, a date and a 12-hour time split out of its stored
 * timestamp, and its picture loaded by URL. The item arrives as a serialized News under "News" in
 * the fragment's arguments. When a "notify_id" argument is present, the views are left as the
 * layout defines them. The lifecycle overrides only call through to the superclass.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsFragment extends Fragment {
    private TextView mNewsTitleTextView;
    private TextView mNewsContentTextView;
    private TextView mNewsDateTextView;
    private TextView mNewsTimeTextView;
    private Context mContext;
    private ImageView mNewsImageView;
    private News news;

    /**
     * SimpleDateFormat is not thread-safe; these instances are used only in onCreateView on the
     * main thread.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyy");
    private SimpleDateFormat timeformat = new SimpleDateFormat("hh:mm aa");


    public NewsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {


        View rootView = inflater.inflate(R.layout.news_fragment, container, false);

        mContext = getActivity();

        this.mNewsTitleTextView = (TextView) rootView.findViewById(R.id.news_title);
        this.mNewsContentTextView = (TextView) rootView.findViewById(R.id.news_content);
        this.mNewsDateTextView = (TextView) rootView.findViewById(R.id.news_date);
        this.mNewsTimeTextView = (TextView) rootView.findViewById(R.id.news_time);
        this.mNewsImageView = (ImageView) rootView.findViewById(R.id.news_image);


        // This empty item is replaced by the deserialized one in the branch below.
        news = new News();


        // getArguments must be non-null here, so the fragment needs arguments even when only
        // "News" is given.
        if (getArguments().getString("notify_id") == null) {

            news = (News) getArguments().getSerializable("News");

            mNewsTitleTextView.setText(news.getNewsTitle());
            mNewsContentTextView.setText(news.getNewsContent());


            // date stays null when parsing fails, which leaves the date and time views as the
            // layout defines them rather than blanking them.
            Date date = null;
            try {
                date = simpleDateFormat.parse((news.getNewsDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date != null) {
                mNewsDateTextView.setText(dateFormat.format(date));
                mNewsTimeTextView.setText(timeformat.format(date));
            }
            // news_item is the default drawable passed along with the picture URL.
            UrlImageViewHelper.setUrlDrawable(mNewsImageView, news.getNewsPic(), R.drawable.news_item);

        }


        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
