/*
 * Checks the app's work around the activity lifecycle: scheduling and running the ReminderAlarm
 * service, storing the last play time on leaving, the FlurryAgent session and event calls, and
 * network changes reaching the lobby and a running online game. remind() is the shared step: it
 * writes a last-played time where the service reads it, runs one start command and counts the
 * notifications posted. The reminder test needs its order: start, leave, then run the service
 * twice with an older time.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridelio.tictactoe.service.ReminderAlarm;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * Runs the reminder once as if the game was last played at lastPlayed. It writes the time to
     * the "sample.jni" preferences, builds the service and delivers one start command (flags 0,
     * start id 1). It requires the service to have stopped itself and returns how many
     * notifications now exist, which is not reset between calls.
     */
    private static int remind(long lastPlayed) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sample.jni", Context.MODE_PRIVATE).edit().putLong("last_played_time", lastPlayed).commit();
        ServiceController<ReminderAlarm> service = Robolectric.buildService(ReminderAlarm.class).create().startCommand(0, 1);
        // Fails the test if the run left the service running.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void reminderIsScheduledStoredOnLeavingAndNotifiesOnlyAfterADayAway() throws Exception {
        PhoneRun.start();
        AlarmManager alarms = (AlarmManager) PhoneRun.main.getSystemService(Context.ALARM_SERVICE);
        // Starting the activity should already have scheduled an alarm whose pending intent
        // targets ReminderAlarm.
        assertEquals(ReminderAlarm.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        // Taken before leaving, so the stored time can be checked as no earlier than the moment
        // the activity was finished.
        long before = System.currentTimeMillis();
        PhoneRun.main.finish();
        PhoneRun.controller.pause().stop().destroy();
        SharedPreferences prefs = PhoneRun.main.getSharedPreferences("sample.jni", Context.MODE_PRIVATE);
        long lastPlayed = prefs.getLong("last_played_time", 0);
        assertTrue(lastPlayed >= before);
        // Leaving also starts the reminder service directly, not only through the alarm.
        assertEquals(ReminderAlarm.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        assertEquals(0, remind(lastPlayed)); // the service started on leaving
        // A run too soon after playing sets the next alarm at least AWAY_TIME past the last play.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime >= lastPlayed + ReminderAlarm.AWAY_TIME);
        assertEquals(1, remind(lastPlayed - ReminderAlarm.AWAY_TIME)); // it runs again a day later
    }

    @Test
    public void eachPauseLogsTheSessionLengthAndAnalyticsFollowTheActivity() throws Exception {
        PhoneRun.start();
        assertTrue(FlurryAgent.sessionActive);
        PhoneRun.controller.pause();
        // The FlurryAgent stub stores event + " " + parameters, so a pause logging "SESSION
        // LENGTH" with param mapped to "12 seconds" gives "SESSION LENGTH {param=12 seconds}".
        assertTrue(FlurryAgent.lastEvent.matches("SESSION LENGTH \\{param=\\d+ seconds\\}"));
        PhoneRun.controller.stop().destroy();
        assertFalse(FlurryAgent.sessionActive);
    }

    @Test
    public void networkChangesReachTheLobbyAndARemoteGame() throws Exception {
        PhoneRun.toHome();
        // Play, Play online and OK, the same steps that open the lobby in OnlineTest.
        PhoneRun.tap(385, 445);
        PhoneRun.tap(380, 485);
        PhoneRun.tap(245, 415);
        OnlinePlayScreen lobby = (OnlinePlayScreen) PhoneRun.screen();
        PhoneRun.execute("net off");
        assertFalse(lobby.connected);
        PhoneRun.execute("net on");
        assertTrue(lobby.connected);
        // The first opponent in the list opens a game screen, which then tracks the network on its
        // own flag.
        PhoneRun.tap(384, 945);
        GameScreen game = (GameScreen) PhoneRun.screen();
        assertTrue(game.networkConnected);
        PhoneRun.execute("net off");
        assertFalse(game.networkConnected);
        PhoneRun.execute("net on");
        assertTrue(game.networkConnected);
    }
}
