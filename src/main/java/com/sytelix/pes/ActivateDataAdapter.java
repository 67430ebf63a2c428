/*
 * Lists users, each with a button labelled by its active flag; a tap sends the opposite flag for
 * that user through ActivateFragment.setActive. Rows are recycled with a ViewHolder kept in each
 * view's tag.
 */
package com.sytelix.pes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class ActivateDataAdapter extends ArrayAdapter<User> {
    Context context;
    /**
     * The same list handed to the superclass, which remove edits directly.
     */
    List items;
    private LayoutInflater inflater;

    public ActivateDataAdapter(Context context, int textviewresourceId, List objects) {
        super(context, textviewresourceId, objects);
        this.context = context;
        this.items = objects;
        inflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        TextView userName;
        private Button button;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView is inflated and its views cached in a ViewHolder tag; a recycled row
        // just reads its tag back.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activate_list_item, null);
            holder.userName = (TextView) convertView.findViewById(R.id.name_text);
            holder.button = (Button) convertView.findViewById(R.id.activate_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        User user = getItem(position);

        holder.userName.setText(user.getUserName());
        // Only an active value of 1 gives "Deactivate"; any other value gives "Activate".
        if (user.getActive() == 1) {
            holder.button.setText("Deactivate");

        } else {
            holder.button.setText("Activate");

        }


        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Reads the user at click time: active 0 gives "1", any other value gives "0", so
                 // a user with active 1 is sent "0".
                 String newActive = (((User)items.get(position)).getActive() == 0)?"1":"0";
                ActivateFragment activateFragment = new ActivateFragment();
                activateFragment.setActive(((User)items.get(position)).getUserId(),newActive,context);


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
