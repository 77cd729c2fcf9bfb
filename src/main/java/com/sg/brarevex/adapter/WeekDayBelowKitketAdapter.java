/*
 * Lists week day labels with a plain TextView and marks selected days by switching between two
 * background drawables. Selection state lives in the WeekDayModel list and is not changed here. A
 * click passes the current position, the dayType and the whole list to
 * WeekSelectionListener.onWeekDaysLoaded. A call to setDays, or another notify, then redraws the
 * rows.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ads.WeekSelectionListener;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.WeekDayModel;

import java.util.List;

public class WeekDayBelowKitketAdapter extends RecyclerView.Adapter<WeekDayBelowKitketAdapter.ViewHolder> {

    private List<WeekDayModel> days;
    private Context context;
    private WeekSelectionListener listener;
    /**
     * Returned unchanged with every click, so a shared listener can tell which list was tapped.
     */
    private String dayType;

    public WeekDayBelowKitketAdapter(List<WeekDayModel> days, Context context, String dayType, WeekSelectionListener listener) {
        this.days = days;
        this.context = context;
        this.listener = listener;
        this.dayType = dayType;
    }

    /**
     * Replaces the list and redraws all rows. Changed selection flags show only after this or
     * another notify call.
     */
    public void setDays(List<WeekDayModel> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int pt = holder.getAdapterPosition();
        // The model is looked up by adapter position. A null entry leaves the recycled row exactly
        // as it was last bound.
        WeekDayModel weekDayModel = days.get(pt);
        if (weekDayModel != null) {
            holder.tvDays.setText(weekDayModel.getWeekDayName());
            if (weekDayModel.isSelected()) {
                // Both branches set a drawable, so a recycled row never keeps the selected look of
                // its previous day.
                holder.tvDays.setBackgroundResource(R.drawable.week_day_background_selection);
            } else {
                holder.tvDays.setBackgroundResource(R.drawable.week_day_background);
            }
            // The position is read when the click happens, and the full list is passed so the
            // listener can change the flags.
            holder.llMain.setOnClickListener(view -> listener.onWeekDaysLoaded(holder.getAdapterPosition(), dayType, days));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no root, so the layout parameters on the item layout's root are not
        // applied.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_week_day_below_kitket_view, null);
        return new ViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvDays)
        TextView tvDays;
        @BindView(R.id.llMain)
        LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
