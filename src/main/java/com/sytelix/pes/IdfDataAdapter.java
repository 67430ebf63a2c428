/*
 * Fills the video list rows. getView reuses a recycled row through a ViewHolder kept in the row's
 * tag, writes the User's fields into its three text views, and attaches a play listener. The
 * listener starts VideoVActivity with the whole User as an extra, using the Context passed in.
 */
package com.sytelix.pes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of VideosFragment. Each User holds a video as its task fills it: title in userName,
 * content in userEmail, date in speciality and address in intro. The play control opens
 * VideoVActivity with the row's User under "url".
 */
public class IdfDataAdapter extends ArrayAdapter<User> {

    /**
     * Kept so the play listener can start an activity; getContext would do the same, but this
     * field is what the listener uses.
     */
    private Context context;
    private LayoutInflater inflater;

    public IdfDataAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row, so one is inflated and its views are looked up
        // once and stored in the holder; later reuses read the holder back from the tag and skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.idf_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.idf_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.idf_content);
            holder.dateView = (TextView) convertView.findViewById(R.id.idf_date);
            holder.playView = (ImageView) convertView.findViewById(R.id.idf_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // final because the click listener below captures it.
        final User video = getItem(position);
        holder.titleView.setText(video.getUserName());
        holder.contentView.setText(video.getUserEmail());
        holder.dateView.setText(video.getSpeciality());
        // The listener is set again on every bind, so a recycled row plays the video now in it
        // rather than the one it showed before.
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoVActivity.class);
                // putExtra with a User compiles only because User is Serializable or Parcelable;
                // the receiver reads the whole object back under the key "url".
                intent.putExtra("url", video);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView dateView;
        ImageView playView;
    }
}
