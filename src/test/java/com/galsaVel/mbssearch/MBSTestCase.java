package com.galsaVel.mbssearch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaVel.mbssearch.model.DatabaseHelper;
import com.galsaVel.mbssearch.model.ItemHelper;
import com.galsaVel.mbssearch.model.location.MBSLocationListener;
import com.galsaVel.mbssearch.views.index.ItemDetailActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: Robolectric starts MBSApplication from the manifest before each test, and
 * each test ends as the app's process would, so the next one starts it afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MBSTestCase {

    @After
    public void endProcess() throws Exception {
        stopApp();
    }

    private static void stopApp() throws Exception {
        DatabaseHelper.getInstance().close();
        clearStatic(DatabaseHelper.class, "instance");
        clearStatic(MBSLocationListener.class, "instance");
        ItemHelper.setSelectedItem(null);
    }

    /**
     * Starts the app's process again: MBSApplication sets up the database and location anew, for
     * example once permissions that an install grants have been given.
     */
    protected static void restartApp() throws Exception {
        stopApp();
        app().onCreate();
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(app(), activityClass));
    }

    /**
     * Runs the main thread until background work (loaders, AsyncTasks) has posted its results.
     */
    protected static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static ItemDetailActivity detail(long itemIndex) {
        return start(ItemDetailActivity.class,
                new Intent(app(), ItemDetailActivity.class).putExtra("itemIndex", itemIndex));
    }

    /**
     * Position of the row whose texts are the label alone or start with it.
     */
    protected static int rowOf(ListView listView, String label) {
        List<String> rows = rowTexts(listView);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).equals(label) || rows.get(i).startsWith(label + " | ")) {
                return i;
            }
        }
        throw new AssertionError("No row " + label + " in " + rows);
    }

    /**
     * Taps a row as a user would, with the row's own view and id.
     */
    protected static void clickRow(ListView listView, int position) {
        ListAdapter adapter = listView.getAdapter();
        View row = adapter.getView(position, null, listView);
        listView.performItemClick(row, position, adapter.getItemId(position));
        idle();
    }

    /**
     * The text of every TextView of each row, joined with " | ".
     */
    protected static List<String> rowTexts(ListView listView) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = listView.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            rows.add(texts(adapter.getView(position, null, listView)));
        }
        return rows;
    }

    protected static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return String.join(" | ", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
