/*
 * Feeds a list of ImageDetails into a RecyclerView of exclude-image rows and exposes two streams
 * of row events. Every holder it creates gets the same two PublishSubjects, so a caller subscribes
 * once to getCheckedSubject or getExpandSubject and hears from all rows. Events sent before a
 * subscription are not replayed to it.
 */
package com.sg.brarevex.screens.excludescan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.ImageDetails;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class ExcludeScanAdapter extends RecyclerView.Adapter<ExcludeScanViewHolder> {

    /**
     * The list passed in is stored as is, not copied, so it must not be changed elsewhere without
     * calling setImages or a notify method.
     */
    private List<ImageDetails> images = new ArrayList<>();
    private final PublishSubject<ImageDetails> checkedSubject = PublishSubject.create();
    private final PublishSubject<ImageDetails> expandSubject = PublishSubject.create();
    private Context context;

    public ExcludeScanAdapter(List<ImageDetails> list, Context context) {
        images = list;
        this.context = context;
    }

    /**
     * Typed as Observable so callers can subscribe but cannot push events into the subject.
     */
    public Observable<ImageDetails> getCheckedSubject() {
        return checkedSubject;
    }

    public Observable<ImageDetails> getExpandSubject() {
        return expandSubject;
    }

    @Override
    public void onBindViewHolder(ExcludeScanViewHolder holder, int position) {
        holder.bind(images.get(position));
        // Tags the row view with its holder, so code that only has the view can reach the holder.
        holder.itemView.setTag(holder);
    }

    @Override
    public ExcludeScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_exclude_images, parent, false);
        return new ExcludeScanViewHolder(context, view, checkedSubject, expandSubject);
    }

    public void setImages(List<ImageDetails> list) {
        images = list;
        // Redraws every row, since no single changed item is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
