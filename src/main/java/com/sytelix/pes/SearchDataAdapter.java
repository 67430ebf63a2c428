/*
 * Binds a list of User objects to rows of the inflate_user_list layout. Each row shows five text
 * fields and a profile picture loaded from the user's URL through UrlImageViewHelper, with
 * R.drawable.user as the default. Recycled rows keep their view lookups in a ViewHolder stored as
 * the row's tag. Removal goes through remove(User), which edits the caller's list and refreshes
 * the view.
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

public class SearchDataAdapter  extends ArrayAdapter {
    /**
     * The same List given to ArrayAdapter, so removing from it changes what getItem and the count
     * return.
     */
    private List list;
    private Context context;

    private LayoutInflater inflater;

    public SearchDataAdapter(Context context, int layoutResourceId,
                                         List list) {
        super(context, layoutResourceId, list);
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means a new row is inflated and its views are looked up once.
        // Otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.inflate_user_list, null);

            holder.picture = (ImageView)convertView.findViewById(R.id.profileImage);
            holder.userName = (TextView)convertView.findViewById(R.id.userName);
            holder.speciality = (TextView)convertView.findViewById(R.id.speciality);
            holder.address = (TextView)convertView.findViewById(R.id.address);
            holder.phone = (TextView)convertView.findViewById(R.id.phone);
            holder.userEmail = (TextView)convertView.findViewById(R.id.userEmail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list must hold only User objects; anything else throws ClassCastException here.
        User user = (User)getItem(position);

        holder.userName.setText(user.getUserName());
        holder.speciality.setText(user.getSpeciality());
        holder.address.setText(user.getAddress());
        holder.phone.setText(user.getPhone());
        holder.userEmail.setText(user.getUserEmail());
        // Every field and the picture are set on each bind, so a recycled row never keeps the
        // previous user's values.
        UrlImageViewHelper.setUrlDrawable(holder.picture, user.getPic(), R.drawable.user);

        return convertView;
    }

    @Override
    public void remove(Object object){
        remove((User) object);
    }

    /**
     * Removes the first element equal to user and notifies. With no match, the list is unchanged
     * but the notify still runs.
     */
    public void remove(User user){
        list.remove(user);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView userName;
        TextView speciality;
        TextView address;
        TextView phone;
        TextView userEmail;
        ImageView picture;
    }
}
