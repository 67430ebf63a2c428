/*
 * Renders a list of News items as rows of the news_list_item layout, reusing row views through a
 * ViewHolder stored in each row's tag. For each row it sets title and content, splits the stored
 * timestamp into separate date and time texts, and loads the picture from its URL. remove drops an
 * item from the backing list and refreshes the list.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsDataAdapter extends ArrayAdapter<News> {

    private Context context;
    private List<News> list;
    private LayoutInflater inflater;

    /**
     * id goes only to the superclass; getView always inflates news_list_item.
     */
    public NewsDataAdapter(Context c, int id, List<News> objects) {
        super(c, id, objects);
        this.list = objects;
        this.inflater = LayoutInflater.from(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Only a fresh row does the findViewById lookups; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.news_list_item, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.news_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.news_content);

            holder.dateView = (TextView) convertView.findViewById(R.id.news_date);
            holder.timeView = (TextView) convertView.findViewById(R.id.news_time);

            holder.pictureView = (ImageView) convertView.findViewById(R.id.news_image);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        News item = this.getItem(position);


        holder.titleView.setText(item.getNewsTitle());
        holder.contentView.setText(item.getNewsContent());


        // Stored dates must match yyyy-MM-dd HH:mm:ss; the time is shown in 12-hour form with an
        // AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyy");
        SimpleDateFormat timeformat = new SimpleDateFormat("hh:mm aa");
        try {
            Date date = simpleDateFormat.parse(item.getNewsDate());
            holder.dateView.setText(dateFormat.format(date));
            holder.timeView.setText(timeformat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.dateView.setText("");
            holder.timeView.setText("");
        }

        UrlImageViewHelper.setUrlDrawable(holder.pictureView, item.getNewsPic(), R.drawable.news_item);

        return convertView;
    }


    @Override
    public void remove(News object) {
        // Removes from the list given to the constructor, then notifies so the ListView redraws
        // without the item.
        list.remove(object);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView dateView;
        TextView timeView;
        ImageView pictureView;


    }


}
