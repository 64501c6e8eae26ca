package com.velrovex.equationsolver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Uses the app as a user would, under Robolectric: MainActivity started, one page shown, its views
 * clicked by their ids, then the background work (AsyncTask) and the main looper run to the end.
 */
class AppScreen {
    final PausedExecutorService background = new PausedExecutorService();
    final MainActivity activity;
    final View page;

    AppScreen(String pageName) {
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean system = pageName.equals("system");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(system ? 1 : 0, false);
        idle();
        Class<?> type = system ? FragmentSystem.class : FragmentQuadratic.class;
        View found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                found = fragment.getView();
        page = found;
    }

    /** Clicks the views named by their ids, space-separated, in order. */
    AppScreen press(String ids) {
        for (String id : ids.trim().split("\\s+"))
            if (!id.isEmpty())
                view(id).performClick();
        idle();
        return this;
    }

    /**
     * Types text with the page's keys, one key a character: a sign is its sign key, and a letter
     * or digit is the key of that name, so 'y' is the x² key on the quadratic page.
     */
    AppScreen type(String text) {
        String[] signs = {"Plus", "Minus", "Mult", "Div", "Open", "Close", "Equal", "p"};
        StringBuilder ids = new StringBuilder();
        for (char c : text.toCharArray())
            ids.append(" button").append(Character.isLetterOrDigit(c) ? String.valueOf(c) : signs["+-*/()=.".indexOf(c)]);
        return press(ids.toString());
    }

    void idle() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(String id) {
        return page.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }
}
