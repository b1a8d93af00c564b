/*
 * Drives a launch under Robolectric. It starts the host side, builds the activity the manifest
 * names as launcher, and waits for its loading to finish. It then prints every visible text and
 * image, and lets the clock run until the splash screen starts its successor, which is built and
 * printed too.
 */
package ba.CrackCat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: the web service stand-in, then the launcher activity
 * of the manifest, which runs out into the home screen; prints what each screen shows.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Host.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        final ImageView ad = (ImageView) splash.findViewById(R.id.imageView1);
        // The splash screen counts as loaded only when its ad image has a drawable and splashact
        // has a free-paper count above zero.
        Host.idleUntil(() -> ad.getDrawable() != null && splashact.currentfreecount > 0);
        print(splash);
        // Advances the main looper's clock by 3.5 s, so that work the splash posted with a delay
        // up to that time runs, including any start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        print(start(shadowOf(splash).getNextStartedActivity()));
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent names its target only by class name, so the class is loaded reflectively.
        // setup runs create, start and resume before the screen is returned.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void print(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        // A depth-first walk over the view tree. Hidden views print nothing, and their children
        // fail isShown too. Newlines become " / " so that each text stays on one output line.
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        else if (view instanceof ImageView && view.isShown())
            System.out.println("  [image " + (((ImageView) view).getDrawable() != null ? "shown" : "empty") + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
