/*
 * Lists week day labels, and a selected day gets a darker background colour. The adapter never
 * changes a day's selected flag itself. A click only hands the holder's current position, the
 * dayType and the whole list to WeekSelectionListener.onWeekDaysLoaded. The screen then shows new
 * selection state once setDays or another notify call makes the items bind again.
 */
package com.sg.brarevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ads.WeekSelectionListener;

import com.libRG.CustomTextView;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.WeekDayModel;

import java.util.List;

public class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.ViewHolder> {

    private List<WeekDayModel> days;
    private Context context;
    private WeekSelectionListener listener;
    /**
     * Passed back with each click unchanged, so one listener can tell which list a click came
     * from.
     */
    private String dayType;

    public WeekDayAdapter(List<WeekDayModel> days, Context context, String dayType, WeekSelectionListener listener) {
        this.days = days;
        this.context = context;
        this.listener = listener;
        this.dayType = dayType;
    }

    /**
     * Swaps in a new list and redraws every row. This is the way to show changed selection flags.
     */
    public void setDays(List<WeekDayModel> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int pt = holder.getAdapterPosition();
        // Binding reads the model at the holder's adapter position. A null entry leaves the
        // recycled row's text, colour and listener as they were.
        WeekDayModel weekDayModel = days.get(pt);
        if (weekDayModel != null) {
            holder.tvWeekDays.setText(weekDayModel.getWeekDayName());
            if (weekDayModel.isSelected()) {
                // ContextCompat.getColor turns the colour resource into a colour value, which
                // setBackgroundColor needs.
                holder.tvWeekDays.setBackgroundColor(ContextCompat.getColor(context, R.color.blackOpacity));
            } else {
                holder.tvWeekDays.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }
            // The position is read at click time, so it reflects moves since binding. The full
            // list is passed so the listener can update the flags.
            holder.llMain.setOnClickListener(view -> listener.onWeekDaysLoaded(holder.getAdapterPosition(), dayType, days));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null root, the layout parameters on the item layout's root are not applied.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_week_days_view, null);
        return new ViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvWeekDays)
        CustomTextView tvWeekDays;
        @BindView(R.id.llMain)
        LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
