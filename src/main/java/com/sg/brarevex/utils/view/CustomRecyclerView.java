/*
 * Extends RecyclerView with a layout manager chosen from XML attributes and with an optional
 * empty-state view. Setting an adapter registers an observer whose change, insert and remove
 * callbacks call checkEmpty. checkEmpty swaps visibility between this list and the empty view
 * according to the item count. The setEmpty methods store title, description, button text, image
 * and loading flag, and they redraw the empty view only while it is visible. setEmptyView must be
 * called for any empty state to appear, since checkEmpty does nothing without it.
 */
package com.sg.brarevex.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sg.brarevex.R;

public class CustomRecyclerView extends RecyclerView {
    View.OnClickListener emptyClickListener;
    private View emptyView;
    private View placeholderView;
    private String emptyTitleText;
    private String emptyDescriptionText;
    private String emptyButtonText;
    private int emptyImageRes;
    AppCompatButton emptyButton;
    private boolean loading;

    /**
     * Re-checks emptiness after whole-list changes, inserts and removals; range changes and moves
     * are not overridden here, so they trigger no check.
     */
    private AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Reads span (default 3), orientation (0 vertical, 1 horizontal) and type (0 linear, 1
        // grid, 2 staggered). Unknown values fall back to vertical and linear.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView);
        int orientation = a.getInt(R.styleable.CustomRecyclerView_orientation, 0);
        int layoutManagerType = a.getInt(R.styleable.CustomRecyclerView_type, 0);
        int span = a.getInt(R.styleable.CustomRecyclerView_span, 3);

        // Layout previews stop here and leave no layout manager set.
        if (isInEditMode())
            return;

        LayoutManager lm;
        int stackOrientation;
        switch (orientation) {
            case 0:
                stackOrientation = LinearLayoutManager.VERTICAL;
                break;
            case 1:
                stackOrientation = LinearLayoutManager.HORIZONTAL;
                break;
            default:
                stackOrientation = LinearLayoutManager.VERTICAL;
                break;
        }
        switch (layoutManagerType) {
            case 0:
                lm = new LinearLayoutManager(context, stackOrientation, false);
                break;
            case 1:
                // Example: type 1 with span 3 and orientation 0 gives a vertical grid of three
                // columns.
                lm = new GridLayoutManager(context, span, stackOrientation, false);
                break;
            case 2:
                lm = new StaggeredGridLayoutManager(span, stackOrientation);
                break;
            default:
                lm = new LinearLayoutManager(context, stackOrientation, false);
                break;
        }
        setLayoutManager(lm);
        a.recycle();
    }

    /**
     * Fills the empty view's title, description, image, button and loader from the stored fields;
     * each part hides when its text is empty, and the image hides when its resource id is zero or
     * negative.
     */
    private void updateEmptyViews() {
        // The empty view must contain all five child ids, because a missing one yields null and a
        // NullPointerException below.
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.tvEmptyTitle);
        TextView tvDescription = (TextView) emptyView.findViewById(R.id.tvEmptyDescription);
        ImageView ivImage = (ImageView) emptyView.findViewById(R.id.ivEmptyImage);
        emptyButton = (AppCompatButton) emptyView.findViewById(R.id.btnEmpty);
        ProgressBar pbLoader = (ProgressBar) emptyView.findViewById(R.id.pbLoader);
        Animation animTitle = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation animDes = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation animImage = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation animButton = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        tvDescription.setVisibility(TextUtils.isEmpty(emptyDescriptionText) ? GONE : VISIBLE);
        tvTitle.setVisibility(TextUtils.isEmpty(emptyTitleText) ? GONE : VISIBLE);
        emptyButton.setVisibility(TextUtils.isEmpty(emptyButtonText) ? GONE : VISIBLE);
        ivImage.setVisibility(emptyImageRes <= 0 ? GONE : VISIBLE);
        pbLoader.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Animations start before the texts are set; any exception here is only logged, and the
        // rest of the method still runs.
        try {
            tvTitle.startAnimation(animTitle);
            tvDescription.startAnimation(animDes);
            emptyButton.startAnimation(animButton);
            if (ivImage.getVisibility() == VISIBLE) {
                ivImage.setImageResource(emptyImageRes);
                ivImage.startAnimation(animImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvTitle.setText(emptyTitleText);
        tvDescription.setText(emptyDescriptionText);
        emptyButton.setText(emptyButtonText);
        if (ivImage.getVisibility() == VISIBLE) {
            ivImage.setImageResource(emptyImageRes);
            ivImage.startAnimation(animImage);
        }
        // The convenience setters pass empty button text together with a null listener, so the
        // button stays hidden in those cases.
        emptyButton.setOnClickListener(v -> emptyClickListener.onClick(v));
    }

    void checkEmpty() {
        // Does nothing until both an empty view and an adapter are present.
        if (emptyView == null || getAdapter() == null)
            return;
        // Example: zero items shows the empty view and hides this list, while three items do the
        // reverse.
        boolean isEmpty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        if (null != placeholderView)
            placeholderView.setVisibility(isEmpty ? GONE : VISIBLE);
        setVisibility(isEmpty ? GONE : VISIBLE);
        // Refills the empty view's contents even when it has just been hidden.
        updateEmptyViews();
    }

    /**
     * The convenience setters pass empty strings and 0 for the parts they omit, which hides those
     * parts.
     */
    public void setEmptyTitleAndImage(String emptyTitle, int emptyImageRes, boolean loading) {
        setEmptyState(emptyTitle, "", "", emptyImageRes, loading, null);
    }

    public void setEmptyTitleDescriptionAndImage(String emptyTitle, String emptyDescription, int emptyImageRes, boolean loading) {
        setEmptyState(emptyTitle, emptyDescription, "", emptyImageRes, loading, null);
    }

    public void setEmptyState(String emptyTitle, String emptyDescription, String emptyButtonText, int emptyImageRes, boolean loading, View.OnClickListener emptyClickListener) {
        this.emptyTitleText = emptyTitle;
        this.emptyDescriptionText = emptyDescription;
        this.emptyButtonText = emptyButtonText;
        this.emptyImageRes = emptyImageRes;
        this.loading = loading;
        this.emptyClickListener = emptyClickListener;
        // A hidden empty view is refreshed only by the next checkEmpty.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE)
            updateEmptyViews();
    }

    public void setEmptyTitleAndDescription(String emptyTitle, String emptyDescription, boolean loading) {
        setEmptyState(emptyTitle, emptyDescription, "", 0, loading, null);
    }

    public void setEmptyTitle(String emptyTitle, boolean loading) {
        setEmptyState(emptyTitle, "", "", 0, loading, null);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Moves the observer from the old adapter to the new one, so only changes in the current
        // adapter trigger checkEmpty.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Checks at once, because the new adapter may already be empty or filled.
        checkEmpty();
    }

    public void setEmptyData(boolean loading) {
        // Clears all texts and the image, so only the loader state can show.
        setEmptyState("", "", "", 0, loading, null);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Applies the current item count right away.
        checkEmpty();
    }
}
