/*
 * Shows one row per transfer, with the file's name and a state label and text colour both chosen
 * from its integer state. updateData replaces the list and redraws every row. getItemCount and
 * onBindViewHolder always read the list set most recently, whether it came from the constructor or
 * from updateData.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.data.FileTransmissionStateData

/**
 * Lists transferred files with their state: 0 pending, 1 sent, 2 failed.
 */
class TransferFileAdapter(
    private val context: Context,
    private var files: List<FileTransmissionStateData>
) : RecyclerView.Adapter<TransferFileAdapter.ViewHolder>() {

    /**
     * Both TextViews are looked up once per inflated row, so binding a recycled row does not
     * search its view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvState: TextView = itemView.findViewById(R.id.tv_state)
    }

    /**
     * Keeps a copy, since callers pass the list this adapter already shows.
     */
    fun updateData(list: List<FileTransmissionStateData>) {
        files = ArrayList(list)
        // No per-item difference is computed, so every visible row is rebound, even if only one
        // state changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row layout params from the list.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transfer_file, parent, false))
    }

    override fun getItemCount(): Int = files.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val file = files[position]
        holder.tvName.text = file.name
        holder.tvState.setText(
            when (file.state) {
                0 -> R.string.file_state_pending
                1 -> R.string.file_state_sent
                else -> R.string.file_state_failed
            }
        )
        holder.tvState.setTextColor(
            context.getColor(
                when (file.state) {
                    0 -> R.color.text_sub
                    1 -> R.color.colorPrimary
                    else -> R.color.error_red
                }
            )
        )
    }
}
