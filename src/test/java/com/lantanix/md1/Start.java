/*
 * After setup the content view tree is printed; each named call then runs by reflection, the main
 * looper is drained so posted work finishes, and the return value, every intent still queued and
 * any newly showing popup are printed in turn.
 */
package com.lantanix.md1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The start (see README): launches GameActivity as Android does, in the locale -Dlocale, then calls
// each GameActivity method named in -Dcalls as the native game does and prints what came of it.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The locale property wins, otherwise the JVM's language is used; -Dlocale=ru gives
        // Russian resources.
        RuntimeEnvironment.setQualifiers(System.getProperty("locale", System.getProperty("user.language")));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("Content view:");
        print(activity.findViewById(android.R.id.content), "  ");
        PopupWindow shown = null;
        // An absent or empty property splits to one empty name, which is skipped, so only the
        // layout is printed.
        for (String name : System.getProperty("calls", "").split(",")) {
            if (name.isEmpty())
                continue;
            // Only public no-argument methods can be named; an unknown name throws
            // NoSuchMethodException, and a void method prints as returning null.
            Object returned = GameActivity.class.getMethod(name).invoke(activity);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(name + "() returned " + returned);
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
                System.out.println("  started " + i.getAction() + " " + (i.getData() != null ? i.getData() : i.getExtras()));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Printed only when it differs from the popup seen after the previous call; while none
            // has appeared both are null and the first test stops the check.
            if (popup != shown && popup.isShowing()) {
                System.out.println("  showed a popup:");
                print(popup.getContentView(), "    ");
            }
            shown = popup;
        }
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
