/*
 * Adapter that shows User objects as workshop_list_item rows with name, speciality, address,
 * subject, cnin and a time range. getView reuses recycled rows through a ViewHolder stored in each
 * row's tag, fills the text fields, swaps the cnin text for the cnin_holder layout when cnin is
 * empty, and turns the morning and evening timestamps into 12-hour times. remove deletes from the
 * list given to the constructor and redraws.
 */
package com.sytelix.pes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkshopDataAdapter extends ArrayAdapter<User> {

    private List list;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat, timeformat, simpleDateFormat;
    private Context context;

    public WorkshopDataAdapter( Context context, int resource, List objects) {
        super(context, resource, objects);

        this.list = objects;
        this.inflater = LayoutInflater.from(context);
        // Input format of the morning and evening values; timeformat gives the 12-hour output
        // shown in each row.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat = new SimpleDateFormat("MM-dd-yyy");
        timeformat = new SimpleDateFormat("hh:mm aa");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be recycled, so one is inflated and its views are
        // looked up once and kept in a holder set as the row's tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.workshop_list_item, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.cninView = (TextView) convertView.findViewById(R.id.cnin);
            holder.nameView = (TextView) convertView.findViewById(R.id.activity_access_list_item_name);
            holder.specialityView = (TextView) convertView.findViewById(R.id.activity_access_list_item_speciality);
            holder.addressView = (TextView) convertView.findViewById(R.id.activity_access_list_item_address);
            holder.subjectView = (TextView) convertView.findViewById(R.id.activity_access_list_item_subject);
            holder.cninLayout = (LinearLayout) convertView.findViewById(R.id.cnin_holder);


            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        final User user = getItem(position);

        holder.nameView.setText(user.getUserName());
        holder.specialityView.setText(user.getSpeciality());
        holder.addressView.setText(user.getAddress());
        holder.subjectView.setText(user.getSubject());
        holder.cninView.setText(user.getCnin());
        // An empty cnin hides the cnin text and shows cnin_holder instead; a null cnin does not
        // equal the empty string, so it takes the else branch and the text view stays visible.
        if("".equals(user.getCnin())){
            holder.cninView.setVisibility(View.GONE);
            holder.cninLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.cninView.setVisibility(View.VISIBLE);
            holder.cninLayout.setVisibility(View.GONE);
        }

        // Both values must parse before any text is set; if either fails, the row shows the word
        // time. For example, time parts 09:30:00 and 17:00:00 show as 09:30 AM - 05:00 PM in an
        // English locale.
        try {
            Date morning_date = simpleDateFormat.parse(user.getMornAdd());
            Date evening_date = simpleDateFormat.parse(user.getEvenAdd());
            holder.timeView.setText(timeformat.format(morning_date));

            holder.timeView.setText(timeformat.format(morning_date) + " - " + timeformat.format(evening_date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.timeView.setText("time");
        }


        return convertView;
    }



    /**
     * Removes the item from the list passed to the constructor and calls notifyDataSetChanged so
     * the list view redraws without it.
     */
    public void remove(User item){
        list.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row so recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder{
        TextView timeView, cninView, nameView, specialityView, addressView, subjectView;
        LinearLayout cninLayout;
    }
}
