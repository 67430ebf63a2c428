/*
 * Shows an image slider of three drawable slides with a depth-page transition, and stops its
 * auto-cycling when the fragment stops and starts it again when the fragment starts. mContext
 * must be set before setimage runs, because each slide view is built with it.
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

public class AboutKarshiFragment extends Fragment {
    /**
     * Holds the SliderLayout that every slide is added to.
     */
    private SliderLayout mSlider;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_karshi_image, container,
                false);
        mSlider = (SliderLayout) view.findViewById(R.id.imagess);
        // Needed before the setimage calls below, which build slide views with this context.
        mContext = getActivity();

        // set images to image slider
        setimage(R.drawable.slid);
        setimage(R.drawable.slid2);
        setimage(R.drawable.slid3);

        mSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        // The value is in milliseconds: 300000 ms keeps each slide up for five minutes before it
        // auto-advances.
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
        return view;
    }
    //set images to image slider
    private void setimage(int image) {
        // Builds one slide for the drawable, fit to the view, stores the drawable id under "extra"
        // in its bundle and appends it, so call order sets slide order.
        TextSliderView textSliderView = new TextSliderView(mContext);
        textSliderView.image(image).setScaleType(BaseSliderView.ScaleType.Fit);
        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {

            }
        });
        //add your extra information
        textSliderView.bundle(new Bundle());
        textSliderView.getBundle().putInt("extra", image);
        mSlider.addSlider(textSliderView);
    }
    //restart image slider
    @Override
    public void onStart() {
        super.onStart();
        mSlider.startAutoCycle();
    }
    //stop image slider
    @Override
    public void onStop() {
        // Stops the auto-cycle when the fragment leaves the screen, so the slider does not keep
        // advancing unseen.
        mSlider.stopAutoCycle();
        super.onStop();
    }

}
