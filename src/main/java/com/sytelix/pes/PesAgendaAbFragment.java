/*
 * Inflates frg_pes_agen_abt and binds the agenda, about and venue images to AgendaFragment,
 * AboutKarshiFragment and VenueFragment. Each click builds a fresh fragment, so a screen opened
 * again starts from scratch.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Menu of three images. Each one replaces the content of maincontent with its screen and adds
 * the change to the back stack, so Back returns here.
 */
public class PesAgendaAbFragment extends Fragment{

	private Context mContext;
	private ImageView mAgenda;
	private ImageView mAbout;
	private ImageView mVenue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frg_pes_agen_abt, container, false);
		mContext = getActivity();
		mAgenda = (ImageView) rootView.findViewById(R.id.iv_agenda);
		mAbout = (ImageView) rootView.findViewById(R.id.iv_about);
		mVenue = (ImageView) rootView.findViewById(R.id.iv_venue);
		
		mAgenda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AgendaFragment agendaFragment = new AgendaFragment();
				FragmentTransaction transtion  = getFragmentManager().beginTransaction();
				// The order of addToBackStack and replace inside one transaction does not matter,
				// because commit applies both together. The name only labels the entry; agenda and
				// about share "online".
				transtion.addToBackStack("online");
				transtion.replace(R.id.maincontent, agendaFragment);
				transtion.commit();
				
			}
		});
		mAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutKarshiFragment aboutFragment = new AboutKarshiFragment();
				FragmentTransaction transtion  = getFragmentManager().beginTransaction();
				transtion.addToBackStack("online");
				transtion.replace(R.id.maincontent, aboutFragment);
				transtion.commit();
				
			}
		});
		mVenue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VenueFragment venueFragment = new VenueFragment();
				FragmentTransaction transtion  = getFragmentManager().beginTransaction();
				// The venue entry is labelled "docktors", so a popBackStack by name would treat it
				// apart from the other two.
				transtion.addToBackStack("docktors");
				transtion.replace(R.id.maincontent, venueFragment);
				transtion.commit();
				
			}
		});
		return rootView;
	}

}
