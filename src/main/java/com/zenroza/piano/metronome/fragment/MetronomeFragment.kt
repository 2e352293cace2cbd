/*
 * Runs a metronome screen. The tempo is typed or picked at random and clamped to 20 to 400 BPM,
 * and it sets the tick interval. A time-signature dialog sets how many beat cells are shown and
 * counted, and a countdown dialog sets how many seconds pass before playback. Starting always goes
 * through refreshCountdown, which either plays at once or lets the countdown view call
 * startMetronome when it ends. startMetronome plays the first accent and schedules TickHandler,
 * which then highlights a cell, moves the dial, plays a sound and reschedules itself on each tick.
 * The play button's selected state is the shared run flag: anything that clears it makes the next
 * tick end the loop.
 */
package com.zenroza.piano.metronome.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener
import com.github.gzuliyujiang.wheelview.widget.WheelView
import com.zenroza.piano.metronome.ad.BaseFragment
import com.zenroza.piano.metronome.adapter.MetronomeAdapter
import com.zenroza.piano.metronome.entity.MetronomeBpmModel
import com.zenroza.piano.metronome.util.SpUtils
import com.zenroza.piano.metronome.view.CountdownView
import com.zenroza.piano.metronome.view.MetronomeView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.wooden.fish.addone.R
import java.util.Random

@SuppressLint("SetTextI18n")
class MetronomeFragment : BaseFragment() {
    private lateinit var timeDialog: Dialog
    /**
     * Dial fill from 0 to 100. TickHandler advances it, and a tick that finds playback stopped
     * resets it to 0.
     */
    var progress = 0
    private val spName = "sp_camear"
    /**
     * Current tempo and committed time signature. Its progress field holds the BPM, starting at
     * 120, which matches the 500 ms initial interval.
     */
    private val bpmModel = MetronomeBpmModel(120, 4, 4)
    private val bpmLiveData = MutableLiveData<MetronomeBpmModel>()
    /**
     * Wheel picks that are not yet committed. Only the time dialog's confirm copies them into
     * bpmModel, so a cancelled pick stays here until the next confirm.
     */
    private var timeNumerator = 4
    private var timeDenominator = 4
    private lateinit var adapter: MetronomeAdapter
    private lateinit var countdownDialog: Dialog
    private lateinit var spUtils: SpUtils
    private val countdownKey = "camera_count_down"
    /**
     * Starts negative so the countdown confirm can tell that the wheel was never touched. Negating
     * -3 gives 3, the wheel's default.
     */
    private var selectedCountdown = -3
    /**
     * Seconds of countdown before playback, loaded from preferences with 0 as the default. A value
     * of 0 means start at once.
     */
    private var countdownSeconds = 0

    /**
     * Index of the beat cell the next tick highlights, from 0 to timeNumerator - 1.
     */
    private var beat = 1
    /**
     * Delay between ticks, recomputed from the BPM by the LiveData observer in initView.
     */
    private var tickIntervalMs: Long = 500
    private val tickHandler = TickHandler(Looper.getMainLooper())
    /**
     * Drives the loop on the main thread. schedule posts a runnable after tickIntervalMs, the
     * runnable sends message 0, and handleMessage does one tick and calls schedule again, so each
     * handled tick queues the next one.
     */
    private inner class TickHandler(looper: Looper) : Handler(looper) {
        private val tickRunnable = Runnable { 
            sendEmptyMessage(0)
        }

        fun schedule() {
            postDelayed(tickRunnable, tickIntervalMs)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Pausing works through this check. The play button's click only clears its selected
            // state, and the next tick ends here without rescheduling.
            if(!requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play).isSelected){
                progress = 0
                return
            }
            // A hidden or paused fragment clears the run flag but still schedules once more. That
            // next tick hits the check above, and the loop ends.
            if (!isFragmentVisible() || !isResumed) {
                requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play).isSelected = false
                requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play)
                    .setImageResource(R.mipmap.ic_metronome_start)
                schedule()
                return
            }

            adapter.selectPosition(beat)

            // Each tick advances the dial by an equal share of 100, so one bar fills the circle.
            // With 4 beats it goes 25, 50, 75, then resets to 0 on the bar's first beat.
            progress += 100 / bpmModel.timeNumerator
            // In 3/4 each step is 33, so the dial reads 33, then 66, then 0 on the tick that finds
            // beat back at 0. With 1 beat the step is 100, so the dial stays at 0.
            if (progress >= 100 || beat == 0) progress = 0
            requireView().findViewById<MetronomeView>(R.id.metronome_view).setProgress(progress)

            // The beat counter runs from 0 to timeNumerator - 1. The accent plays when the counter
            // reaches the last index, and the counter then restarts at 0. In 4/4 the accent played
            // at start is beat 0, so two plain ticks follow and then the accent on the last beat.
            if (beat >= bpmModel.timeNumerator - 1) {
                soundPool?.play(accentSoundId, 1f, 1f, 0, 0, 1f)
                beat = 0
            } else {
                soundPool?.play(beatSoundId, 1f, 1f, 0, 0, 1f)
                // After the accent, the next tick highlights cell 0 with a plain sound. From the
                // second bar on, the accent falls on the last cell.
                beat++
            }
            schedule()
        }
    }

    private var soundPool: SoundPool? = null
    private var beatSoundId: Int = -1
    private var accentSoundId: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_metronome
    }

    override fun initView() {
        requireView().findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("节拍器")
        requireView().findViewById<FrameLayout>(R.id.layout_time_signature).setOnClickListener { showTimeDialog() }
        // Beat cells are laid out in a 4-column grid. Confirming a time signature passes the
        // numerator to adapter.setSpanCount.
        adapter = MetronomeAdapter()
        // Change animations are turned off so that re-highlighting a cell on every tick does not
        // cross-fade.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(context,4)
        (requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator
                as SimpleItemAnimator).setSupportsChangeAnimations(false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        spUtils = SpUtils(hostActivity, spName)
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_random).setOnClickListener {
            // Gives 20 to 399. Setting the text runs the watcher below, which updates the BPM
            // label and the tick interval. Clearing the run flag stops playback at the next tick.
            val number = Random().nextInt(380) + 20
            requireView().findViewById<EditText>(R.id.tv_bpm1).setText(number.toString())
            requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play).isSelected = false
            requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play)
                .setImageResource(R.mipmap.ic_metronome_start)
        }

        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play).setOnClickListener {
            // Selected means running. Clearing it is enough to stop, because TickHandler checks
            // it; otherwise starting goes through the countdown.
            if (it.isSelected) {
                it.isSelected = false
                requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play)
                    .setImageResource(R.mipmap.ic_metronome_start)
            } else {
                requestStart()
            }
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_countdown).setOnClickListener {
            showCountdownDialog()
            // Opening the countdown dialog stops playback the same way, by clearing the run flag.
            requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play).isSelected = false
            requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play)
                .setImageResource(R.mipmap.ic_metronome_start)
        }
        // Called when a countdown ends. It brings back the BPM label that refreshCountdown hid and
        // starts playback.
        requireView().findViewById<CountdownView>(R.id.countdown_view).setListener {
            requireView().findViewById<TextView>(R.id.tv_bpm).visibility = View.VISIBLE
            startMetronome()
        }
        val editText = requireView().findViewById<EditText>(R.id.tv_bpm1)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clamps the typed tempo to the range 20 to 400: 500 becomes 400, 5 becomes 20,
                // and an empty field counts as 20.
                if (s.toString().isNotEmpty()) {
                    bpmModel.progress = if (s.toString().toInt() > 400) 400
                    else if (s.toString().toInt() >= 20) s.toString().toInt() else 20
                } else {
                    bpmModel.progress = 20
                }
                // Posting the model runs the observer below, which turns the BPM into the tick
                // interval.
                bpmLiveData.value = bpmModel
                requireView().findViewById<TextView>(R.id.tv_bpm)
                    .setText(bpmModel.progress.toString())
            }
        })

        soundPool = SoundPool.Builder()
            .setMaxStreams(10)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .build()
        // Plain beats use tone1 and accents use tone1_1. If the pool is null, the id stays at -1.
        beatSoundId = soundPool?.load(context, R.raw.tone1, 0) ?: -1
        accentSoundId = soundPool?.load(context, R.raw.tone1_1, 0) ?: -1

        // Milliseconds per beat is 60000 divided by the BPM: 120 gives 500, 400 gives 150 and 20
        // gives 3000. A running loop picks up the new interval at its next schedule call.
        bpmLiveData.observe(this) { model ->
            tickIntervalMs = (60f / model.progress * 1000).toLong()
        }

        // A stored count of 0 shows an empty countdown instead of the digit 0; saveCountdown
        // applies the same rule.
        countdownSeconds = spUtils.getInt(countdownKey, countdownSeconds)
        requireView().findViewById<CountdownView>(R.id.countdown_view).setSecond(countdownSeconds.toString())
        if (countdownSeconds == 0) {
            requireView().findViewById<CountdownView>(R.id.countdown_view).setSecond("")
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Posted to the button so that it runs after the current message. Showing the page starts
        // playback, through the countdown when one is set.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play).post {
            refreshCountdown()
        }
    }


    /**
     * The play button starts the same way as showing the page: through the countdown.
     */
    private fun requestStart() {
        refreshCountdown()
    }

    /**
     * A positive countdown hides the BPM label and shows the countdown first, and its listener
     * starts the metronome when it finishes. A zero countdown starts the metronome immediately.
     */
    private fun refreshCountdown() {
        if (countdownSeconds > 0) {
            requireView().findViewById<TextView>(R.id.tv_bpm).visibility = View.GONE
            requireView().findViewById<CountdownView>(R.id.countdown_view)
                .downSecond(countdownSeconds)
        } else {
            startMetronome()
            requireView().findViewById<TextView>(R.id.tv_bpm).visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showTimeDialog() {
        // Built once and reused, so the wheel listener and the buttons are wired only on the first
        // open.
        if (!this::timeDialog.isInitialized) {
            timeDialog = Dialog(context, R.style.CustomDialog)
            timeDialog.setContentView(R.layout.dialog_metronome)
            // Numerators run from 1 to 16 and denominators are 1, 2, 4 and 8, with both defaulting
            // to 4.
            val timeList = (1 until 17).map { it.toString() }
            val denominatorList = listOf("1", "2", "4", "8")
            timeDialog.findViewById<WheelView>(R.id.wheel_view1).setData(timeList)
            timeDialog.findViewById<WheelView>(R.id.wheel_view1).setDefaultValue("4")
            timeDialog.findViewById<WheelView>(R.id.wheel_view2).setData(denominatorList)
            timeDialog.findViewById<WheelView>(R.id.wheel_view2).setDefaultValue("4")
            val listener = object : OnWheelChangedListener {
                override fun onWheelLoopFinished(view: WheelView?) {
                }

                override fun onWheelScrolled(view: WheelView?, position: Int) {
                }

                override fun onWheelScrollStateChanged(view: WheelView?, position: Int) {
                }

                // Moving either wheel reads the current items of both, so the pending pair matches
                // what the wheels show.
                override fun onWheelSelected(view: WheelView, position: Int) {
                    val numerator = timeDialog.findViewById<WheelView>(R.id.wheel_view1)
                        .getCurrentItem<String>()
                    timeNumerator = numerator.toInt()
                    val denominator = timeDialog.findViewById<WheelView>(R.id.wheel_view2)
                        .getCurrentItem<String>()
                    timeDenominator = denominator.toInt()
                }
            }
            timeDialog.findViewById<WheelView>(R.id.wheel_view1).setOnWheelChangedListener(listener)
            timeDialog.findViewById<WheelView>(R.id.wheel_view2).setOnWheelChangedListener(listener)



            timeDialog.findViewById<QMUIAlphaImageButton>(R.id.btn_cancel).setOnClickListener {
                timeDialog.dismiss()
            }
            timeDialog.findViewById<QMUIAlphaImageButton>(R.id.btn_confirm).setOnClickListener {
                // The numerator sets the beat count, the dial step and the grid span. The
                // denominator is used only in the label.
                bpmModel.timeNumerator = timeNumerator
                bpmModel.timeDenominator = timeDenominator
                adapter.setSpanCount(bpmModel.timeNumerator)
                requireView().findViewById<TextView>(R.id.tv_time_signature)
                    .setText((bpmModel.timeNumerator).toString() + "/" + bpmModel.timeDenominator.toString())
                timeDialog.dismiss()
            }
        }
        if (!timeDialog.isShowing) {
            timeDialog.show()
        }
    }

    private fun showCountdownDialog() {
        if (!this::countdownDialog.isInitialized) {
            countdownDialog = Dialog(context, R.style.CustomDialog)
            countdownDialog.setContentView(R.layout.dialog_time)

            countdownDialog.findViewById<WheelView>(R.id.wheel_view2)
                .setData(listOf("0", "1", "2", "3", "4", "5", "6", "7", "8"))
            countdownDialog.findViewById<WheelView>(R.id.wheel_view2)
                .setDefaultValue("3")

            val listener = object : OnWheelChangedListener {
                override fun onWheelLoopFinished(view: WheelView?) {
                }

                override fun onWheelScrolled(view: WheelView?, position: Int) {
                }

                override fun onWheelScrollStateChanged(view: WheelView?, position: Int) {
                }

                override fun onWheelSelected(view: WheelView, position: Int) {
                    val seconds = countdownDialog.findViewById<WheelView>(R.id.wheel_view2)
                        .getCurrentItem<String>()

                    selectedCountdown = seconds.toInt()
                }
            }
            countdownDialog.findViewById<WheelView>(R.id.wheel_view2)
                .setOnWheelChangedListener(listener)

            countdownDialog.findViewById<QMUIAlphaImageButton>(R.id.btn_cancel)
                .setOnClickListener {
                    countdownDialog.dismiss()
                }
            countdownDialog.findViewById<QMUIAlphaImageButton>(R.id.btn_confirm)
                .setOnClickListener {
                    // a negative value means the wheel was never moved
                    if (selectedCountdown < 0) {
                        selectedCountdown = -selectedCountdown
                    }
                    // Stores the pick in preferences and in countdownSeconds, so the next start
                    // waits that long. A pick of 0 clears the shown number.
                    saveCountdown(selectedCountdown)
                    countdownDialog.dismiss()
                }
        }
        if (!countdownDialog.isShowing) {
            countdownDialog.show()
        }
    }

    /**
     * Starting highlights beat 0 and plays the accent at once, so the first tick is beat 1. It
     * clears any pending tick message before scheduling the first tick.
     */
    private fun startMetronome() {
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play).isSelected = true
        if (requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play).isSelected) {
            requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_play)
                .setImageResource(R.mipmap.ic_metronome_pause)
            beat = 1
            adapter.selectPosition(0)
            soundPool?.play(accentSoundId, 1f, 1f, 0, 0, 1f)
            tickHandler.removeMessages(0)
            tickHandler.schedule()
        }
    }

    private fun saveCountdown(seconds: Int) {
        requireView().findViewById<CountdownView>(R.id.countdown_view).setSecond(seconds.toString())
        if (seconds == 0) {
            requireView().findViewById<CountdownView>(R.id.countdown_view).setSecond("")
        }
        // Persisted under countdownKey, which initView reads back the next time the view is set
        // up.
        spUtils.putInt(countdownKey, seconds)
        countdownSeconds = seconds
    }

    override fun onDestroy() {
        super.onDestroy()
        // A tick still queued would look up the destroyed view, so it is dropped here.
        tickHandler.removeCallbacksAndMessages(null)
        // The pool is released and set to null, so any later play call through soundPool?. does
        // nothing.
        soundPool?.run {
            autoPause()
            unload(beatSoundId)
            release()
            soundPool = null
            beatSoundId = -1
        }
    }
}
