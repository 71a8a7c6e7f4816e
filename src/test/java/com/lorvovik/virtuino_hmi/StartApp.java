/*
 * Starts the app under Robolectric as the device launcher would. It parses the manifest with DOM
 * to find the activity filtered for MAIN and LAUNCHER, builds that activity, then advances the
 * main looper two seconds so the start-up work posted later also runs. The test prints the panel
 * names, the edit mode and the visible view tree, and writes a 480 by 800 PNG screenshot. Other
 * tests reach start() through ServerTestSupport.startApp, so they begin from the same state.
 */
package com.lorvovik.virtuino_hmi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the app under Robolectric from
 * the launcher activity of src/main/AndroidManifest.xml, prints what the main screen shows and
 * writes a screenshot to target/start-app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    /** The activity whose intent filter holds action MAIN and category LAUNCHER. */
    static String launcherActivity() throws Exception {
        // The path is relative to the working directory, so this must run from the project root.
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            // The actions and categories of every intent filter of the activity are joined with
            // spaces, so MAIN and LAUNCHER in separate filters also match.
            String xml = "";
            NodeList actions = activity.getElementsByTagName("action");
            for (int j = 0; j < actions.getLength(); j++) xml += ((Element) actions.item(j)).getAttribute("android:name") + " ";
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) xml += ((Element) categories.item(j)).getAttribute("android:name") + " ";
            if (xml.contains("android.intent.action.MAIN") && xml.contains("android.intent.category.LAUNCHER"))
                return activity.getAttribute("android:name");
        }
        // Reached when no activity holds both names.
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    /** Starts the launcher activity and lets its start-up (loading dialog, StartupTask) run. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> start() throws Exception {
        // Class.forName needs a fully qualified name; a short name beginning with "." in the
        // manifest would throw ClassNotFoundException.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcherActivity());
        // The cast through a wildcard turns the builder's typed controller into a controller of
        // Activity.
        ActivityController<Activity> controller = (ActivityController<Activity>) (ActivityController<?>) Robolectric.buildActivity(cls).setup();
        // Advances the paused looper's clock by 2 seconds, so delayed posts from start-up also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    static void describe(View view, String indent, StringBuilder out) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry, such as generated ones, throw here and are printed
                // without an id.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = "";
            }
        }
        String text = "";
        // A TextView shows its text; any other view shows its content description when it has one.
        if (view instanceof TextView) text = " \"" + ((TextView) view).getText() + "\"";
        else if (view.getContentDescription() != null) text = " [" + view.getContentDescription() + "]";
        out.append(indent).append(view.getClass().getSimpleName()).append(id).append(text)
                .append(" ").append(view.getWidth()).append("x").append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + "  ", out);
        }
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 480 by 800, the same numbers as the class's screen
        // qualifier.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing, since FileOutputStream does not create directories.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startApp() throws Exception {
        ActivityController<Activity> controller = start();
        Activity activity = controller.get();
        screenshot(activity, "target/start-app.png");
        StringBuilder out = new StringBuilder();
        out.append("Started ").append(activity.getClass().getName()).append(" (launcher activity of the manifest)\n");
        out.append("Project panels:");
        for (ClassPanel panel : ActivityMain.panels) out.append(" \"").append(panel.name).append('"');
        out.append("\nEdit mode: ").append(ActivityMain.editMode).append("\nMain screen views:\n");
        describe(activity.getWindow().getDecorView(), "  ", out);
        out.append("Screenshot: target/start-app.png\n");
        System.out.println(out);
        // The activity is taken through pause, stop and destroy.
        controller.pause().stop().destroy();
    }
}
