/*
 * Shows the static frg_dummy layout with no behaviour of its own; onCreateView only inflates it
 * and stores the host activity as the context.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OrthoconFragment extends Fragment{

	private Context mContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frg_dummy, container, false);
		mContext = getActivity();
		return rootView;
	}

}
