package br.com.lannorio.avivausa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import br.com.lannorio.avivausa.radio.services.MediaPlayerService;
import br.com.lannorio.avivausa.schedule.services.UpdateProgramNamesService;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the part of Android that Robolectric leaves to the test: creates the app's services, hands
 * their binders to bindService, delivers startService and stopService to them, and lets the main
 * looper and the app's threads run.
 */
public final class AppHost {
    private static final Map<String, Service> services = new HashMap<>();

    private AppHost() {
    }

    /**
     * Creates the services the radio page binds, before the app asks for them.
     */
    public static void createServices() {
        services.clear();
        create(MediaPlayerService.class);
        create(UpdateProgramNamesService.class);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        return (T) services.get(type.getName());
    }

    private static Service create(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Service service = Robolectric.buildService(type).create().get();
        services.put(type.getName(), service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), service.onBind(new Intent()));
        return service;
    }

    /**
     * Runs the main looper for the given time in small steps, with the services' commands.
     */
    public static void run(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long waited = 0; waited < millis; waited += 50) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                Service stopped = services.remove(intent.getComponent().getClassName());
                if (stopped != null) {
                    stopped.onDestroy();
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Service service = services.get(intent.getComponent().getClassName());
                if (service == null) {
                    service = create(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class));
                }
                service.onStartCommand(intent, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
