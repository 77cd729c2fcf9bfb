/*
 * Binds the views of ScheduleFragment for ButterKnife. The constructor looks up each annotated
 * view by id in the inflated layout, casts it to the field's type and assigns it to the fragment.
 * For the seven clickable rows, it also keeps the view and attaches a debouncing click listener
 * that forwards to onViewClicked. unbind undoes all of this and may run only once.
 */
package com.sg.brarevex.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rm.rmswitch.RMSwitch;
import com.sg.brarevex.R;

public class ScheduleFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private ScheduleFragment target;

  /**
   * Each clickable row is kept in a field only so unbind can remove its listener.
   */
  private View viewTransferFrom;

  private View viewTransferTo;

  private View viewScheduleTime;

  private View viewScheduleDate;

  private View viewDaily;

  private View viewWeekly;

  private View viewMonthly;

  /**
   * The required lookups throw when no view with the id is in source, or when it has the wrong
   * type. The quoted description names the field, and the method if any, in that error, so every
   * id must exist in the inflated layout.
   */
  public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
    this.target = target;

    View view;
    target.swScheduleTransfer = Utils.findRequiredViewAsType(source, R.id.swScheduleTransfer, "field 'swScheduleTransfer'", RMSwitch.class);
    target.llScheduleHint = Utils.findRequiredViewAsType(source, R.id.llScheduleHint, "field 'llScheduleHint'", LinearLayout.class);
    target.tvScheduleTransferFrom = Utils.findRequiredViewAsType(source, R.id.tvScheduleTransferFrom, "field 'tvScheduleTransferFrom'", TextView.class);
    // Clickable rows are found and cast in two steps, so the same view is stored both in the
    // fragment field and in the local used for the listener.
    view = Utils.findRequiredView(source, R.id.llScheduleTransferFrom, "field 'llScheduleTransferFrom' and method 'onViewClicked'");
    target.llScheduleTransferFrom = Utils.castView(view, R.id.llScheduleTransferFrom, "field 'llScheduleTransferFrom'", LinearLayout.class);
    viewTransferFrom = view;
    // DebouncingOnClickListener lets one click through and drops further clicks until a reset it
    // posts to the main thread has run, so a fast double tap reaches onViewClicked once. Its
    // enabled flag is static, so a tap on another row within that window is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvScheduleTransferTo = Utils.findRequiredViewAsType(source, R.id.tvScheduleTransferTo, "field 'tvScheduleTransferTo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llScheduleTransferTo, "field 'llScheduleTransferTo' and method 'onViewClicked'");
    target.llScheduleTransferTo = Utils.castView(view, R.id.llScheduleTransferTo, "field 'llScheduleTransferTo'", LinearLayout.class);
    viewTransferTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tvScheduleTime, "field 'tvScheduleTime'", TextView.class);
    target.tvScheduleSelection = Utils.findRequiredViewAsType(source, R.id.tvScheduleSelection, "field 'tvScheduleSelection'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llScheduleTime, "field 'llScheduleTime' and method 'onViewClicked'");
    target.llScheduleTime = Utils.castView(view, R.id.llScheduleTime, "field 'llScheduleTime'", LinearLayout.class);
    viewScheduleTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvScheduleDate = Utils.findRequiredViewAsType(source, R.id.tvScheduleDate, "field 'tvScheduleDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llScheduleDate, "field 'llScheduleDate' and method 'onViewClicked'");
    target.llScheduleDate = Utils.castView(view, R.id.llScheduleDate, "field 'llScheduleDate'", LinearLayout.class);
    viewScheduleDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDaily = Utils.findRequiredViewAsType(source, R.id.tvDaily, "field 'tvDaily'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llDaily, "field 'llDaily' and method 'onViewClicked'");
    target.llDaily = Utils.castView(view, R.id.llDaily, "field 'llDaily'", LinearLayout.class);
    viewDaily = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvWeekly = Utils.findRequiredViewAsType(source, R.id.tvWeekly, "field 'tvWeekly'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llWeekly, "field 'llWeekly' and method 'onViewClicked'");
    target.llWeekly = Utils.castView(view, R.id.llWeekly, "field 'llWeekly'", LinearLayout.class);
    viewWeekly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMonthly = Utils.findRequiredViewAsType(source, R.id.tvMonthly, "field 'tvMonthly'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llMonthly, "field 'llMonthly' and method 'onViewClicked'");
    target.llMonthly = Utils.castView(view, R.id.llMonthly, "field 'llMonthly'", LinearLayout.class);
    viewMonthly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last two containers are plain fields with no listener.
    target.llSchedule = Utils.findRequiredViewAsType(source, R.id.llSchedule, "field 'llSchedule'", LinearLayout.class);
    target.llScheduleTransferMain = Utils.findRequiredViewAsType(source, R.id.llScheduleTransferMain, "field 'llScheduleTransferMain'", LinearLayout.class);
  }

  /**
   * target is nulled first, so a repeated call fails with IllegalStateException instead of
   * touching released views.
   */
  @Override
  public void unbind() {
    ScheduleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swScheduleTransfer = null;
    target.llScheduleHint = null;
    target.tvScheduleTransferFrom = null;
    target.llScheduleTransferFrom = null;
    target.tvScheduleTransferTo = null;
    target.llScheduleTransferTo = null;
    target.tvScheduleTime = null;
    target.tvScheduleSelection = null;
    target.llScheduleTime = null;
    target.tvScheduleDate = null;
    target.llScheduleDate = null;
    target.tvDaily = null;
    target.llDaily = null;
    target.tvWeekly = null;
    target.llWeekly = null;
    target.tvMonthly = null;
    target.llMonthly = null;
    target.llSchedule = null;
    target.llScheduleTransferMain = null;

    // Removing the listeners drops the anonymous objects that capture the fragment, so the views
    // no longer point back to it.
    viewTransferFrom.setOnClickListener(null);
    viewTransferFrom = null;
    viewTransferTo.setOnClickListener(null);
    viewTransferTo = null;
    viewScheduleTime.setOnClickListener(null);
    viewScheduleTime = null;
    viewScheduleDate.setOnClickListener(null);
    viewScheduleDate = null;
    viewDaily.setOnClickListener(null);
    viewDaily = null;
    viewWeekly.setOnClickListener(null);
    viewWeekly = null;
    viewMonthly.setOnClickListener(null);
    viewMonthly = null;
  }
}
