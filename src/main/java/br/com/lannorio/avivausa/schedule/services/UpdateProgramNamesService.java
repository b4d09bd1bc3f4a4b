package br.com.lannorio.avivausa.schedule.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import br.com.lannorio.avivausa.schedule.interfaces.UpdatePlayListListener;

/**
 * Bound service that, once started, asks its listener to refresh the playlist every five seconds
 * until cancelled or destroyed.
 */
public class UpdateProgramNamesService extends Service {
    private Handler mHandler;
    private UpdatePlayListListener mUpdatePlayListListener;
    private final IBinder iBinder = new LocalBinder();
    private int counter = 0;

    public UpdateProgramNamesService() {
        mHandler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private CallService callService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command launches another task without stopping the previous one, so repeated
        // starts run loops in parallel. The loop never ends on its own, so it runs on the pool and
        // not on the serial executor that every other AsyncTask.execute() waits for.
        callService = new CallService();
        callService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Let it continue running until it is stopped.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onStartCommand ran; a service that was only bound has no task here.
        callService.cancel(true);
    }

    /**
     * Cleared by a client that goes away; an update still posted then reaches no one.
     */
    public void setUpdatePlayListListener(UpdatePlayListListener updatePlayListListener) {
        this.mUpdatePlayListListener = updatePlayListListener;
    }

    public void cancelCallService() {
        if (callService != null && callService.getStatus() != AsyncTask.Status.FINISHED) {
            callService.cancel(true);
        }
    }

    private class CallService extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The counter cycles from 1 to 100 and then back to 0, so the loop never ends on its
            // own; only cancellation stops it.
            while (counter < 101) {
                if (counter < 100) {
                    counter++;
                } else {
                    counter = 0;
                }
                try {
                    // cancel(true) interrupts this sleep; the exception is logged and one more
                    // update is still posted before the cancellation check.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Posted to the handler created in the constructor, so the listener runs on the
                // thread that created the service.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUpdatePlayListListener != null) mUpdatePlayListListener.updatePlayList();
                    }
                });
                if (isCancelled()) {
                    break;
                }
            }
            return null;
        }
    }

    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }
}
