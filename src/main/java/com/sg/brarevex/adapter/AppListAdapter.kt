/*
 * Shows a list of AppListModel entries in a RecyclerView, one row per app with its installed icon,
 * name, size text and a selection marker. The adapter keeps a reference to the caller's list,
 * which setAppList replaces or updateItem edits, and both notify the RecyclerView. The marker
 * shows only for selected models while selectionMode is on, and setSelectionMode rebinds every row
 * to apply it. Row taps, long presses and marker taps go to the optional listener with the model
 * and the position the row was bound at.
 */
package com.sg.brarevex.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.AppListModel
import app.ViewIds
import app.util.StorageUtils2

class AppListAdapter(lstApps: ArrayList<AppListModel>, private val context: Context, private val listener: AppListListener?, btnName: String) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {
    /**
     * Set from lstApps in the init block, so it holds the caller's list object itself rather than
     * a copy.
     */
    private var appList: ArrayList<AppListModel>

    var selectionMode: Boolean = false
        private set

    interface AppListListener {
        fun onItemLongClick(model: AppListModel?, position: Int)
        fun onItemClick(model: AppListModel?, position: Int)
    }

    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_move, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AppViewHolder, pos: Int) {
        val model: AppListModel = appList.get(pos)

        try {
            // The icon is looked up by package name; when the package is not installed,
            // NameNotFoundException falls back to the placeholder image.
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).setImageDrawable(context.getPackageManager().getApplicationIcon(model.getPackageName()))
        } catch (e1: PackageManager.NameNotFoundException) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).setImageResource(R.drawable.ic_placeholder)
            e1.printStackTrace()
        }

        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvName).setText(model.getAppName())
        // A positive size is formatted. On Android O and later without usage-stats permission "--"
        // is shown. Otherwise the size text is cleared.
        if (model.getAppSize() > 0) {
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvSize).setText(Formatter.formatFileSize(context, model.getAppSize().toLong()))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !StorageUtils2.hasUsageStatsPermission(context)) {
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvSize).setText("--")
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvSize).setText("")
        }

        // A model marked selected still hides its marker while selectionMode is off.
        if (selectionMode && model.isSelected) holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivMoveSelection).setVisibility(View.VISIBLE)
        else holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivMoveSelection).setVisibility(View.GONE)

        // The listener never changes after construction, so with a null listener no row ever gets
        // click handlers.
        if (listener != null) {
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    listener.onItemLongClick(model, pos)
                    // Returning true consumes the long press, so the same gesture does not also
                    // trigger onItemClick.
                    return true
                }
            })
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(model, pos)
                }
            })
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivMoveSelection).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(model, pos)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return appList.size
    }


    /**
     * Every row's marker depends on this flag, so all rows are rebound.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        notifyDataSetChanged()
    }

    /**
     * position must be within 0 until appList.size, or ArrayList.set throws
     * IndexOutOfBoundsException; only that row is rebound.
     */
    fun updateItem(position: Int, mItem: AppListModel) {
        appList.set(position, mItem)
        this.notifyItemChanged(position)
    }


    /**
     * Returns the backing list itself, so changes made to it show only after a notify call.
     */
    fun getAppList(): ArrayList<AppListModel> {
        return appList
    }

    fun setAppList(lstApps: ArrayList<AppListModel>) {
        this.appList = lstApps
        this.notifyDataSetChanged()
    }

    init {
        this.appList = lstApps
    }
}
