/*
 * Asserts nothing, so it passes unless startup throws; its output is the printed texts, the page
 * titles and the PNG.
 */
package br.com.lannorio.avivausa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lannorio.avivausa.youtube.ThisApplication;
import br.com.lannorio.avivausa.youtube.connection.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, under Robolectric as its host: SplashActivity, then the
 * MainActivity it opens, run for a few seconds. Prints the texts on the screen and writes a PNG of
 * it to target/start/main.png. With -Dyoutube.api=URL the YouTube calls go to that server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Without the property, the YouTube base URL is left as it is.
        String api = System.getProperty("youtube.api");
        if (api != null) {
            Request.BASE_URL = api;
            // The channel info is loaded again so that it comes from the new server.
            ThisApplication.getInstance().retryLoadChannelInfo();
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Two seconds of main-looper time let splash start its next activity, whose intent is then
        // read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        AppHost.createServices();
        // Built from splash's intent, so MainActivity receives whatever splash passed to it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.run(3000);

        View screen = main.getWindow().getDecorView();
        printTexts(screen);
        android.support.v4.view.PagerAdapter pages = ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            System.out.println("TAB: " + pages.getPageTitle(i));
        }
        // Sized from the laid-out decor view; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/main.png");
        // Creates target/start if it is missing; the PNG is overwritten on each run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Prints non-empty texts depth first, skipping any view that is not shown along with
     * everything under it.
     */
    private static void printTexts(View view) {
        // isShown also checks the ancestors, so a hidden parent stops the walk even when this view
        // is VISIBLE.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
