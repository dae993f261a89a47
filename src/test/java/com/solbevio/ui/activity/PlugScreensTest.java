/*
 * Drives MainActivity, TimingActivity, AddTimingActivity, CountDownActivity and StatActivity on a
 * plug that setUp binds for a newly registered account and stores in PrefsUtil. Each screen is
 * checked both by what it shows and by what the plug reports through DeviceUtils. shows() and
 * TestSupport.await repeatedly idle the main looper, so replies posted there get through, while
 * timer() and state() read the plug directly. Screens that another screen starts are built from
 * the intent it started, so they get the extras the app passes.
 */
package com.solbevio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevio.code.util.DeviceUtils;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.Result;
import com.solbevio.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cloud.CloudStub;
import solbevio.wifiplug.lib.model.CmdGenerator;
import solbevio.wifiplug.lib.model.ControlCmdEnum;
import solbevio.wifiplug.lib.model.RunningStatus;
import solbevio.wifiplug.lib.model.TimerSetting;
import support.CloudSupport;
import support.TestSupport;

/**
 * The plug's screens against the cloud stand-in, with the plug bound and stored as the connect flow leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugScreensTest {

    private static final String PLUG = "PLUG000000000004";
    /**
     * Holds the next phone suffix, which setUp uses and then raises by one. Starting from 100, the
     * first number is 13800000100 and the next 13800000101.
     */
    private static int phones = 100;

    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudSupport.cloud();
        CloudSupport.register("13800000" + phones++);
        // The device returned by bindDevice is stored as the screens' current plug, so every
        // screen opened here acts on PLUG.
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication())
                .setDeviceInfo(Result.ok(r -> DeviceUtils.bindDevice(PLUG, r)));
    }

    @Test
    public void mainScreenSwitchesThePlugAndShowsAPressAtIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView status = main.findViewById(R.id.swichStatusText);
        boolean on = state().currentState;
        shows(status, on);
        // Each of the two rounds must change both the text and the plug's state before the next
        // click.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.swichBto).performClick();
            on = !on;
            shows(status, on);
            assertEquals(on, state().currentState);
        }
        main.findViewById(R.id.swichBto).performClick();
        main.findViewById(R.id.swichBto).performClick(); // before the first reply: the same command again
        // Two quick clicks make one change only: the state flips once and not back.
        on = !on;
        assertEquals(on, state().currentState);
        shows(status, on);
        // A press at the plug flips it without the app, and the screen must follow through the
        // push.
        cloud.press(PLUG);
        shows(status, !on);
    }

    @Test
    public void mainScreenPollsTheStatusOnlyWhileResumed() throws Exception {
        // The plug is switched on first, so the screen's first text is the on one.
        if (!state().currentState) {
            cloud.press(PLUG);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView status = main.get().findViewById(R.id.swichStatusText);
        shows(status, true);
        cloud.unplug(PLUG);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS); // the poll goes out
        // Pausing comes after the poll went out, yet its reply still reaches the screen and shows
        // offline.
        main.pause();
        String offline = main.get().getString(R.string.mainSwitchOffine);
        shows(status, offline); // its reply

        cloud.plugIn(PLUG);
        // 130 rounds of 150 ms looper time plus 20 ms real sleep move the clock 19.5 s, past the
        // next poll, while the plug is back online. The text can stay offline only if no poll goes
        // out while paused.
        for (int i = 0; i < 130; i++, Thread.sleep(20)) { // past the next poll's time
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        }
        assertEquals("no poll while paused", offline, status.getText().toString());
        main.resume();
        // After resume, the next poll reaches the plug again and the on text returns.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        shows(status, true);
    }

    private static void shows(TextView status, boolean on) {
        // Turns the wanted state into the on or off string and waits for that text.
        shows(status, status.getContext().getString(on ? R.string.mainSwitchOn : R.string.mainSwitchOff));
    }

    private static void shows(TextView status, String text) {
        // Each try first idles 150 ms of main looper time, so delayed posts and poll timers run
        // between checks.
        TestSupport.await(() -> {
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            return text.contentEquals(status.getText());
        });
    }

    @Test
    public void timersAreAddedEditedDisabledAndRemoved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.timingBto).performClick();
        // The timer list is built from the intent that the main screen started.
        ActivityController<TimingActivity> timing = Robolectric.buildActivity(TimingActivity.class, Screens.started(main, TimingActivity.class)).setup();
        ListView list = timing.get().findViewById(R.id.listview);
        // The action bar's custom view opens AddTimingActivity, which is saved with no row picked.
        timing.get().getActionBar().getCustomView().performClick();
        save(AddTimingActivity.class, Screens.started(timing.get(), AddTimingActivity.class), 0);
        // Pausing and resuming makes the list read the plug again. Row 0 is the countdown header,
        // so a count of 2 means one timer.
        timing.pause().resume();
        TestSupport.await(() -> list.getCount() == 2);
        // The new timer's index is kept so it can be checked on the plug.
        byte id = ((TimerSetting) list.getItemAtPosition(1)).indexId;

        list.performItemClick(null, 1, 1);
        save(AddTimingActivity.class, Screens.started(timing.get(), AddTimingActivity.class), 3); // work days
        timing.pause().resume();
        // The edit must reach the plug as loopSetting 63, not only the list.
        TestSupport.await(() -> ((TimerSetting) list.getItemAtPosition(1)).loopSetting == 63);
        assertEquals(63, timer(id).loopSetting);

        TextView enabled = list.getAdapter().getView(1, null, list).findViewById(R.id.switchBto);
        // The switch is marked pressed before the click, as a touch would leave it.
        enabled.setPressed(true);
        enabled.performClick();
        // The toast shows the change was answered, and after it the plug reports the timer not
        // open.
        TestSupport.await(() -> "On OK".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(timer(id).isOpen);

        list.getAdapter().getView(1, null, list).findViewById(R.id.removeBto).performClick();
        // Only the header row is left, and the plug no longer has the timer.
        TestSupport.await(() -> list.getCount() == 1);
        assertNull(timer(id));
    }

    @Test
    public void noTimerIsAddedPastTheTwentySlots() {
        String full = "PLUG000000000003"; // a plug of its own, as its slots stay taken
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication())
                .setDeviceInfo(Result.ok(r -> DeviceUtils.bindDevice(full, r)));
        CmdGenerator open = new CmdGenerator();
        open.addCmd((byte) 1, ControlCmdEnum.Open);
        // Indexes 1 to 20 are filled straight through DeviceUtils, so every slot is taken before
        // the screen opens.
        for (byte i = 1; i <= 20; i++) {
            TimerSetting timer = new TimerSetting();
            timer.indexId = i;
            timer.year = 2030;
            timer.month = 1;
            timer.day = 1;
            timer.cmdReturn = open.generate();
            Result.ok(r -> DeviceUtils.setTimer(full, timer, r));
        }
        TimingActivity timing = Robolectric.buildActivity(TimingActivity.class).setup().get();
        ListView list = timing.findViewById(R.id.listview);
        // The 21 rows are the header plus the twenty timers.
        TestSupport.await(() -> list.getCount() == 21);
        timing.getActionBar().getCustomView().performClick();
        assertEquals(timing.getString(R.string.timingFull), ShadowToast.getTextOfLatestToast());
        // The add button only shows the timingFull toast and starts no screen.
        assertNull(shadowOf(timing).getNextStartedActivity());
    }

    @Test
    public void aOneShotTimerAtAPassedTimeIsForTomorrow() {
        // The screen is given index 1 to save its timer under.
        Intent intent = new Intent().putExtra(AddTimingActivity.TIMING_INDEXID, (byte) 1);
        AddTimingActivity add = Robolectric.buildActivity(AddTimingActivity.class, intent).setup().get();
        ((ListView) add.findViewById(R.id.listview)).performItemClick(null, 1, 1); // this time
        Calendar at = Calendar.getInstance();
        add.timeResult(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)); // the time dialog's answer: this minute
        add.getActionBar().getCustomView().performClick();
        TestSupport.await(add::isFinishing);
        // The picked minute has already begun, so the timer must fall on tomorrow's date.
        // Calendar.MONTH counts from 0, hence the + 1, and add rolls over month ends: 31 January
        // gives month 2, day 1.
        at.add(Calendar.DAY_OF_MONTH, 1);
        TimerSetting timer = timer((byte) 1);
        assertEquals(at.get(Calendar.MONTH) + 1, timer.month);
        assertEquals(at.get(Calendar.DAY_OF_MONTH), timer.day);
        // Timer 1 is removed again so PLUG keeps nothing from this test.
        Result.ok(r -> DeviceUtils.removeTimer(PLUG, (byte) 1, r));
    }

    @Test
    public void aCountdownIsSavedAndItsMinutesShown() {
        ActivityController<TimingActivity> timing = Robolectric.buildActivity(TimingActivity.class).setup();
        ListView list = timing.get().findViewById(R.id.listview);
        View header = list.getAdapter().getView(0, null, list);
        header.findViewById(R.id.countDownLayout).performClick();
        save(CountDownActivity.class, Screens.started(timing.get(), CountDownActivity.class), 0); // the row shown selected: 30 minutes
        // The countdown is stored as a timer under CountDownIndexId, with a two-digit year and a
        // month counted from 1, hence the + 2000 and - 1 below.
        TimerSetting countDown = timer(TimingActivity.CountDownIndexId);
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(countDown.year + 2000, countDown.month - 1, countDown.day, countDown.hour, countDown.minute);
        long ahead = at.getTimeInMillis() - System.currentTimeMillis();
        // The stored time has no seconds, so up to a minute is cut off, and the range also allows
        // 5 s of delay. For example, saved at 10:00:59 it is stored for 10:30, about 29 min 1 s
        // ahead.
        assertTrue(ahead + " ms", ahead > 29 * 60000 - 5000 && ahead <= 30 * 60000);

        header.findViewById(R.id.countDownLayout).performClick();
        save(CountDownActivity.class, Screens.started(timing.get(), CountDownActivity.class), 6); // 2 hours
        timing.pause().resume();
        TextView title = header.findViewById(R.id.countDownTitle);
        // After the reload, the header shows the minutes left: 120, or 119 once a minute has
        // passed.
        TestSupport.await(() -> title.getText().toString().matches("(119|120) min.*"));
    }

    @Test
    public void statisticsListThePlugsHistory() throws Exception {
        // A press comes first, so the history has a recent entry.
        cloud.press(PLUG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.statBto).performClick();
        Activity stat = Robolectric.buildActivity(StatActivity.class, Screens.started(main, StatActivity.class)).setup().get();
        ListView list = stat.findViewById(R.id.listview);
        TestSupport.await(() -> list.getCount() > 0);
        // The last row's time, given to the minute, must lie within the last two minutes, and its
        // second line must show the consumption the plug reports now.
        View row = list.getAdapter().getView(list.getCount() - 1, null, list);
        String time = ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
        long age = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        assertTrue(time, age >= 0 && age < 120000);
        assertEquals(stat.getString(R.string.statConsumption, state().powerConsumption),
                ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    /** Opens the add or countdown screen, picks the row at the list position (0: none) and saves. */
    private static void save(Class<? extends Activity> screen, Intent intent, int position) {
        // The screen is built from the intent that started it, so it carries the caller's index or
        // countdown. Its action bar's custom view saves, and the wait lasts until the screen
        // finishes.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        if (position > 0) {
            ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, position, position);
        }
        activity.getActionBar().getCustomView().performClick();
        TestSupport.await(activity::isFinishing);
    }

    private static TimerSetting timer(byte indexId) {
        // Asks the plug for this one index and gives the first entry, or null when the list is
        // empty.
        List<TimerSetting> timers = Result.ok(r -> DeviceUtils.queryTimer(PLUG, indexId, r));
        return timers.isEmpty() ? null : timers.get(0);
    }

    private static RunningStatus state() {
        return Result.ok(r -> DeviceUtils.queryRunningState(PLUG, r));
    }
}
