/*
 * Runs once per process. It sets the default Realm database, then fetches channel info through
 * Request. Failed or empty replies are retried 500 ms apart, up to five attempts in all. The first
 * returned item is stored in Realm and handed to the registered OnLoadInfoFinished.
 * on_request_info tells callers whether a request is in flight, and retryLoadChannelInfo starts a
 * fresh round of attempts.
 */
package br.com.lannorio.avivausa.youtube;

import android.app.Application;
import android.os.Handler;

import br.com.lannorio.avivausa.youtube.connection.Request;
import br.com.lannorio.avivausa.youtube.connection.callback.CallbackInfo;
import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseInfo;
import br.com.lannorio.avivausa.youtube.realm.RealmController;
import br.com.lannorio.avivausa.youtube.realm.table.RealmInfo;
import br.com.lannorio.avivausa.youtube.utils.OnLoadInfoFinished;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ThisApplication extends Application {
    private static ThisApplication mInstance;
    private Request request;
    private OnLoadInfoFinished onLoadInfoFinished;

    private boolean on_request_info;
    private int retry_index = 0;
    private RealmController realmController;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // A schema change deletes the stored data instead of migrating it.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(ThisApplication.this)
                .name("youtubers.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build()
        );

        on_request_info = false;
        request = new Request();
        realmController = new RealmController(ThisApplication.this);
        loadChannelInfo();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized ThisApplication getInstance() {
        return mInstance;
    }

    public void retryLoadChannelInfo() {
        retry_index = 0;
        loadChannelInfo();
    }
    /**
     * Trace: calls seeing retry_index 0 to 4 each send a request, five in all; the sixth call sees
     * 5 and reports failure without a request.
     */
    private void loadChannelInfo() {
        on_request_info = true;

        if (retry_index >= 5) {
            on_request_info = false;
            if (onLoadInfoFinished != null) {
                onLoadInfoFinished.onFailed();
            }
            return;
        }

        retry_index++;

        request.getInfo(new CallbackInfo() {
            @Override
            public void onComplete(ResponseInfo response) {
                on_request_info = false;
                // Only the first item is saved; a null or empty reply counts as a failed attempt.
                if (response != null && response.items.size() > 0) {
                    RealmInfo info = realmController.addInfo(response.items.get(0));
                    if (onLoadInfoFinished != null) {
                        onLoadInfoFinished.onComplete(info);
                    }
                } else {
                    delayLoadChannelInfo();
                }
            }

            @Override
            public void onFailed() {
                on_request_info = false;
                delayLoadChannelInfo();
            }
        });
    }

    private void delayLoadChannelInfo() {
        // The Handler uses the looper of whichever thread runs this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadChannelInfo();
            }
        }, 500);
    }

    /**
     * Only one listener is held; a load that finishes while none is set is stored in Realm but
     * reported to no one.
     */
    public void setOnLoadInfoFinished(OnLoadInfoFinished onLoadInfoFinished) {
        this.onLoadInfoFinished = onLoadInfoFinished;
    }

    /**
     * It is false during the 500 ms wait between attempts, not just after the final outcome.
     */
    public boolean isOnRequestInfo() {
        return on_request_info;
    }
}
