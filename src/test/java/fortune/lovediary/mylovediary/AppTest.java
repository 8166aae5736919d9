package fortune.lovediary.mylovediary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import fortune.lovediary.mylovediary.Helpers.AppState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the manifest's DiaryApplication is started fresh for each test, the app's static state
 * from an earlier test is cleared, and AsyncTasks run at once so their results wait only for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startApp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        MainActivity.shouldRefresh = false;
        AppState.currentLabel = null;
    }

    /** Runs what is queued on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts and shows the activity as Android would for this intent. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
