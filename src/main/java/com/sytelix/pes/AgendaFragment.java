/*
 * Shows an agenda list with two sort tabs and a date spinner, and lets a caller add an agenda for
 * the logged-in user. Each tab click or date pick clears the shared members list that backs the
 * list adapter, then starts AsyncGetAgenda or AsyncGetMyAgenda with this fragment and records the
 * task so onDestroyView can cancel it. addAgenda sets userId, agendaId, context and a new progress
 * dialog, then starts AsyncAddAgenda, which reads those package-private fields back, so they must
 * be set before that task runs.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class AgendaFragment extends Fragment {


	private TextView mNewestbutton;
	private TextView mMostDiscussbutton;
	private ListView mAgendaListView;
	private Spinner mDateSpinner;

	private ScrollView scrollView;
	ProgressDialog progressDialog;
	Context context;
	/**
	 * Written by AsyncAddAgenda with each response line it reads; after a full read it is left
	 * null.
	 */
	String line = "";
	/**
	 * Day sent with list requests; the spinner replaces it with "15", "16" or "17" by position.
	 */
	String date = "07";
	private String[] mDateStrings = {
			"Fri, Nov 15",
			"Sat, Nov 16",
			"Sun, Nov 17"
	};
	ArrayList members;
	AgendaDataAdapter dataAdapter;
	/**
	 * "1" marks the most-discussed tab, which makes a date change start AsyncGetMyAgenda; "0"
	 * marks newest and AsyncGetAgenda.
	 */
	String sortOrder = "0";
	String userId ="0";
	String agendaId ="0";
	/**
	 * The lists asked for since the view was made; onDestroyView cancels them.
	 */
	private ArrayList<AsyncTask> tasks = new ArrayList<>();

	public AgendaFragment() {
		
	}

	/**
	 * Needs context to be set, by onCreateView or addAgenda, before it is called; the OK button
	 * only closes the alert.
	 */
	final void notifyAlert(String alert){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(alert);

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});

		builder.show();
	}

	/**
	 * Sets the list's height to the sum of its row heights, so the list itself needs no scrolling.
	 * Rows are measured with no height limit and dividers are counted only between rows: 3 rows of
	 * 100 px with a 2 px divider give 300 + 2*2 = 304 px. An empty adapter gives 0, and a null
	 * adapter leaves the height untouched.
	 */
	public static  void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// UNSPECIFIED mode means rows are measured without a width limit.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			// Only the first row gets layout params; later passes hand that view back to getView
			// as convertView.
			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Highlights the most-discussed tab in white and sets sortOrder to "1"; the click handler
	 * starts the fetch.
	 */
	final void setMostDiscussed(){
		mMostDiscussbutton.setTextColor(Color.parseColor("#FFFFFF"));
		mNewestbutton.setTextColor(Color.parseColor("#000000"));
		sortOrder = "1";
	}
	final void setNewest(){
		mMostDiscussbutton.setTextColor(Color.parseColor("#000000"));
		mNewestbutton.setTextColor(Color.parseColor("#FFFFFF"));
		sortOrder = "0";
	}
	/**
	 * Stores the id as a string and the given context, rereads userId and builds a new progress
	 * dialog, because AsyncAddAgenda reads all four from this fragment; that task shows the dialog
	 * in onPreExecute.
	 */
	public void addAgenda(int agendaId, Context context) {
		this.agendaId = Integer.toString(agendaId);
		this.context = context;
		userId = String.valueOf(new SplashActivity().getLogedInID(this.context).getUserId());
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage("Processing");
		progressDialog.setCancelable(false);

		new AsyncAddAgenda(this).execute();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_agenda, container, false);
		// context must be set before the user id lookup, the dialog and the adapters that take it.
		context = getActivity();

		mAgendaListView = (ListView) rootView.findViewById(R.id.lvOnlineMembers);

		/*-------------Initialize the newest and most discussed buttons-------*/
		mNewestbutton = (TextView) rootView.findViewById(R.id.tvNewest);
		mMostDiscussbutton = (TextView) rootView.findViewById(R.id.tvMostDiscussed);

		userId = String.valueOf(new SplashActivity().getLogedInID(context).getUserId());



		members = new ArrayList();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Processing");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		mDateSpinner = (Spinner) rootView.findViewById(R.id.spnrFeaturedDates);

		dataAdapter = new AgendaDataAdapter(context,
				R.layout.agenda_profile, members);

		mAgendaListView.setAdapter(dataAdapter);
		// The first load starts before any tab or date is picked, with sortOrder "0" and date
		// still "07".
		tasks.add(new AsyncGetAgenda(this).execute());
		mNewestbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNewest();
				// The shared list is emptied before the new task is started with this fragment.
				members.clear();
				tasks.add(new AsyncGetAgenda(AgendaFragment.this).execute());
			}
		});
		mMostDiscussbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMostDiscussed();
				members.clear();
				tasks.add(new AsyncGetMyAgenda(AgendaFragment.this).execute());
			}
		});

		mDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions match mDateStrings, so position 1 ("Sat, Nov 16") sends "16"; any
				// other position keeps the previous date.
				if(position==0){
					date="15";
				}else if(position==1){
					date="16";
				}else if(position==2){
					date="17";
				}
				members.clear();
				// The refetch follows the active tab, so changing the date keeps the current sort.
				if(sortOrder.equals("1")){
					tasks.add(new AsyncGetMyAgenda(AgendaFragment.this).execute());
				}else {
					tasks.add(new AsyncGetAgenda(AgendaFragment.this).execute());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, mDateStrings);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDateSpinner.setAdapter(spinnerArrayAdapter);


		return rootView;
	}

	@Override
	public void onDestroyView() {
		// A task left running would dismiss the dialog or show an alert on a closed window.
		for (AsyncTask task : tasks) {
			// cancel(false) does not interrupt a task already in doInBackground; AsyncTask then
			// calls onCancelled instead of onPostExecute.
			task.cancel(false);
		}
		progressDialog.dismiss();
		super.onDestroyView();
	}

}
