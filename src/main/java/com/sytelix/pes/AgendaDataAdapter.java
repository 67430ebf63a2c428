/*
 * Lists agenda entries of users, showing name, speciality, address and a morning-to-evening time
 * range. It parses the stored timestamps and prints them as 12-hour times. Rows are recycled
 * through a ViewHolder, and tapping a row passes that user's id to AgendaFragment.addAgenda.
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

public class AgendaDataAdapter extends ArrayAdapter<User> {
    Context context;
    List items;
    private LayoutInflater inflater;
    /**
     * simpleDateFormat parses stored "yyyy-MM-dd HH:mm:ss" timestamps; timeformat prints them as
     * 12-hour time with an AM/PM marker.
     */
    private SimpleDateFormat dateFormat, simpleDateFormat, timeformat;

    public AgendaDataAdapter(Context context, int textviewresourceId, List objects) {
        super(context, textviewresourceId, objects);
        this.context = context;
        this.items = objects;
        inflater = LayoutInflater.from(context);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat = new SimpleDateFormat("MM-dd-yyy");
        timeformat = new SimpleDateFormat("hh:mm aa");
    }

    private class ViewHolder {
        TextView morningTime, timeRange, userName, speciality, address;
        LinearLayout layout;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView is inflated and its views cached in a ViewHolder tag; a recycled row
        // reads its tag back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.agenda_list_item, null);
            holder.morningTime = (TextView) convertView.findViewById(R.id.morning_time);
            holder.timeRange = (TextView) convertView.findViewById(R.id.time_range);
            holder.address = (TextView) convertView.findViewById(R.id.address_text);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.speciality = (TextView) convertView.findViewById(R.id.specility);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.agenda_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        User user = getItem(position);
        // A cnin of "2" hides the row; the explicit VISIBLE in the other branch is needed because
        // a recycled row may have been hidden before.
        if ("2".equals(user.getCnin())) {
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
        }
        Date date = null, date1 = null;

        holder.userName.setText(user.getUserName());
        holder.speciality.setText(user.getSpeciality());
        holder.address.setText(user.getAddress());
        // For example, a morning time of 09:30:00 and an evening time of 17:00:00 show "09:30 AM"
        // and "09:30 AM - 05:00 PM".
        try {
            date = simpleDateFormat.parse(user.getMornAdd());
            date1 = simpleDateFormat.parse(user.getEvenAdd());

            holder.morningTime.setText(timeformat.format(date));
            holder.timeRange.setText(timeformat.format(date) + " - " + timeformat.format(date1));
        } catch (ParseException e) {
            e.printStackTrace();

            // If either parse fails, timeRange shows the literal "time" and morningTime is empty.
            holder.timeRange.setText("time");
            holder.morningTime.setText("");
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AgendaFragment agendaFragment = new AgendaFragment();
                // Reads the user at click time and passes its id together with the adapter's
                // context.
                agendaFragment.addAgenda(((User) items.get(position)).getUserId(), context);


            }
        });

        return convertView;
    }

    @Override
    public void remove(User user) {
        // Removes from the backing list, then notifies so the list redraws without that row.
        items.remove(user);
        notifyDataSetChanged();
    }


}
