/*
 * Pages through full-size image previews, one page per ImageDetails, showing the picture with its
 * path, size and date. instantiateItem inflates a page, points the adapter's view fields at it,
 * fills them and attaches the page to the pager; destroyItem detaches it again. After
 * removeImageAt, getItemPosition makes the pager rebuild every page, so the remaining images move
 * into the freed slot.
 */
package com.sg.brarevex.screens.previewImage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.TimeFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.ImageDetails;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    /**
     * These fields refer only to the views of the most recently instantiated page, so they are
     * valid just inside instantiateItem.
     */
    @BindView(R.id.ivImagePreview)
    AppCompatImageView ivImagePreview;
    @BindView(R.id.tvImageSize)
    AppCompatTextView tvImageSize;
    @BindView(R.id.tvImageDate)
    AppCompatTextView tvImageDate;
    @BindView(R.id.tvImagePath)
    AppCompatTextView tvImagePath;
    private ArrayList<ImageDetails> images = new ArrayList<>();
    private Context context;

    public ViewPagerAdapter(Context _context, ArrayList<ImageDetails> images) {
        this.images = images;
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {

        // Inflated without attaching and added by parent.addView below, so the returned view is
        // the page itself, as isViewFromObject expects.
        View itemView = inflater.inflate(R.layout.item_image_preview, parent, false);
        // Rebinds the adapter's view fields to the page being created
        ButterKnife.bind(this, itemView);

        ImageDetails imageDetails = images.get(position);
        loadImage(imageDetails.getImage(), ivImagePreview);
        tvImagePath.setText(imageDetails.getImage());
        tvImageSize.setText(AppManager.getSize(imageDetails.getImageSize()));
        tvImageDate.setText(TimeFormatter.formatDateTime(imageDetails.getDateAndTime()));
        parent.addView(itemView);

        return itemView;
    }

    private void loadImage(String dataPath, ImageView imageView) {

        try {

            // Fits the whole image inside the view and keeps only the decoded, transformed result
            // in the disk cache.
            RequestOptions requestOptions = new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.iv_noimage)
                    .error(R.drawable.iv_noimage)
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            RequestBuilder<Drawable> fullRequest
                    = Glide
                    .with(context)
                    .load(dataPath);
            fullRequest.apply(requestOptions);
            fullRequest.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        ((ViewPager) parent).removeView((View) object);
    }

    public void removeImageAt(int position) {

        // Later images move down one index: with five images, removing index 2 leaves four, and
        // the old index 3 now shows at 2. An index outside the list throws
        // IndexOutOfBoundsException.
        images.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so the pager
        // destroys and rebuilds all of them instead of keeping a removed image's page.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
