/*
 * Butter Knife binding for FileManagerScreen. The constructor fills twelve view fields from the
 * source layout and wires three of them (back, move and delete) to the single viewClick handler,
 * which receives the clicked view to tell them apart. unbind nulls every field and detaches the
 * three listeners, and may be called once per binding.
 */
package com.sg.brarevex.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;
import com.sg.brarevex.utils.view.CustomRecyclerView;

public class FileManagerScreen_ViewBinding implements Unbinder {
    private FileManagerScreen screen;

    /**
     * Clickable views are kept in their own fields because unbind needs them after the screen's
     * fields are nulled.
     */
    private View backView;

    private View moveView;

    private View deleteView;

    public FileManagerScreen_ViewBinding(final FileManagerScreen screen, View source) {
        this.screen = screen;

        View view;
        // A missing id makes findRequiredView throw, with the quoted text naming the field and
        // handler.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'viewClick'");
        screen.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.viewClick(p0);
            }
        });
        screen.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
        screen.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
        // The path list must be the app's CustomRecyclerView, so the cast fails if the layout
        // declares a plain RecyclerView at this id.
        screen.rvFilePathSelection = Utils.findRequiredViewAsType(source, R.id.rvFilePathSelection, "field 'rvFilePathSelection'", CustomRecyclerView.class);
        screen.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
        screen.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        screen.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
        screen.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
        // The move row is both a field and a click target; the inner ivMove and tvMove get no
        // listener here.
        view = Utils.findRequiredView(source, R.id.llMove, "field 'llMove' and method 'viewClick'");
        screen.llMove = Utils.castView(view, R.id.llMove, "field 'llMove'", LinearLayout.class);
        moveView = view;
        // Each listener is a fresh debounced instance forwarding to viewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.viewClick(p0);
            }
        });
        screen.ivMove = Utils.findRequiredViewAsType(source, R.id.ivMove, "field 'ivMove'", AppCompatImageView.class);
        screen.tvMove = Utils.findRequiredViewAsType(source, R.id.tvMove, "field 'tvMove'", AppCompatTextView.class);
        // Delete follows the same pattern, reusing the local view variable after the move row is
        // done.
        view = Utils.findRequiredView(source, R.id.llDelete, "field 'llDelete' and method 'viewClick'");
        screen.llDelete = Utils.castView(view, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.viewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FileManagerScreen screen = this.screen;
        // Throws on a second call because this.screen is set to null just below.
        if (screen == null) throw new IllegalStateException("Bindings already cleared.");
        this.screen = null;

        screen.ivBack = null;
        screen.tvHeaderTitle = null;
        screen.svSearch = null;
        screen.rvFilePathSelection = null;
        screen.ivEmptyImage = null;
        screen.llEmptyViewMain = null;
        screen.pbProgress = null;
        screen.rlAdLayout = null;
        screen.llMove = null;
        screen.ivMove = null;
        screen.tvMove = null;
        screen.llDelete = null;

        // Listeners are removed through the saved views, since the screen fields are already null
        // at this point.
        backView.setOnClickListener(null);
        backView = null;
        moveView.setOnClickListener(null);
        moveView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
