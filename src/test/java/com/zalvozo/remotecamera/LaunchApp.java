package com.zalvozo.remotecamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone's launcher would: the activity with MAIN/LAUNCHER in the manifest,
 * then lets the main looper run, brings each activity the app starts to the front, prints its
 * class and saves a PNG of what it shows under target/launch/.
 * Run: mvn -o test -Dtest=LaunchApp [-Dlaunch.script="click:tv_agree; wait:1000; back"]
 * Script steps (';'-separated): wait:MS, click:ID_NAME or click:"Text", back, grant (allows the
 * permissions the app last asked for), device:wechat (WeChat installed), shot:NAME, restart (a second
 * start of the app in the same process).
 * Not part of the test suite (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File out = new File(System.getProperty("launch.out", "target/launch"));
    private int shots;
    private Intent launcher;

    @Test
    public void launch() throws Exception {
        out.mkdirs();
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")));
        Matcher m = Pattern.compile("<activity\\s+[^>]*android:name=\"([^\"]+)\"[^>]*>(?:(?!</activity>).)*"
                + "android.intent.category.LAUNCHER", Pattern.DOTALL).matcher(manifest);
        if (!m.find()) throw new IllegalStateException("no launcher activity in the manifest");
        String name = m.group(1).startsWith(".") ? "com.zalvozo.remotecamera" + m.group(1) : m.group(1);
        launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bring(launcher);
        settle(Long.getLong("launch.seconds", 2) * 1000);
        for (String step : System.getProperty("launch.script", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("step: " + step);
            run(step);
            settle(300);
        }
        settle(1000);
        shot("end");
    }

    private void run(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1).trim() : "";
        if (step.startsWith("wait:")) {
            settle(Long.parseLong(arg));
        } else if (step.startsWith("click:")) {
            View v = find(arg);
            if (v == null) throw new IllegalStateException("nothing to click: " + arg);
            v.performClick();
        } else if (step.equals("back")) {
            front().onBackPressed();
        } else if (step.equals("grant")) {
            ShadowActivity.PermissionsRequest req = shadowOf(front()).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
            int[] granted = new int[req.requestedPermissions.length];
            front().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        } else if (step.equals("device:wechat")) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = "com.tencent.mm";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        } else if (step.equals("restart")) {
            if (!stack.isEmpty()) stack.peek().pause().stop();
            while (!stack.isEmpty()) {
                Activity gone = stack.peek().get();
                if (!gone.isFinishing()) gone.finish();
                stack.pop().destroy();
                System.out.println("finished: " + gone.getClass().getName());
            }
            bring(new Intent(launcher));
        } else if (step.startsWith("shot:")) {
            shot(arg);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Runs the main looper for the given time, following the activities the app starts and ends. */
    private void settle(long ms) throws Exception {
        for (long t = 0; t <= ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
                    android.content.pm.ResolveInfo ri = pm.resolveActivity(next, 0);
                    if (ri == null) {
                        System.out.println("started outside the app: " + next);
                        continue;
                    }
                    next.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                }
                if (!next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    System.out.println("started outside the app: " + next);
                    continue;
                }
                bring(next);
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                Activity gone = done.get();
                done.pause().stop().destroy();
                System.out.println("finished: " + gone.getClass().getName());
                if (!stack.isEmpty()) {
                    Activity back = stack.peek().get();
                    Intent request = gone.getIntent();
                    try {
                        shadowOf(back).receiveResult(request, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started with startActivity: no result to hand back
                    }
                    stack.peek().restart().resume();
                    System.out.println("front: " + back.getClass().getName());
                    shot(back.getClass().getSimpleName());
                }
            }
        }
    }

    private void bring(Intent intent) throws Exception {
        if (!stack.isEmpty()) stack.peek().pause().stop();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(c);
        System.out.println("front: " + cls.getName());
        shadowOf(Looper.getMainLooper()).idle();
        shot(cls.getSimpleName());
    }

    private Activity front() {
        return stack.peek().get();
    }

    private View find(String what) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] roots = dialog != null && dialog.isShowing()
                ? new View[] {dialog.getWindow().getDecorView(), front().getWindow().getDecorView()}
                : new View[] {front().getWindow().getDecorView()};
        for (View root : roots) {
            View v = what.startsWith("\"") ? byText(root, what.replace("\"", ""))
                    : root.findViewById(front().getResources().getIdentifier(what, "id", front().getPackageName()));
            if (v != null) return v;
        }
        return null;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void shot(String name) throws Exception {
        save(front().getWindow().getDecorView(), String.format("%02d-%s", ++shots, name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), String.format("%02d-%s-dialog", shots, name));
        }
    }

    private void save(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File f = new File(out, name + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("saved " + f);
    }
}
