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
	private SliderLayout mImageView;
	private Context mContext;
	private void setimage(int a){
		TextSliderView textSliderView = new TextSliderView(mContext);
		textSliderView.image(a).setScaleType(BaseSliderView.ScaleType.Fit);
		textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
			@Override
			public void onSliderClick(BaseSliderView slider) {

			}
		});
		textSliderView.bundle(new Bundle());
		textSliderView.getBundle()
				.putInt("extra",a);
	mImageView. addSlider(textSliderView);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_venue, container, false);
		mImageView=(SliderLayout)rootView.findViewById(R.id.slider);
		mContext=getActivity();
		setimage(R.drawable.v1);
		setimage(R.drawable.v3);
		setimage(R.drawable.v4);
		setimage(R.drawable.v2);
		mImageView.setPresetTransformer(SliderLayout.Transformer.DepthPage);
		mImageView.setCustomAnimation(new DescriptionAnimation());
		mImageView.setDuration(300000);
		mImageView.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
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
		mImageView.startAutoCycle();
	}

	@Override
	public void onStop() {
		mImageView.stopAutoCycle();
		super.onStop();
	}
}
