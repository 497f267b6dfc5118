/*
 * Follows the app's own start-up screen by screen. Each screen is given waitFor's time to start
 * another activity, and the first one that starts nothing is the one reported. That screen's
 * visible texts are gathered depth-first and it is drawn into a bitmap at its laid-out size. A
 * DrawerLayout, if the screen has one, is then opened without animation and its navigation view's
 * texts are printed as well.
 */
package com.jx.xj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=RunApp [-Duser=<loginName> -Dpassword=<password>]`. Runs the server
 * replacement on 127.0.0.1, points the app at it, launches WelcomeActivity through its launcher intent and lets
 * the app's own start-up run; prints the screen that shows with its texts and saves target/runapp.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {
    @Test
    public void run() throws Exception {
        String user = System.getProperty("user"), password = System.getProperty("password");
        // A login is saved only when user is non-empty and a password is given; otherwise the app
        // starts with whatever login it already holds.
        if (user != null && !user.isEmpty() && password != null) saveLogin(user, password);
        System.out.println("Server replacement on http://127.0.0.1:" + server.getPort());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // follow the screens the start-up opens until one stays
        while (true) {
            final Activity current = screen;
            try {
                // waitFor throws AssertionError after its 10-second limit. That timeout means the
                // screen stays, so it ends the loop instead of failing the run.
                waitFor(() -> Shadows.shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError stays) {
                break;
            }
            screen = nextActivity(current);
        }
        // A condition that is already true still runs the main looper once for 50 ms, letting
        // posted work settle before the screen is read.
        waitFor(() -> true);

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Texts:" + texts);

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height; the NATIVE graphics mode
        // set on the class is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/runapp.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        View drawer = screen.findViewById(R.id.drawer_layout);
        if (drawer instanceof DrawerLayout) {
            ((DrawerLayout) drawer).openDrawer(GravityCompat.START, false);
            waitFor(() -> true);
            StringBuilder drawerTexts = new StringBuilder();
            collectTexts(screen.findViewById(R.id.nav_view), drawerTexts);
            System.out.println("Drawer:" + drawerTexts);
        }
    }

    private static void collectTexts(View v, StringBuilder out) {
        // A view that is not shown is skipped together with its whole subtree, so only on-screen
        // texts are collected, each in brackets.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
