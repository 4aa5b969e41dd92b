/*
 * Runs a self-timer on its own thread. It sleeps in ticks of one hundredth of the chosen delay,
 * reports each tick to the camera activity's handler, and posts takePhoto to the UI thread once
 * the delay has passed. Other threads steer it: setTimeState cancels the countdown, and pause and
 * resumeCountdown freeze it without losing progress. The activity is held weakly and is read once
 * at the start of run.
 */
package unnamed;

import com.brinedor.starcamera.camera.ActivityCameraNew;
import com.brinedor.starcamera.commonview.EnumState;

import java.lang.ref.WeakReference;

public class CountdownThread extends Thread {

    /**
     * Stays 0 for any state other than TIME_5, TIME_2 or TIME_1; each tick then sleeps 0 ms and
     * the photo is taken on the first pass.
     */
    int delayMs = 0;

    final WeakReference<ActivityCameraNew> activityRef;
    private EnumState.TimeState timeState;

    /**
     * Snapshot of the state at creation; run compares the current state against it to detect a
     * change.
     */
    private EnumState.TimeState startTimeState;
    private ActivityCameraNew.ShotHandler handler;
    private CountdownListener listener;

    public CountdownThread(ActivityCameraNew activity, EnumState.TimeState timeState, ActivityCameraNew.ShotHandler handler, CountdownListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.timeState = timeState;
        this.startTimeState = timeState;
        this.handler = handler;
        this.listener = listener;

        switch (this.timeState) {
            case TIME_5:
                delayMs = 5000;
                break;
            case TIME_2:
                delayMs = 2000;
                break;
            case TIME_1:
                delayMs = 1000;
                break;

            default:
                break;
        }
    }

    public synchronized void setTimeState(EnumState.TimeState timeState) {
        this.timeState = timeState;
    }

    private boolean paused = false;

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resumeCountdown() {
        paused = false;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    @Override
    public void run() {
        final ActivityCameraNew activity = activityRef.get();

        int totalDelay = 0;
        while (true) {
            try {
                // Any change made through setTimeState ends the countdown with message 2 and
                // notifies the listener; the listener is not called on the other exit paths.
                if (startTimeState != timeState) {
                    // time state was changed
                    handler.sendEmptyMessage(2);
                    if (listener != null) {
                        listener.onFinished();
                    }
                    break;
                } else {
                    // Leaving the resumed state or having a nonzero captureMode also stops the
                    // countdown with message 2, but without the listener.
                    if (!activity.isResumedState() || activity.captureMode != 0) {
                        handler.sendEmptyMessage(2);
                        break;
                    }

                    // While paused it sends message 4 every 200 ms and does not advance
                    // totalDelay, so resuming continues from where it stopped.
                    if (isPaused()) {
                        handler.sendEmptyMessage(4);
                        Thread.sleep(200);
                    } else {
                        // For TIME_5 each tick is 50 ms, so after 100 ticks totalDelay reaches
                        // 5000 and the shot is taken.
                        totalDelay += delayMs / 100;
                        Thread.sleep(delayMs / 100);
                        handler.sendEmptyMessage(1);

                        if (totalDelay >= delayMs) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.takePhoto();
                                }
                            });


                            handler.sendEmptyMessage(0);

                            break;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public interface CountdownListener {
        public void onFinished();
    }

}
