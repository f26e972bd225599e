/*
 * Shows a horizontally paged row of images filling the view. setImageUrl rebuilds every page: it
 * makes one centre-cropped ImageView per URL, starts its load and installs a fresh adapter over
 * the new list.
 */
package com.torvira.common.view.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.syvevel.passenger.net.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a pager of images, loaded from their URLs through one ImageLoaderHelper's loader.
 */
public class MyADPager extends FrameLayout {
    private final List<ImageView> images = new ArrayList<>();
    private final ViewPager pager;

    public MyADPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUrl(List<String> urls) {
        // Earlier images are dropped, and the new adapter set below replaces the old one's pages.
        images.clear();
        ImageLoader loader = null;
        for (String url : urls) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The loader comes from a helper built around the first image and is then shared by
            // all; an empty list creates none and leaves an empty pager.
            if (loader == null) {
                loader = new ImageLoaderHelper(getContext(), image, false).getImageLoader();
            }
            // Resource id 0 for both the placeholder and the error image means Volley sets
            // neither, so an image stays blank until its bitmap arrives.
            loader.get(url, ImageLoader.getImageListener(image, 0, 0));
            images.add(image);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are the prebuilt ImageViews, added when shown and removed in destroyItem
                // so they can be added again.
                container.addView(images.get(position));
                return images.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
