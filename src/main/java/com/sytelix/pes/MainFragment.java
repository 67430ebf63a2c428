/*
 * Builds the home screen as a grid of image tiles and gives each tile a click handler that swaps
 * what the maincontent container shows. Website tiles create a TextBooksFragment and hand it a
 * page address in its arguments under "url". The other tiles open a dedicated screen with no
 * arguments: discussion list, online members, textbook list, events, videos, news list or agenda.
 * Every handler builds a new fragment on each click, replaces whatever occupies maincontent
 * through a FragmentTransaction, and commits. The handlers differ only in the target and in
 * whether a back-stack entry is recorded.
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

public class MainFragment extends Fragment {

    /**
     * One view per home tile. Each is looked up in onCreateView and given its own listener there,
     * so they stay null until the view has been created.
     */
    private ImageView mDiscussion, mChat, mGuidelines, mNews, mEvents, mVideos, mHome, mMembership,
            mMeetings, mAwards, mPublications, mSocieties, mCampaigns, mNewsletter, mAboutUs, mContact;

    private Context mContext;

    /**
     * Empty public constructor, because the framework recreates fragments through a no-argument
     * constructor; any setup must go in onCreateView or in arguments.
     */
    public MainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to container itself.
        View rootView = inflater.inflate(R.layout.fragment_home_mod, container, false);

        mContext = getActivity();


        // Each id must exist in fragment_home_mod; otherwise the field stays null and its
        // setOnClickListener call below throws.
        this.mDiscussion = (ImageView) rootView.findViewById(R.id.imageView_discussion);
        this.mChat = (ImageView) rootView.findViewById(R.id.imageView_chat_home);
        this.mGuidelines = (ImageView) rootView.findViewById(R.id.imageView_clinical_home);
        this.mEvents = (ImageView) rootView.findViewById(R.id.imageView_news_events_home);
        this.mVideos = (ImageView) rootView.findViewById(R.id.imageView_videos_home);
        this.mNews = (ImageView) rootView.findViewById(R.id.imageView_news_home);
        this.mContact = (ImageView) rootView.findViewById(R.id.imageView_contact_home);
        this.mHome = (ImageView) rootView.findViewById(R.id.imageview_home);
        this.mMembership = (ImageView) rootView.findViewById(R.id.imageview_membership);
        this.mMeetings = (ImageView) rootView.findViewById(R.id.imageview_meetings);
        this.mPublications = (ImageView) rootView.findViewById(R.id.imageview_publications);
        this.mAwards = (ImageView) rootView.findViewById(R.id.imageview_awards);
        this.mSocieties = (ImageView) rootView.findViewById(R.id.imageview_associated);
        this.mCampaigns = (ImageView) rootView.findViewById(R.id.imageview_campaigns);
        this.mNewsletter = (ImageView) rootView.findViewById(R.id.imageview_newsletter);
        mAboutUs = (ImageView) rootView.findViewById(R.id.imageView_aboutus);


        // Home tile: opens the site's root address in a TextBooksFragment.
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextBooksFragment fragment = new TextBooksFragment();

                // The address travels in the arguments Bundle rather than through a constructor,
                // so it survives if the framework recreates the fragment.
                Bundle args = new Bundle();
                args.putString("url", "http://www.association.example/");

                fragment.setArguments(args);

                // getFragmentManager is the activity's manager, so replace removes every fragment
                // in maincontent, this one included, before adding the new one. commit schedules
                // the change rather than running it at once.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                // Recording the transaction lets Back pop it and bring this menu back; "textbooks"
                // is only a label for the entry.
                ft.addToBackStack("textbooks");
                ft.commit();
            }
        });

        // Membership tile. It and the meetings, publications, awards, societies, campaigns,
        // newsletter and about-us tiles below repeat the home steps with a different address. None
        // of them calls addToBackStack, so their replacement leaves no back-stack entry to pop.
        mMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TextBooksFragment fragment = new TextBooksFragment();

                Bundle args = new Bundle();
                args.putString("url", "http://www.association.example/membership/");

                fragment.setArguments(args);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();

            }
        });

        mMeetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextBooksFragment fragment = new TextBooksFragment();

                Bundle args = new Bundle();
                args.putString("url", "http://www.association.example/meeting/");

                fragment.setArguments(args);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();

            }
        });


        mPublications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TextBooksFragment fragment = new TextBooksFragment();

                Bundle args = new Bundle();
                args.putString("url", "http://www.association.example/publications-trials/");

                fragment.setArguments(args);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();

            }
        });


        // Awards tile; note its address is the research-grants page.
        mAwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TextBooksFragment fragment = new TextBooksFragment();

                Bundle args = new Bundle();
                args.putString("url", "http://www.association.example/research-grants/");

                fragment.setArguments(args);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();

            }
        });

        // Societies tile, bound to the imageview_associated view.
        mSocieties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TextBooksFragment fragment = new TextBooksFragment();

                Bundle args = new Bundle();
                args.putString("url", "http://www.association.example/societies/");

                fragment.setArguments(args);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();

            }
        });
        mCampaigns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TextBooksFragment fragment = new TextBooksFragment();

                Bundle args = new Bundle();
                args.putString("url", "http://www.association.example/campaigns/");

                fragment.setArguments(args);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();

            }
        });


        mNewsletter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TextBooksFragment fragment = new TextBooksFragment();

                Bundle args = new Bundle();
                args.putString("url", "http://www.association.example/newsletter/");

                fragment.setArguments(args);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();

            }
        });


        // About-us tile, the last of the TextBooksFragment web-page tiles.
        mAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TextBooksFragment fragment = new TextBooksFragment();

                Bundle args = new Bundle();
                args.putString("url", "http://www.association.example/about-us/");

                fragment.setArguments(args);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();

            }
        });


        // Discussion tile. DiscussionListFragment takes no arguments, so it is created bare.
        mDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DiscussionListFragment fragment = new DiscussionListFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Calling addToBackStack before replace is fine, because it marks the whole
                // transaction and all its operations apply together at commit.
                ft.addToBackStack("Textbooks");
                ft.replace(R.id.maincontent, fragment);
                ft.commit();


            }
        });


        // Chat tile: opens the online-members screen with a back-stack entry.
        mChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OnlineMembersFragment fragment = new OnlineMembersFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.addToBackStack("Textbooks");
                ft.replace(R.id.maincontent, fragment);
                ft.commit();


            }
        });


        // Guidelines tile (view imageView_clinical_home): opens the textbook list screen rather
        // than a single web page.
        mGuidelines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextBooksListFragment fragment = new TextBooksListFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The back-stack names used here ("Textbooks", "online", "docktors") are labels
                // only; nothing in this class pops by name.
                ft.addToBackStack("online");
                ft.replace(R.id.maincontent, fragment);
                ft.commit();


            }
        });


        // Events tile, bound to imageView_news_events_home.
        mEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventsFragment fragment = new EventsFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.addToBackStack("online");
                ft.replace(R.id.maincontent, fragment);
                ft.commit();


            }
        });

        // Videos tile: same pattern, opening VideosFragment.
        mVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VideosFragment fragment = new VideosFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.addToBackStack("docktors");
                ft.replace(R.id.maincontent, fragment);
                ft.commit();


            }
        });

        // News tile: opens the news list with a back-stack entry.
        mNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewsListFragment fragment = new NewsListFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.addToBackStack("online");
                ft.replace(R.id.maincontent, fragment);
                ft.commit();


            }
        });


        // Contact tile (view imageView_contact_home): opens PesAgendaAbFragment.
        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PesAgendaAbFragment fragment = new PesAgendaAbFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.addToBackStack("online");
                ft.replace(R.id.maincontent, fragment);
                ft.commit();


            }
        });

        // Returns the layout with all sixteen listeners attached; the framework then places it in
        // container.
        return rootView;

    }

}
