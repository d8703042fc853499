/*
 * Exercises the float ball with Robolectric: once after a full login against the local platform
 * server, and twice on a bare FloatLayout added to a plain activity's window. touch() builds one
 * MotionEvent per call and dispatches it straight to the ball, so each drag is a DOWN, a MOVE and
 * an UP in that order. The hide flow is a drag into the bottom-middle zone, a confirm dialog, then
 * removal; shake() feeds accelerometer readings to the registered listeners to bring the ball
 * back. The side and position the ball settles on are read back from PreferenceManager.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.cocos.game.AppActivity;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.NavigationActivity;
import com.sp.sdk.utils.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import standin.server.PlatformServer;

/** J12: the float ball after login and after a shake, its hide zone and its tap; the side it snaps to. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private PlatformServer server;

    @After
    public void tearDown() throws Exception {
        // Only the first test starts a server, so shutdown is guarded against null.
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void ballShowsAfterLoginHidesInTheZoneComesBackOnAShakeAndOpensNavigation() throws Exception {
        server = PlatformServer.start();
        server.addUser("ball01", "secret123");
        AppActivity game = Session.login("ball01", "secret123").get();
        FloatManager manager = FloatManager.getInstance(game);
        // floatLayout is read again after the shake, because by then the manager may hold a
        // different view.
        FloatLayout ball = manager.floatLayout;
        assertTrue(ball.isAttachedToWindow());

        // a drag into the bottom middle band asks, and "隐藏" takes the ball away
        DisplayMetrics screen = new DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getMetrics(screen);
        float zoneX = screen.widthPixels / 2f;
        // For example, on a 1080 x 1920 pixel screen the drop point is (540, 1870), the horizontal
        // middle and 50 pixels above the bottom edge.
        float zoneY = screen.heightPixels - 50;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, zoneX, zoneY);
        touch(ball, MotionEvent.ACTION_UP, zoneX, zoneY);
        // getLatestDialog returns the most recently created dialog, which must be the showing
        // MainDialog confirm.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof MainDialog && ask.isShowing());
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("[text] 是否隐藏悬浮窗(摇晃手机可再次打开)"));
        assertTrue(Screens.click(ask.getWindow().getDecorView(), "隐藏"));
        // Lets the main looper run for 300 ms so that the removal triggered by the click
        // completes.
        Screens.waitFor(() -> false, 300);
        assertFalse(manager.floatLayout.isAttachedToWindow());

        // a shake brings it back
        shake(game);
        // The ball comes back asynchronously after the shake, so this waits up to 2 s.
        assertTrue(Screens.waitFor(() -> manager.floatLayout.isAttachedToWindow(), 2000));

        // a tap opens the navigation screen
        FloatLayout shown = manager.floatLayout;
        touch(shown, MotionEvent.ACTION_DOWN, 10, 10);
        touch(shown, MotionEvent.ACTION_UP, 10, 10);
        // The DOWN and UP at the same point count as a tap, not a drag, so the next started
        // activity must be the navigation screen.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The released ball goes to the side of the screen half it was let go in. */
    @Test
    public void releasedBallSnapsToTheNearerSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // This bare ball has default LayoutParams and is not managed by FloatManager, so no login
        // or server is needed.
        FloatLayout ball = new FloatLayout(activity, params, activity.getWindowManager());
        activity.getWindowManager().addView(ball, params);
        PreferenceManager saved = new PreferenceManager(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, width / 2f - 20, 100);
        touch(ball, MotionEvent.ACTION_UP, width / 2f - 20, 100);
        // Released 20 px left of the middle, the ball goes to the left: x is saved as 0, and y as
        // 90, which is the drop y of 100 less the 10 of the DOWN.
        assertFalse(saved.isDisplayRight());
        assertEquals(0f, saved.getFloatX(), 0f);
        assertEquals(90f, saved.getFloatY(), 0f);

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, width / 2f + 20, 200);
        touch(ball, MotionEvent.ACTION_UP, width / 2f + 20, 200);
        // Released 20 px right of the middle, the ball goes to the right, and its saved x is at
        // least the full screen width.
        assertTrue(saved.isDisplayRight());
        assertTrue(saved.getFloatX() >= width);
    }

    /** A ball half-hid on the right comes back out to the right; a cancelled hide is not asked again on a tap. */
    @Test
    public void rightBallComesBackRightAndACancelledHideIsNotAskedAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Saving the right side before the ball is built makes the ball start on the right edge.
        new PreferenceManager(activity).setDisplayRight(true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        FloatLayout ball = new FloatLayout(activity, params, activity.getWindowManager());
        activity.getWindowManager().addView(ball, params);
        // A real 200 ms sleep followed by idling the looper lets the delayed hide run, so the ball
        // is half hidden before it is touched.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ball.isHide());
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // animreRight is private, so it is read by reflection; the touch must have started that
        // same animation object, which brings a right-side ball back out to the right.
        Field comesBackRight = FloatLayout.class.getDeclaredField("animreRight");
        comesBackRight.setAccessible(true);
        assertSame(comesBackRight.get(ball), ball.getView().getAnimation());

        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // This is the same bottom-middle hide zone as in the first test, taken from this
        // activity's display.
        touch(ball, MotionEvent.ACTION_MOVE, screen.widthPixels / 2f, screen.heightPixels - 50);
        touch(ball, MotionEvent.ACTION_UP, screen.widthPixels / 2f, screen.heightPixels - 50);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof MainDialog && ask.isShowing());
        assertTrue(Screens.click(ask.getWindow().getDecorView(), "取消"));
        // A tap after the cancel must not ask again, so the latest dialog is still the cancelled
        // one.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    private static void touch(FloatLayout ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and the meta state is 0; dispatch is synchronous,
        // so the event can be recycled right after it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ball.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two accelerometer readings 60 ms apart, far enough apart to count as a shake. */
    private static void shake(Activity game) throws InterruptedException {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // sendSensorEventToListeners hands each reading to every registered listener: first a zero
        // baseline, then, after a real 60 ms, a jump to 60 on every axis.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
        Thread.sleep(60);
        SensorEvent moved = SensorEventBuilder.newBuilder(accelerometer, new float[] {60, 60, 60}).build();
        shadow.sendSensorEventToListeners(moved);
    }
}
