/*
 * Runs the app under Robolectric as a scripted walkthrough. It builds the launcher activity from
 * the package's launch intent, then replays the semicolon-separated steps from the "steps" system
 * property against whichever dialog or screen is on top. After each step it prints the texts that
 * are visible. follow keeps a stack of activity controllers: it pushes each activity that a screen
 * starts and pops finished ones, handing their result to the activity below, so that screen always
 * holds the top live activity. find, tap and texts walk the view tree recursively, and find and
 * texts skip any view that is not VISIBLE, together with its children.
 */
package fr.zalritia.airkitchen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zalritia.airkitchencore.Kitchen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The start command (README): runs the app from its launcher and prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The top live activity of the open stack. Only follow sets it, and every step reads it to
     * find its root view.
     */
    private Activity screen;
    /**
     * Controllers in start order, launcher first. The launcher is never popped because follow
     * stops at one entry.
     */
    private final Deque<ActivityController<? extends Activity>> open = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // An empty qualifiers property keeps the default device configuration.
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", ""));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        follow(Robolectric.buildActivity(AKLaunchActivity.class, launcher).setup());
        // A step is "back", or "label=value" to type into the field whose text or hint is label,
        // or "long:label" to long-press, or a bare label to tap. Empty pieces, such as one left by
        // a trailing semicolon, are skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isEmpty()) {
                // A showing dialog takes priority over the activity, so steps act on the popup
                // while it is open.
                Dialog popup = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null;
                View root = (popup != null ? popup.getWindow() : screen.getWindow()).getDecorView();
                // The split limit of 2 keeps any later '=' in the typed value, so "Note=a=b" types
                // "a=b".
                String[] typed = step.split("=", 2);
                boolean longPress = step.startsWith("long:");
                // For a long press the label is what follows the five-character "long:" prefix.
                TextView view = find(root, longPress ? step.substring(5) : typed[0]);
                // A label that is not found is reported, but the step still ends with follow, so
                // the screen is printed again.
                System.out.println("> " + step + (view == null && !step.equals("back") ? " (not on screen)" : ""));
                if (step.equals("back") && popup != null) {
                    popup.onBackPressed();
                } else if (step.equals("back")) {
                    screen.onBackPressed();
                } else if (view != null && typed.length == 2) {
                    view.setText(typed[1]);
                } else if (view != null) {
                    tap(view, longPress);
                    // The condition given to Kitchen.idleUntil holds once the tap has queued a new
                    // activity or opened a dialog other than the one tapped in. Delayed
                    // main-looper work then gets one more second of simulated time.
                    Kitchen.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null
                            && ShadowDialog.getLatestDialog().isShowing() && !ShadowDialog.getLatestDialog().getWindow().getDecorView().equals(root));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
                // This also runs after back or typing, so a finished activity is popped and its
                // result delivered before the next step.
                follow(null);
            }
        }
    }

    private void follow(ActivityController<? extends Activity> started) throws Exception {
        if (started != null) {
            open.add(started);
        }
        // Pops each finished activity above the launcher and delivers its result code and intent
        // to the activity below. It then pauses and resumes that activity so it refreshes as it
        // would on return.
        while (open.size() > 1 && open.getLast().get().isFinishing()) {
            Activity closed = open.removeLast().get();
            shadowOf(open.getLast().get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            open.getLast().pause().resume();
        }
        screen = open.getLast().get();
        // getNextStartedActivity consumes the intent, so each started activity is followed once.
        // The recursion goes on through chains of screens that each start another.
        Intent next = shadowOf(screen).getNextStartedActivity();
        print();
        if (next != null) {
            // Builds the activity class named in the intent's component and sets it up with that
            // intent.
            follow(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
        }
    }

    private void print() {
        List<String> texts = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("popup:");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    /**
     * Collects texts depth-first in layout order. An EditText always prints as [hint: text], even
     * when empty, while other TextViews print only when their text is not empty.
     */
    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            texts.add("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void tap(View view, boolean longPress) {
        // Climbs from the matched label to the nearest ancestor that accepts this kind of click,
        // because labels often sit inside a clickable row. If none qualifies, the view whose
        // parent is not a View gets the click.
        while (!(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
            // A plain tap inside an AdapterView other than a Spinner goes through performItemClick
            // with the row's position and id, so the list's item listener fires.
            if (!longPress && view.getParent() instanceof AdapterView && !(view.getParent() instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
                return;
            }
            view = (View) view.getParent();
        }
        if (longPress) {
            view.performLongClick();
        } else {
            view.performClick();
        }
    }

    /**
     * Returns the first visible TextView, depth-first, whose text or hint equals the label.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText()) || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
