/*
 * Turns each Comment in the list into a row, reusing recycled rows through a ViewHolder kept in
 * each row's tag. The picture is loaded from the comment's picture address with R.drawable.man as
 * the placeholder. For file comments, the download link passes the content address and this
 * adapter's context to a new DiscussionFragment.
 */
package com.sytelix.pes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

/**
 * Rows of a discussion's comments: author, picture, date and text. A comment of type 1 is a file:
 * its row offers the download, which DiscussionFragment.downloadfile asks about and runs.
 */
public class CommentsDataAdapter extends ArrayAdapter<Comment> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * objects must hold only Comment items, because getView reads each one as a Comment.
     */
    public CommentsDataAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout attributes on the row's root are not applied.
            convertView = inflater.inflate(R.layout.custom_layout_comments, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.comment_by_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.comment_date);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.comment_by_pic);
            holder.downloadView = (TextView) convertView.findViewById(R.id.comment_download);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder made when it was first inflated, so
            // findViewById runs only once per row view.
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = getItem(position);
        holder.nameView.setText(comment.getCommentByName());
        holder.dateView.setText(comment.getCommentDate());
        holder.contentView.setText(comment.getCommentContent());
        UrlImageViewHelper.setUrlDrawable(holder.pictureView, comment.getCommentByPic(), R.drawable.man);
        // Rows are recycled, so both branches set the download's visibility.
        if (comment.getCommentType() == 1) {
            holder.downloadView.setVisibility(View.VISIBLE);
            // A new listener on each bind replaces the one left by the row's previous comment, so
            // a click always acts on this position's file.
            holder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's context is passed because the DiscussionFragment made here is
                    // never attached to an activity.
                    new DiscussionFragment().downloadfile(comment.getCommentContent(), context);
                }
            });
        } else {
            holder.downloadView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView contentView;
        ImageView pictureView;
        TextView downloadView;
    }
}
