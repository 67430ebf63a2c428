package com.sytelix.pes;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a row's child views so getView skips findViewById on recycled rows.
 */
class WorkshopDataAdapter$ViewHolder{
        TextView timeView, cninView, nameView, specialityView, addressView, subjectView;
        LinearLayout cninLayout;
}
