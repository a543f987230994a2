/*
 * Builds a resolution and exposure panel from an inflated layout: three resolution rows with check
 * images, a bitrate seek bar and an EV seek bar. The current resolution is held only in the
 * isSelected flags of the three check images. Each resolution keeps its own bitrate in a field
 * that is read from PrefsHelper at construction. Choosing a row or releasing the bitrate bar ends
 * in persistBitrates, which saves all three bitrates, writes the resolution code to ScreenSize and
 * notifies resolutionListener. The EV bar stays inert until setEvSeek gives it a range and a
 * listener.
 */
package com.zalvozo.remotecamera.weight

import android.content.Context
import android.util.AttributeSet
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.zalvozo.remotecamera.CloudPushActivity
import com.zalvozo.remotecamera.R
import unnamed.PrefsHelper
import unnamed.ScreenSize

class ResolutionView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyle: Int = 0
    ) :
    LinearLayout(context, attrs, defStyle) {

    private lateinit var ivCheck1080: ImageView
    private lateinit var ivCheck720: ImageView
    private lateinit var ivCheck480: ImageView
    private lateinit var sbClarity: SeekBar
    private lateinit var tvBitRate: TextView
    private lateinit var rlBitrate: RelativeLayout
    private lateinit var rlEv: RelativeLayout
    private lateinit var sbEv: SeekBar
    private lateinit var tvEvRate: TextView

    /**
     * Receives resolution codes from persistBitrates and every EV progress change from the bar set
     * up in setEvSeek.
     */
    var resolutionListener: ResolutionListener? = null
    /**
     * Property initializers run in declaration order before the init block, so these bitrates are
     * loaded before syncResolutionSelection reads them. The defaults are 2, 4 and 6 for 480, 720
     * and 1080.
     */
    var BITRATE_480 = PrefsHelper.getInt("BITRATE_480", 2)
    var BITRATE_720 = PrefsHelper.getInt("BITRATE_720", 4)
    var BITRATE_1080 = PrefsHelper.getInt("BITRATE_1080", 6)

    /**
     * initViews must come first: syncResolutionSelection touches lateinit views that only
     * initViews assigns.
     */
    init {
        initViews()
        syncResolutionSelection()
    }

    /**
     * The selected row decides which stored bitrate goes on the bar and label. If no row is
     * selected, the 1080 bitrate is shown.
     */
    fun syncResolutionSelection() {
        // Inside CloudPushActivity the selection comes from the cloud resolution code; elsewhere
        // it comes from the local resolution code.
        if (context is CloudPushActivity) {
            ivCheck1080.isSelected = ScreenSize.getCloudResolution() == 30
            ivCheck720.isSelected = ScreenSize.getCloudResolution() == 2
            ivCheck480.isSelected = ScreenSize.getCloudResolution() == 13
        } else {
            // 0 = 1080p, 1 = 720p, 2 = 480p
            when (ScreenSize.getResolution()) {
                0 -> ivCheck1080.isSelected = true
                1 -> ivCheck720.isSelected = true
                2 -> ivCheck480.isSelected = true
            }
        }
        val bitrate = when {
            ivCheck480.isSelected -> BITRATE_480
            ivCheck720.isSelected -> BITRATE_720
            else -> BITRATE_1080
        }
        sbClarity.progress = bitrate
        // The label shows the stored value times 1000, so the default 720 value of 4 becomes
        // "4000".
        tvBitRate.text = context.resources.getString(R.string.bit_rate, (bitrate * 1000).toString())
    }

    fun initViews() {
        // Passing this as root attaches the layout to this view, so the finds below search the
        // inflated children.
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_resolution, this)
        ivCheck1080 = view.findViewById(R.id.iv_check_1080)
        ivCheck720 = view.findViewById(R.id.iv_check_720)
        ivCheck480 = view.findViewById(R.id.iv_check_480)
        sbClarity = view.findViewById(R.id.sb_clarity)
        tvBitRate = view.findViewById(R.id.tv_bit_rate)
        rlBitrate = view.findViewById(R.id.rl_bitrate)
        rlEv = view.findViewById(R.id.rl_ev)
        sbEv = view.findViewById(R.id.sb_ev)
        tvEvRate = view.findViewById(R.id.tv_ev_rate)
        view.findViewById<RelativeLayout>(R.id.ll_1080).setOnClickListener { select1080() }
        view.findViewById<RelativeLayout>(R.id.ll_720).setOnClickListener { select720() }
        view.findViewById<RelativeLayout>(R.id.ll_480).setOnClickListener { select480() }
        sbClarity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            // Only releasing the bar stores a bitrate, so dragging neither saves nor relabels
            // until the touch ends.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let { setProgress(it.progress) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    fun setBitrateVisible(visible: Boolean) {
        // INVISIBLE keeps the row's space in the layout, so the panel does not shift when the row
        // is hidden.
        rlBitrate.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setEvVisible(visible: Boolean) {
        rlEv.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Each select method clears the other two checks, loads that resolution's bitrate into bar and
     * label, then persists so the listener hears the change.
     */
    fun select1080() {
        ivCheck480.isSelected = false
        ivCheck720.isSelected = false
        ivCheck1080.isSelected = true
        sbClarity.progress = BITRATE_1080
        tvBitRate.text = context.resources.getString(R.string.bit_rate, (BITRATE_1080 * 1000).toString())
        persistBitrates()
    }

    fun select480() {
        ivCheck1080.isSelected = false
        ivCheck720.isSelected = false
        ivCheck480.isSelected = true
        sbClarity.progress = BITRATE_480
        tvBitRate.text = context.resources.getString(R.string.bit_rate, (BITRATE_480 * 1000).toString())
        persistBitrates()
    }

    fun select720() {
        ivCheck480.isSelected = false
        ivCheck720.isSelected = true
        ivCheck1080.isSelected = false
        sbClarity.progress = BITRATE_720
        tvBitRate.text = context.resources.getString(R.string.bit_rate, (BITRATE_720 * 1000).toString())
        persistBitrates()
    }

    /**
     * The released value goes only to the selected resolution: with 720 selected, releasing at 5
     * sets BITRATE_720 to 5 and the label to "5000".
     */
    private fun setProgress(progress: Int) {
        if (ivCheck720.isSelected) {
            BITRATE_720 = progress
        }
        if (ivCheck480.isSelected) {
            BITRATE_480 = progress
        }
        if (ivCheck1080.isSelected) {
            BITRATE_1080 = progress
        }
        tvBitRate.text = context.resources.getString(R.string.bit_rate, (progress * 1000).toString())
        persistBitrates()
    }

    fun persistBitrates() {
        PrefsHelper.putInt("BITRATE_480", BITRATE_480)
        PrefsHelper.putInt("BITRATE_720", BITRATE_720)
        PrefsHelper.putInt("BITRATE_1080", BITRATE_1080)
        // The codes match the local mapping in syncResolutionSelection: 2 for 480, 1 for 720 and 0
        // otherwise, including when no row is selected.
        when {
            ivCheck480.isSelected -> ScreenSize.setResolution(2)
            ivCheck720.isSelected -> ScreenSize.setResolution(1)
            else -> ScreenSize.setResolution(0)
        }
        // The listener gets the code read back from ScreenSize after it has just been set.
        resolutionListener?.onResolutionChanged(ScreenSize.getResolution())
    }

    /**
     * Each call replaces the bar's listener. The label shows the current progress and is later
     * refreshed only when a touch ends.
     */
    fun setEvSeek(range: Range<Int>) {
        sbEv.max = range.upper
        sbEv.min = range.lower
        tvEvRate.text = context.resources.getString(R.string.ev_rate, sbEv.progress.toString())
        sbEv.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This fires on every change, including programmatic ones from setEvSeekValue, so the
            // listener can get a stream of values during one drag.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val progress = seekBar!!.progress
                resolutionListener?.onEvChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progress = seekBar!!.progress
                tvEvRate.text = context.resources.getString(R.string.ev_rate, progress.toString())
            }
        })
    }

    fun setEvSeekValue(evSeek: Int) {
        sbEv.progress = evSeek
        tvEvRate.text = context.resources.getString(R.string.ev_rate, evSeek.toString())
    }

    interface ResolutionListener {
        fun onResolutionChanged(resolution: Int)
        fun onEvChanged(evRate: Int)
    }
}
