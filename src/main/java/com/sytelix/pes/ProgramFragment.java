/*
 * Shows the static process-representation layout; onCreateView only inflates it into the container
 * without attaching it, and adds no behaviour.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProgramFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pes_process_representation, container, false);
        return view;
    }
}
