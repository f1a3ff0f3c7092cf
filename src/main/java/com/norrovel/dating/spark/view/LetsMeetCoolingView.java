/*
 * Shows the pause between Spark rounds and runs its countdown. setCoolingType picks the state and
 * fixes an end time on the elapsed-realtime clock. It then starts a self-reposting tick, which
 * redraws the time left and posts the round request when the time runs out. The buttons post
 * LeetsmeetCoolingEvent 1 (start) or 2 (matches), or open the gold upgrade dialog. setMaxTime has
 * to come before setCoolingType(1), and recycleResource stops the tick.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.model.LetsMeetStatus;

import java.util.Locale;

/**
 * The pause between rounds. Type 0: ready, with a start button; 1: the gold countdown of the time
 * set by {@link #setMaxTime}; 2: the day-long cooling, counted from the time stamped in the user's
 * status, with the gold upgrade. When a countdown ends it asks for the next round with a
 * {@link LeetsmeetCoolingEvent} of type 1.
 */
public class LetsMeetCoolingView extends FrameLayout {
    /**
     * Stays -1 until the first setCoolingType call; after that it holds the last type passed in.
     */
    public int nowType = -1;
    private final TextView tvTitle;
    private final TextView tvTime;
    private final View btnStart;
    private final View btnUpgrade;
    private long maxTime;
    /**
     * The deadline is on the SystemClock.elapsedRealtime clock, so changes to the wall clock after
     * it is set do not move it.
     */
    private long endAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remain = endAt - SystemClock.elapsedRealtime();
            if (remain <= 0) {
                tvTime.setText("");
                EventUtils.post(new LeetsmeetCoolingEvent(1));
                return;
            }
            // Rounds up to whole seconds: 1500 ms left shows 00:00:02, and 1 ms left still shows
            // 00:00:01.
            long s = (remain + 999) / 1000;
            tvTime.setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            // Waits at most the time left, so the last tick falls on the deadline instead of up to
            // a second after it.
            postDelayed(this, Math.min(1000, remain));
        }
    };

    public LetsMeetCoolingView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_letsmeet_cooling, this, true);
        tvTitle = findViewById(R.id.tvLetsMeetCoolingTitle);
        tvTime = findViewById(R.id.tvLetsMeetCoolingTime);
        btnStart = findViewById(R.id.btnLetsMeetStart);
        btnUpgrade = findViewById(R.id.btnLetsMeetUpgrade);
        btnStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(new LeetsmeetCoolingEvent(1));
            }
        });
        findViewById(R.id.btnLetsMeetMatches).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(new LeetsmeetCoolingEvent(2));
            }
        });
        btnUpgrade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialogUtil.getGoldenUpgradeDialog(context, context.getString(R.string.payment_page_spark_title),
                        context.getString(R.string.payment_page_spark_content), "Lets_Meet_Cooling_Upgrade", true).show();
            }
        });
    }

    /** The length (ms) of the gold countdown. */
    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setCoolingType(int type) {
        nowType = type;
        // Drops any pending tick first, so that only one countdown chain runs after repeated
        // calls.
        removeCallbacks(tick);
        btnStart.setVisibility(type == 0 ? VISIBLE : GONE);
        btnUpgrade.setVisibility(type == 2 ? VISIBLE : GONE);
        tvTime.setText("");
        if (type == 0) {
            tvTitle.setText(R.string.letsmeet_ready);
            return;
        }
        if (type == 1) {
            tvTitle.setText(R.string.letsmeet_next_round_soon);
            // Without a setMaxTime call maxTime is 0, so the first tick finds no time left and
            // requests the round at once.
            endAt = SystemClock.elapsedRealtime() + maxTime;
        } else {
            // Every type other than 0 and 1 takes this branch.
            tvTitle.setText(R.string.letsmeet_come_back_tomorrow);
            LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getContext());
            long stamp = status == null ? System.currentTimeMillis() : status.time;
            // Turns the wall-clock deadline (stamp plus one day) into an elapsed-realtime one. A
            // stamp three hours old leaves 21 hours. A stamp more than a day old gives a past
            // deadline, so the first tick requests the round. With no saved status the full day
            // counts from now.
            endAt = SystemClock.elapsedRealtime() + stamp + DateUtils.DAY_MS - System.currentTimeMillis();
        }
        // Posted rather than run directly, so the first tick runs from the view's message queue
        // after this call returns.
        post(tick);
    }

    /** The user has just become gold: asks for a round, which gold rules may allow now. */
    public void beGold() {
        EventUtils.post(new LeetsmeetCoolingEvent(1));
    }

    public void recycleResource() {
        // Without this the tick keeps reposting itself until its deadline passes.
        removeCallbacks(tick);
    }
}
