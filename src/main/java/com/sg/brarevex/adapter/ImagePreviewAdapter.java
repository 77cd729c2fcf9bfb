/*
 * Pages through a list of image files in a ViewPager, inflating one preview layout per page and
 * loading the file into its image view with Glide. instantiateItem adds the inflated view to the
 * container and returns it as the page key, which isViewFromObject matches by identity and
 * destroyItem removes. setImages swaps the whole list and calls notifyDataSetChanged, after which
 * getItemPosition decides for each page whether it stays or is rebuilt.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.sg.brarevex.R;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewAdapter extends PagerAdapter {

    private ArrayList<File> images;
    private LayoutInflater inflater;
    private Context context;

    public ImagePreviewAdapter(Context context, ArrayList<File> images) {
        this.context = context;
        this.images = images;
        // The inflater is taken once from the constructor's context and reused for every page.
        inflater = (LayoutInflater) context
                .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
    @Override
    public int getCount() {
        return images.size();
    }
    @Override
    public int getItemPosition(Object object){
        int index = images.indexOf (object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        View itemView = inflater.inflate(R.layout.preview_pager_item, container, false);
        AppCompatImageView imageView = itemView.findViewById(R.id.ivImagePreview);

        if(context!=null) {
            Glide.with(context)
                    .load(images.get(position)
                            .getAbsolutePath())
                    .into(imageView);

        }
        // The pager needs the page attached here, and destroyItem later removes this same view
        // after casting it to LinearLayout, so the layout's root must be a LinearLayout or removal
        // throws a ClassCastException.
        container.addView(itemView);

        return itemView;
    }

    public void setImages(ArrayList<File> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
