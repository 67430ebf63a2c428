/*
 * Shows a slideshow of four venue images that pages with a depth transition and a description
 * animation, auto-cycling only between onStart and onStop.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

public class VenueFragment extends Fragment {
	private SliderLayout mSlider;
	private Context mContext;
	/**
	 * Adds one fit-scaled slide and stores its drawable id in the slide's bundle under "extra";
	 * mSlider and mContext must be set before the first call.
	 */
	private void setimage(int image){
		TextSliderView textSliderView = new TextSliderView(mContext);
		textSliderView.image(image).setScaleType(BaseSliderView.ScaleType.Fit);
		textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
			@Override
			public void onSliderClick(BaseSliderView slider) {

			}
		});
		textSliderView.bundle(new Bundle());
		textSliderView.getBundle()
				.putInt("extra",image);
	mSlider.addSlider(textSliderView);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_venue, container, false);
		mSlider=(SliderLayout)rootView.findViewById(R.id.slider);
		mContext=getActivity();
		// Slides appear in call order: v1, v3, v4, v2.
		setimage(R.drawable.v1);
		setimage(R.drawable.v3);
		setimage(R.drawable.v4);
		setimage(R.drawable.v2);
		mSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
		mSlider.setCustomAnimation(new DescriptionAnimation());
		// 300000 ms is 5 minutes between automatic page changes.
		mSlider.setDuration(300000);
		mSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		mSlider.startAutoCycle();
	}

	@Override
	public void onStop() {
		// Stopped before super.onStop so the slider does not keep paging while the fragment is not
		// visible.
		mSlider.stopAutoCycle();
		super.onStop();
	}
}
