/*
 * Supplies the pages of a ViewPager, one inflated image view per page, in two modes chosen by the
 * type string fixed at construction. In "home" mode the page count is effectively endless and
 * pages map onto the drawable ids by remainder, with no click action. In any other mode pages
 * follow imageUrls one to one and each page opens the course whose id sits at the same index of
 * ids. instantiateItem adds each page to the container and destroyItem removes it, so the pager
 * holds only the pages it keeps alive.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.SchoolSubjectDetailActivity;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.List;

/**
 * Card pager of images.
 * "home": ids are drawable resources and the pager loops: getCount is Integer.MAX_VALUE and page
 * n shows image n % size (HomeHomeFragment starts at 1000 * size, i.e. on the first image).
 * "school": imageUrls are the banner images and ids the course ids; a tap opens that course.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<Integer> ids;
    private Context context;
    private List<String> imageUrls;
    private String type;

    public ViewPagerAdapter(List<Integer> ids, Context context, List<String> imageUrls, String type) {
        this.ids = ids;
        this.context = context;
        this.imageUrls = imageUrls;
        this.type = type;
    }

    @Override
    public int getCount() {
        if ("home".equals(type)) {
            // Returning 0 for an empty list keeps instantiateItem from ever computing position %
            // 0; with three images page 3001 shows image 3001 % 3 = 2.
            return ids.size() == 0 ? 0 : Integer.MAX_VALUE;
        }
        // Outside "home" the count follows imageUrls, so ids must have at least as many entries or
        // ids.get below throws.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a view to
        // its page.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with the container for layout params but not attached; it is added explicitly
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_pager, container, false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        if ("home".equals(type)) {
            Glide.with(context).load(ids.get(position % ids.size()))
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, 10))).into(iv);
        } else {
            Glide.with(context).load(imageUrls.get(position))
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, 10))).into(iv);
            // Copied into a final local for the listener; it is passed on as a String extra named
            // "id".
            final int id = ids.get(position);
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    context.startActivity(new Intent(context, SchoolSubjectDetailActivity.class).putExtra("id", "" + id));
                }
            });
        }
        // Every page added here is removed again in destroyItem, which receives the same view as
        // object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
