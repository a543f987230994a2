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
 * start of the app in the same process), key:back (the Back key as the system delivers it),
 * span:ID (taps the first link in that text), url:ID (prints the URL that web view loaded).
 * sms:ID:LOG (types the last SMS code the backend stand-in logged to LOG), wechat:CODE (WeChat answers the
 * login request with CODE).
 * screen:QUALIFIERS (the device's screen for screens started from then on, e.g. w360dp-h780dp-xhdpi),
 * battery:LEVEL (the battery's level), logs (the app's log to stdout), surface (the front screen's TextureView gets
 * its surface), seek:ID:PROGRESS (drags a seek bar), touch:ID:double / touch:ID:pinch:PX (finger gestures).
 * wifi:SSID:IP (on that Wi-Fi network), qr:TEXT (a QR image of TEXT for the front scan view), type:ID:TEXT.
 * Not part of the test suite (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {CameraDeviceShadow.class, CameraSessionShadow.class, DeviceEncoder.class})
public class LaunchApp {
    /** The certificate the real WeChat app is signed with (the WeChat SDK checks it before talking to WeChat). */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request codes of activities started for a result (by intent, then by activity): only these hand one back. */
    private final java.util.Map<Object, Integer> forResult = new java.util.IdentityHashMap<>();
    /** Requests for a result made to other apps (pickers, the capture prompt), latest last. */
    private final Deque<ShadowActivity.IntentForResult> asks = new ArrayDeque<>();
    private final File out = new File(System.getProperty("launch.out", "target/launch"));
    private int shots;
    private Intent launcher;

    @Test
    public void launch() throws Exception {
        out.mkdirs();
        DeviceEncoder.install(); // the phone's H.264 encoder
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
        if (stack.isEmpty()) {
            System.out.println("no screen left: the app closed");
            return;
        }
        shot("end");
    }

    private void run(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1).trim() : "";
        if (step.startsWith("wait:")) {
            settle(Long.parseLong(arg));
        } else if (step.startsWith("click:")) {
            View v = find(arg);
            if (v == null) throw new IllegalStateException("nothing to click: " + arg);
            if (!v.isEnabled()) System.out.println("not enabled, the tap does nothing: " + arg);
            else v.performClick();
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
            // signed as the real WeChat app is (the certificate the WeChat SDK checks)
            info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(WECHAT_CERT)};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        } else if (step.equals("key:back")) {
            front().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            front().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("span:")) {
            TextView tv = (TextView) find(arg);
            android.text.Spanned text = (android.text.Spanned) tv.getText();
            text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(tv);
        } else if (step.startsWith("url:")) {
            System.out.println("url: " + shadowOf((android.webkit.WebView) find(arg)).getLastLoadedUrl());
        } else if (step.equals("restart")) {
            if (!stack.isEmpty()) stack.peek().pause().stop();
            while (!stack.isEmpty()) {
                Activity gone = stack.peek().get();
                if (!gone.isFinishing()) gone.finish();
                stack.pop().destroy();
                System.out.println("finished: " + gone.getClass().getName());
            }
            bring(new Intent(launcher));
        } else if (step.startsWith("qr:")) {
            // a QR image of the text (zxing's QRCodeWriter) handed to the front scan view, which decodes
            // it as it decodes camera frames; waits (bounded) until its decode thread is done and has posted the result
            com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(arg, com.google.zxing.BarcodeFormat.QR_CODE, 600, 600);
            int[] px = new int[600 * 600];
            for (int i = 0; i < px.length; i++) px[i] = qr.get(i % 600, i / 600) ? 0xff000000 : 0xffffffff;
            scanView(front().getWindow().getDecorView()).parseBitmap(Bitmap.createBitmap(px, 600, 600, Bitmap.Config.ARGB_8888));
            java.lang.reflect.Field decoder = com.ailiwean.core.view.FreeZxingView.class.getDeclaredField("decoder");
            decoder.setAccessible(true);
            ((java.util.concurrent.ExecutorService) decoder.get(null)).submit(() -> { }).get(10, java.util.concurrent.TimeUnit.SECONDS);
        } else if (step.startsWith("wifi:")) {
            // connected to Wi-Fi network SSID with the phone's address IP
            String[] w = arg.split(":");
            android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(w[0]);
            shadowOf(info).setInetAddress(java.net.InetAddress.getByName(w[1]));
            shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
            shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        } else if (step.equals("cameras")) {
            // a back camera "0" and a front camera "1" (sizes, zoom, exposure range, sensor: DeviceCameras)
            DeviceCameras.install();
        } else if (step.startsWith("type:")) {
            ((TextView) find(arg.substring(0, arg.indexOf(':')))).setText(arg.substring(arg.indexOf(':') + 1));
        } else if (step.startsWith("login:")) {
            // logged in as PHONE at the backend stand-in (remotecamera.server): asks it for an SMS code, reads the
            // code where the stand-in's SMS gateway prints it (its log file LOG) and keeps the login it answers (as
            // LoginActivity does: stored account, token sent from then on)
            String phone = arg.substring(0, arg.indexOf(':')), log = arg.substring(arg.indexOf(':') + 1);
            String api = System.getProperty("remotecamera.server") + "/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/";
            long seen = new File(log).length();
            post(api + "send_sms_code.json", "{\"phone\":\"" + phone + "\",\"subType\":\"login_code\"}");
            Matcher code = Pattern.compile("to " + Pattern.quote(phone) + " \\(login_code\\): your code is (\\d+)").matcher("");
            for (int i = 0; i < 50 && !code.reset(new String(Files.readAllBytes(Paths.get(log))).substring((int) seen)).find(); i++) Thread.sleep(100);
            String answer = post(api + "login_by_sms.json", "{\"phone\":\"" + phone + "\",\"smsCode\":\"" + code.group(1) + "\",\"subType\":\"login_code\"}");
            com.zalvozo.remotecamera.util.UserInfoManager.Companion.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), new com.google.gson.Gson().fromJson(
                    new org.json.JSONObject(answer).getJSONObject("data").toString(), com.zalvozo.remotecamera.network.repo.LoginResponse.class));
            com.zalvozo.baselib.network.BaseNetWorkApi.Companion.setToken(new org.json.JSONObject(answer).getJSONObject("data").getString("accessToken"));
            com.zalvozo.baselib.network.BaseNetWorkApi.Companion.setRefreshToken(new org.json.JSONObject(answer).getJSONObject("data").getString("refreshToken"));
        } else if (step.equals("device:mic")) {
            // the mic hears a steady 440 Hz tone; a read waits as long as the mic takes to hear its samples
            org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
                long n;
                @Override public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                    for (int i = 0; i + 1 < size; i += 2, n++) {
                        short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 44100));
                        b[off + i] = (byte) v;
                        b[off + i + 1] = (byte) (v >> 8);
                    }
                    try { Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2)); } catch (InterruptedException e) { return 0; }
                    return size;
                }
            });
        } else if (step.startsWith("service:")) {
            // the system's part for the app's service CLASS: bindService gets its binder, started (or bound) it
            // gets the start command, stopService destroys it (a fresh one serves the next start)
            serviceName = arg.startsWith(".") ? RuntimeEnvironment.getApplication().getPackageName() + arg : arg;
            makeService();
        } else if (step.startsWith("sms:")) {
            // sms:ID:LOG types into the field the last code the backend stand-in sent to its SMS gateway (LOG, its stdout)
            String code = null;
            for (int i = 0; i < 50 && code == null; i++, Thread.sleep(100)) {
                Matcher c = Pattern.compile("your code is (\\d+)").matcher(new String(Files.readAllBytes(Paths.get(arg.substring(arg.indexOf(':') + 1)))));
                while (c.find()) code = c.group(1);
            }
            ((TextView) find(arg.substring(0, arg.indexOf(':')))).setText(code);
        } else if (step.startsWith("wechat:")) {
            // wechat:CODE WeChat (the host app) answers the login request: its SendAuth.Resp with CODE, in the intent
            // form the WeChat SDK reads (the SDK's own checksum), to the app's WXEntryActivity
            com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
            resp.code = arg;
            resp.state = "wechat_remoter";
            resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
            android.os.Bundle extras = new android.os.Bundle();
            resp.toBundle(extras);
            String app = RuntimeEnvironment.getApplication().getPackageName(), content = "weixin://sendresp";
            int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
            RuntimeEnvironment.getApplication().startActivity(new Intent().setClassName(app, app + ".wxapi.WXEntryActivity")
                    .putExtras(extras).putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                    .putExtra("_mmessage_content", content).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                    .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (step.startsWith("screen:")) {
            RuntimeEnvironment.setQualifiers(arg);
        } else if (step.startsWith("battery:")) {
            // the battery's sticky broadcast: LEVEL %
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("level", Integer.parseInt(arg)).putExtra("scale", 100));
        } else if (step.equals("logs")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        } else if (step.equals("surface")) {
            // a TextureView gets its surface only when a hardware-drawn window shows it: hand it one
            android.view.TextureView t = texture(front().getWindow().getDecorView());
            t.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(false), t.getWidth(), t.getHeight());
        } else if (step.startsWith("seek:")) {
            // seek:ID:PROGRESS drags the seek bar's thumb there with a finger
            Fingers.seek(front(), (android.widget.SeekBar) find(arg.split(":")[0]), Integer.parseInt(arg.split(":")[1]));
        } else if (step.startsWith("touch:")) {
            // touch:ID:double taps the view's centre twice; touch:ID:pinch:PX spreads two fingers there by PX (< 0 closes)
            if (arg.endsWith(":double")) Fingers.doubleTap(front(), find(arg.split(":")[0]));
            else Fingers.pinch(front(), find(arg.split(":")[0]), Float.parseFloat(arg.split(":")[2]));
        } else if (step.startsWith("result:")) {
            // the system picker the front activity asked last (startActivityForResult) answers: these files picked
            ShadowActivity.IntentForResult asked = asks.pollLast();
            File[] picked = java.util.Arrays.stream(arg.split(",")).map(p -> new File(p.trim())).toArray(File[]::new);
            shadowOf(front()).receiveResult(asked.intent, Activity.RESULT_OK, DeviceDocuments.picked(picked));
        } else if (step.startsWith("ftp:")) {
            // ftp:PORT:DIR the PC's file helper (FTP server, user ftp/ftp, files under DIR) on 127.0.0.1:PORT; ftp:stop
            if (arg.equals("stop")) ftp.stop();
            else ftp = new PcFileHelper(Integer.parseInt(arg.substring(0, arg.indexOf(':'))), new File(arg.substring(arg.indexOf(':') + 1)));
        } else if (step.startsWith("await:")) {
            // MS milliseconds of real time (work on the app's background threads, e.g. network) while the app runs on
            for (long t = 0; t < Long.parseLong(arg); t += 50) { Thread.sleep(50); settle(0); }
        } else if (step.equals("notes")) {
            // the notifications the app shows now (title, text, progress)
            for (android.app.Notification n : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " | "
                        + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + " | progress " + n.extras.getInt(android.app.Notification.EXTRA_PROGRESS));
            }
        } else if (step.equals("toast")) {
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } else if (step.startsWith("capture:")) {
            // capture:allow / capture:refuse the system's screen-capture prompt the front screen asked last answers
            ShadowActivity.IntentForResult asked = asks.pollLast();
            shadowOf(front()).receiveResult(asked.intent, arg.equals("allow") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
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
            if (service != null) serviceCalls();
            else for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) startService(i);
            Intent next;
            for (ShadowActivity.IntentForResult r; !stack.isEmpty() && (r = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null; ) if (r.requestCode >= 0) { forResult.put(r.intent, r.requestCode); asks.add(r); }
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
                    // only a screen started for a result hands one back, with the code it was asked with
                    Integer request = forResult.remove(gone);
                    if (request != null) shadowOf(back).callOnActivityResult(request, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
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
        if (forResult.containsKey(intent)) forResult.put(c.get(), forResult.remove(intent));
        asks.removeIf(r -> r.intent == intent);
        stack.push(c);
        System.out.println("front: " + cls.getName());
        shadowOf(Looper.getMainLooper()).idle();
        shot(cls.getSimpleName());
    }

    private PcFileHelper ftp;
    private String serviceName;
    private org.robolectric.android.controller.ServiceController<? extends android.app.Service> service;
    private int starts;

    private void makeService() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName(app, serviceName);
        service = Robolectric.buildService(Class.forName(serviceName).asSubclass(android.app.Service.class), new Intent().setComponent(cn)).create();
        android.os.IBinder binder = service.get().onBind(new Intent().setComponent(cn));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, binder);
        for (android.content.IntentFilter f : shadowOf(app.getPackageManager()).getIntentFiltersForService(cn)) {
            for (java.util.Iterator<String> a = f.actionsIterator(); a.hasNext(); ) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(a.next()).setPackage(app.getPackageName()), cn, binder);
            }
        }
    }

    private void serviceCalls() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            android.content.pm.ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
            if (ri != null && serviceName.equals(ri.serviceInfo.name)) service.withIntent(i).startCommand(0, ++starts);
            else startService(i);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            android.content.pm.ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
            if (ri != null && serviceName.equals(ri.serviceInfo.name)) {
                service.destroy();
                System.out.println("service destroyed: " + serviceName);
                makeService();
            }
        }
    }

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> started = new java.util.HashMap<>();

    /** The system's part for any other service of the app started with startService: created once, then each start command. */
    private void startService(Intent i) throws Exception {
        android.content.pm.ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(i, 0);
        if (ri == null || !ri.serviceInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) return;
        String name = ri.serviceInfo.name;
        if (!started.containsKey(name)) started.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), i).create());
        System.out.println("service started: " + name);
        started.get(name).withIntent(i).startCommand(0, ++starts);
    }

    private static String post(String url, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private static android.view.TextureView texture(View v) {
        if (v instanceof android.view.TextureView) return (android.view.TextureView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.view.TextureView t = texture(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private Activity front() {
        return stack.peek().get();
    }

    private View find(String what) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the newest dialog still showing (the one on top may have closed, e.g. a help dialog over a sheet)
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) dialog = d;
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

    private static com.ailiwean.core.view.FreeZxingView scanView(View v) {
        if (v instanceof com.ailiwean.core.view.FreeZxingView) return (com.ailiwean.core.view.FreeZxingView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            com.ailiwean.core.view.FreeZxingView f = scanView(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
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
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) dialog = d;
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
