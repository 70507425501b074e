package HHHTHHHHHtt;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The panel screen open now, if any: shows, hides or ends it.
 */
public class PanelController {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void attach(Activity panel) {
        current = new WeakReference<>(panel);
    }

    public static void detach(Activity panel) {
        if (current.get() == panel) {
            current = new WeakReference<>(null);
        }
    }

    public static void showPanel() {
        Activity panel = current.get();
        if (panel != null) {
            panel.getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    public static void hidePanel() {
        Activity panel = current.get();
        if (panel != null) {
            panel.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
    }

    /** Ends the panel and removes its task from the recent tasks. */
    public static void releaseTask() {
        Activity panel = current.get();
        if (panel != null) {
            panel.finishAndRemoveTask();
            detach(panel);
        }
    }
}
