package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.storage.UploadManager;
import com.teltenor.you.uchengdu.config.UserConfig;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.rxbus.RxBus;
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.PriviteDelegateDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Runs the app as its users do: the backend replacement on a loopback port, the app pointed at it,
 * and the way from the launcher through the ad page and the consent screen to the main screen.
 */
public final class AppHarness {
    public final Backend backend;
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static final OkHttpClient http = new OkHttpClient();

    public AppHarness() throws IOException, ReflectiveOperationException {
        // Screens of earlier tests in this JVM that the harness did not start stay subscribed to the
        // event bus; a new bus leaves them behind.
        Field bus = RxBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Bugly's crash handler ends the process on an uncaught exception in any thread, as on a
        // device; here that process is the whole test run, so the JVM's own handler comes back.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Context context = RuntimeEnvironment.getApplication();
        backend = Backend.start(context.getString(R.string.app_sign_salt));
        Api.BEASE_URL = backend.baseUrl() + "api/v2/";
        Api.BASE_WEB_URL = backend.baseUrl();
        System.setProperty("qiniu.upload.url", backend.baseUrl() + "qiniu/upload");
    }

    /** Ends every activity the harness started (so none stays subscribed to the app's event bus), then the backend. */
    public void stop() {
        List<ActivityController<?>> ending = new ArrayList<>(started);
        started.clear();
        try {
            for (int i = ending.size() - 1; i >= 0; i--) {
                ActivityController<?> controller = ending.get(i);
                if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
            }
        } finally {
            backend.stop();
        }
    }

    /** Starts the activity with the intent and runs it up to resumed. */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The user comes back to the activity after another screen covered it: it pauses and resumes. */
    public static void comeBack(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) controller.pause().resume();
        }
    }

    /** Runs the main looper until the condition holds; answers arrive from other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True when none of the app's requests (OkGo's and the Qiniu uploads') is open: each answer has been posted. */
    private static boolean requestsEnded() {
        OkHttpClient okGo = ReflectionHelpers.getStaticField(com.lzy.okgo.request.base.Request.class, "SHARED_CLIENT");
        OkHttpClient qiniu = ReflectionHelpers.getStaticField(UploadManager.class, "CLIENT");
        return okGo.dispatcher().runningCallsCount() == 0 && qiniu.dispatcher().runningCallsCount() == 0;
    }

    /** Runs the main looper until every request of the app has ended and its answer has been handled. */
    public static void settle() {
        waitFor("every answer", () -> requestsEnded() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Runs the main looper one task at a time, each once every open request of the app has ended,
     * until the condition holds: as on a slow network, where an answer is handled only after all
     * that was sent before it has come back.
     */
    public static void stepUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            if (requestsEnded() && !shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
    }

    /** The user allowed location before (the app asks for it at start), so the location client gives a fix. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The activity that the manifest's MAIN/LAUNCHER intent names, started and resumed. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        assertTrue("no launcher activity", !found.isEmpty());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        return start(launcher, main);
    }

    /** Starts the activity that the given one started last, which the manifest must register. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertTrue("started " + next.getComponent(),
                next.getComponent().getClassName().equals(expected.getName()));
        assertEquals("not in the manifest: " + expected.getName(), 1,
                from.getPackageManager().queryIntentActivities(next, 0).size());
        return start(expected, next);
    }

    /** From the launcher through the ad (skipped) and the consent screen (agreed) to the main screen. */
    public MainActivity startToMain() throws ClassNotFoundException {
        Activity ad = launch();
        waitFor("the start ad", () -> ad.findViewById(R.id.rl_top_parent).getVisibility() == View.VISIBLE
                || shadowOf(ad).peekNextStartedActivity() != null);
        if (shadowOf(ad).peekNextStartedActivity() == null) {
            ad.findViewById(R.id.tv_jump).performClick();
        }
        MainActivity main = follow(ad, MainActivity.class);
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PriviteDelegateDialog.class.getName(), consent.getComponent().getClassName());
        PriviteDelegateDialog dialog = start(PriviteDelegateDialog.class, consent);
        dialog.findViewById(R.id.tv_privacy_agree).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(main).receiveResult(consent, Activity.RESULT_CANCELED, null);
        return main;
    }

    /**
     * Signs in through the app's own screens: the My tab, its login button, and the SMS code that
     * the backend issued for the phone (no SMS is sent here).
     */
    public void login(MainActivity main, String phone) {
        main.findViewById(R.id.ll_mine).performClick();
        waitFor("the My tab", () -> main.findViewById(R.id.tv_login) != null);
        main.findViewById(R.id.tv_login).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.tvGetCode).performClick();
        waitFor("the SMS code", () -> backend.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.etAuthCode)).setText(backend.lastCode(phone));
        login.findViewById(R.id.tvlogin).performClick();
        waitFor("signing in", () -> UserConfig.isLoginUser() && login.isFinishing());
    }

    /** The texts that the user sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts shown under view (none while it is missing or not shown), in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view == null || !view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** The text of the TextView with the id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first TextView under view, as laid out, that shows exactly text. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view that listens for clicks on the text shown under root. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Taps the row with the id around the text shown under root. */
    public static void tapRow(View root, String text, int rowId) {
        View row = findText(root, text);
        assertNotNull("no " + text, row);
        while (row.getId() != rowId) row = (View) row.getParent();
        row.performClick();
    }

    /** Like findText, but looks through every row of the lists under view, each scrolled into place. */
    public static View findTextInRows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = rowOrNull(list, i);
                View found = row == null ? null : findTextInRows(row, text);
                if (found != null) return found;
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextInRows(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the nearest clickable view around the text, looked for through list rows, and lets the tap run. */
    public static void clickTextInRows(View root, String text) {
        View view = findTextInRows(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to the position, lays it out and gives that row's view. */
    public static View row(RecyclerView list, int position) {
        View row = rowOrNull(list, position);
        assertNotNull("no row at " + position, row);
        return row;
    }

    public static View rowOrNull(RecyclerView list, int position) {
        if (list.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            list.scrollToPosition(position);
        }
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 480), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps the view and gives the activity that it started, which must be the expected one. */
    public static Intent assertOpens(Activity from, View view, Class<? extends Activity> expected) {
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(view + " opened nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A row of the running backend's tables (it has no call for that; its state is private). */
    public JSONObject serverRow(String table, int id) {
        Object state = ReflectionHelpers.getField(backend, "state");
        return ReflectionHelpers.callInstanceMethod(state, "get",
                ReflectionHelpers.ClassParameter.from(String.class, table), ReflectionHelpers.ClassParameter.from(int.class, id));
    }

    /** The backend's answer to api/v2/PATH, asked as the signed-in user (or as a guest). */
    public JSONObject api(String path) {
        return api(path, UserConfig.getLoginToken(), null);
    }

    /** The backend's answer to api/v2/PATH with the token (none when empty), posting the form when there is one. */
    public JSONObject api(String path, String token, FormBody form) {
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + "api/v2/" + path);
        if (token != null && !token.isEmpty()) request.header("Authorization", token);
        if (form != null) request.post(form);
        try (Response response = http.newCall(request.build()).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            assertNotNull(answer);
            return answer;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The data of the backend's answer, which must be a success (code 0). */
    public JSONObject apiData(String path, String token, FormBody form) {
        JSONObject answer = api(path, token, form);
        assertEquals(answer.toString(), 0, answer.getIntValue("code"));
        return answer.getJSONObject("data");
    }

    /** The WeChat SDK's error when asked to send while WeChat is not installed. */
    public static long weChatMissingReports() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(log -> log.type == Log.ERROR && log.msg.contains("wechat app signature check failed")).count();
    }

    /** Draws the activity's window into target/screenshots/NAME.png (needs GraphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
