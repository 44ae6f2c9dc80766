/*
 * Device stand-in: a phone hosted by Robolectric. It is not the app; it starts the manifest's
 * launcher activity under the app's Application and performs the user actions it is given, one a
 * line, from the file named by -Dactions=FILE or from -Dsteps="tap main_me; back" (';' between steps):
 *   tap <view id name | visible text>   type <view id name> <text>   back   wait [ms]
 *   smscode <view id name> <phone> (types the sign-in code the server stand-in sent to that phone)
 *   gallery <picture or .mp4 file> (puts it into the gallery)   camera <picture file> (the next IMAGE_CAPTURE's answer,
 *   and what the phone's cameras see)   swipe <view id name> <x1> <y1> <x2> <y2> (a finger drag; fractions of the view)
 *   item <list view id name> <position> (a tap on that item of the list)
 *   hold <view id name> [ms] (a finger held on the view's middle; the screenshot is taken before it lifts)
 * The user grants the permissions the app asks for; the phone's crop app answers a crop to an output URI.
 * While the app's engine has a camera previewing, the phone gives it frames of that picture and, as the GPU
 * renderer, reports the first frame shown in its live view. Its media player plays a video for as long as the
 * MP4 says. Links go to the activity whose intent filter takes them; results go back to the activity that asked.
 * After each step it prints the texts on the screen (and a new toast, and the address a web view loaded) and writes
 * target/device/step-NN.png, in which each GL view shows the picture its renderer would draw.
 * It starts the server stand-in on a free port of this machine and points the app at it.
 * Run: mvn test -Dtest=Phone -Dactions=FILE   (see README)
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.selfextui.GLImageView;
import arcsoft.pssg.engineapi.CameraManager;
import engine.ShadowPictureCamera;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowPictureCamera.class)
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int step;
    private ContentServer server;
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    private final java.util.Map<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> asked = new java.util.HashMap<>();
    private File cameraPicture;
    private byte[] frame;
    private int toasts;
    private View held;
    private long heldSince;
    private View liveView;

    @Test
    public void run() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("actions");
        if (file != null) {
            steps.addAll(Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8));
        }
        String inline = System.getProperty("steps");
        if (inline != null) {
            steps.addAll(Arrays.asList(inline.split(";")));
        }
        server = ContentServer.start(0);
        System.setProperty("smartcam.server", server.baseUrl());
        System.out.println("-- server stand-in at " + server.baseUrl());
        MediaStoreProvider.install();
        // Its media player plays a video for as long as the video's MP4 header says.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(videoMillis(source), 0));
        Application app = RuntimeEnvironment.getApplication();
        // The user allows the media and camera permissions when the app asks.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        for (int id = 0; id < 2; id++) {
            // Its cameras: 0 the back one, 1 the front one.
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch, null);
        show("start");
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            perform(line);
            show(line);
            if (held != null) {
                // A held finger lifts after the screen was seen.
                touch(MotionEvent.ACTION_UP);
                held = null;
                settle(0);
            }
        }
        server.stop();
        System.clearProperty(ShadowPictureCamera.PROPERTY);
    }

    /** Starts the activity an intent names, as the system would, and settles the screen; a request for a result is kept. */
    private void start(Intent intent, ShadowActivity.IntentForResult request) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.isEmpty() || !stopped.add(stack.get(stack.size() - 1)) ? null : stack.get(stack.size() - 1);
        if (below != null) {
            // The activity below goes to the background, as on a phone: it pauses, the new one shows, then it stops.
            below.pause();
        }
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(cls, intent).setup();
        stack.add(shown);
        if (request != null && request.requestCode >= 0) {
            asked.put(shown, request);
        }
        if (below != null) {
            below.stop();
        }
        settle(0);
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void perform(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                View target = find(line.substring(4).trim());
                if (target == null) {
                    System.out.println("!! nothing to tap: " + line);
                } else if (!target.isEnabled()) {
                    System.out.println("!! not enabled: " + line);
                } else {
                    target.performClick();
                }
                settle(0);
                break;
            case "type":
                View field = find(words[1]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(words.length > 2 ? words[2] : "");
                } else {
                    System.out.println("!! no text field: " + words[1]);
                }
                settle(0);
                break;
            case "smscode":
                // The code the server stand-in sent to that phone (it prints it too), typed in.
                View codeField = find(words[1]);
                String code = words.length > 2 ? server.smsCode(words[2]) : null;
                if (codeField instanceof EditText && code != null) {
                    ((EditText) codeField).setText(code);
                } else {
                    System.out.println("!! no code to type: " + line);
                }
                settle(0);
                break;
            case "back":
                Activity activity = top();
                if (activity instanceof ComponentActivity) {
                    ((ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
                } else if (activity != null) {
                    activity.onBackPressed();
                }
                settle(0);
                break;
            case "gallery":
                MediaStoreProvider.addPicture(new File(words[1]));
                settle(0);
                break;
            case "camera":
                cameraPicture = new File(words[1]);
                System.setProperty(ShadowPictureCamera.PROPERTY, words[1]);
                frame = null;
                break;
            case "swipe":
                String[] at = line.split("\\s+");
                View view = find(at[1]);
                if (view == null || at.length < 6) {
                    System.out.println("!! nothing to swipe: " + line);
                } else {
                    swipe(view, Float.parseFloat(at[2]), Float.parseFloat(at[3]), Float.parseFloat(at[4]), Float.parseFloat(at[5]));
                }
                settle(0);
                break;
            case "hold":
                held = find(words[1]);
                if (held == null) {
                    System.out.println("!! nothing to hold: " + line);
                    break;
                }
                heldSince = SystemClock.uptimeMillis();
                touch(MotionEvent.ACTION_DOWN);
                for (long ms = words.length > 2 ? Long.parseLong(words[2]) : 1000; ms > 0; ms -= 100) {
                    settle(Math.min(ms, 100));
                    // A finger resting on the screen still reports (tiny) moves.
                    touch(MotionEvent.ACTION_MOVE);
                }
                break;
            case "item":
                View list = find(words[1]);
                RecyclerView.ViewHolder item = list instanceof RecyclerView && words.length > 2
                        ? ((RecyclerView) list).findViewHolderForAdapterPosition(Integer.parseInt(words[2])) : null;
                if (item == null) {
                    System.out.println("!! no such item: " + line);
                } else {
                    swipe(item.itemView, 0.5f, 0.5f, 0.5f, 0.5f);
                }
                settle(0);
                break;
            case "wait":
                settle(words.length > 1 ? Long.parseLong(words[1]) : 1000);
                break;
            default:
                System.out.println("!! unknown step: " + line);
        }
    }

    /**
     * Runs the main looper for the given time (in steps, letting background threads finish), then
     * starts the activities that were asked for and drops the finished ones.
     */
    private void settle(long millis) throws Exception {
        long done = 0;
        do {
            long slice = Math.min(100, Math.max(millis - done, 0));
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            done += slice;
            cameraAndRenderer();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                ShadowActivity.IntentForResult request = shadowOf(top()).getNextStartedActivityForResult();
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    // The user grants the permissions the app asks for.
                    String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                    shadowOf(top()).receiveResult(next, Activity.RESULT_OK, new Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
                    continue;
                }
                Uri output = next.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if ("com.android.camera.action.CROP".equals(next.getAction()) && output != null) {
                    // The phone's crop app: the picture's middle, of the asked output's shape and size, goes to the output.
                    Bitmap picture;
                    try (java.io.InputStream in = top().getContentResolver().openInputStream(next.getData())) {
                        picture = BitmapFactory.decodeStream(in);
                    }
                    int w = next.getIntExtra("outputX", picture.getWidth()), h = next.getIntExtra("outputY", picture.getHeight());
                    Bitmap cut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    new Canvas(cut).drawBitmap(picture, cover(picture, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
                    try (OutputStream out = top().getContentResolver().openOutputStream(output)) {
                        cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    shadowOf(top()).receiveResult(next, Activity.RESULT_OK, new Intent().setData(output));
                    continue;
                }
                if (cameraPicture != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
                    try (OutputStream out = top().getContentResolver().openOutputStream(output)) {
                        out.write(Files.readAllBytes(cameraPicture.toPath()));
                    }
                    cameraPicture = null;
                    shadowOf(top()).receiveResult(next, Activity.RESULT_OK, new Intent());
                    continue;
                }
                // An implicit intent goes to the activity whose intent filter takes it, if it is the app's.
                android.content.pm.ResolveInfo taker = next.getComponent() != null ? null
                        : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (taker != null && taker.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    next = new Intent(next).setClassName(taker.activityInfo.packageName, taker.activityInfo.name);
                }
                if (next.getComponent() == null) {
                    System.out.println("-- outside the app: " + next + " " + next.getExtras());
                    continue;
                }
                start(next, request);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    if (!activity.isDestroyed()) {
                        (stopped.remove(gone) ? gone : gone.pause().stop()).destroy();
                    }
                    ShadowActivity.IntentForResult request = asked.remove(gone);
                    if (request != null && i > 0) {
                        // The activity that asked for a result gets it.
                        shadowOf(stack.get(i - 1).get()).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    if (i > 0 && i == stack.size() && stopped.remove(stack.get(i - 1))) {
                        stack.get(i - 1).start().resume();
                    }
                }
            }
        } while (done < millis);
    }

    /**
     * The camera the engine has open, while previewing, gets a frame of the picture the cameras see (NV21, its
     * preview size). The GPU renderer has then drawn it in the shown live GL views: as their draw-end does on a
     * device, each view's camera manager tells its listener of the first frame shown (once per opened preview).
     */
    private void cameraAndRenderer() throws Exception {
        Class<?> holder = Class.forName("arcsoft.pssg.engineapi.PriCameraHolder");
        Method current = holder.getDeclaredMethod("getCurrentCamera");
        current.setAccessible(true);
        Object cameras = field(holder, "s_instance").get(null);
        Camera camera = cameras == null ? null : (Camera) current.invoke(cameras);
        String picture = System.getProperty(ShadowPictureCamera.PROPERTY);
        liveView = null;
        if (camera == null || picture == null || !shadowOf(camera).isPreviewing()) {
            return;
        }
        // The view the previewing camera's manager shows its frames in (its preview callback is the manager's camera thread).
        Object cameraThread = field(ShadowCamera.class, "previewCallback").get(shadowOf(camera));
        if (cameraThread instanceof CameraManager.CameraThreadHandler) {
            liveView = (View) field(CameraManager.class, "mGLBaseView").get(field(cameraThread.getClass(), "this$0").get(cameraThread));
        }
        // The settings the app gave the camera, read without the lazy creation getParameters() does on the app's camera thread.
        Camera.Parameters settings = (Camera.Parameters) field(ShadowCamera.class, "parameters").get(shadowOf(camera));
        Camera.Size size = settings == null ? null : settings.getPreviewSize();
        if (size == null) {
            return;
        }
        if (frame == null || frame.length != size.width * size.height * 3 / 2) {
            frame = nv21(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture), size.width, size.height, true));
        }
        shadowOf(camera).invokePreviewCallback(frame.clone());
        for (View root : windows()) {
            for (GLImageView view : glViews(root, new ArrayList<>())) {
                Object drawEnd = field(GLImageView.class, "m_onDrawEndListener").get(view);
                if (drawEnd instanceof CameraManager.PriListenerClass) {
                    Object manager = field(drawEnd.getClass(), "this$0").get(drawEnd);
                    Field shown = field(CameraManager.class, "m_bPreviewDataShowOk");
                    CameraManager.NotificationListener listener = (CameraManager.NotificationListener) field(CameraManager.class, "m_delegate").get(manager);
                    if (!shown.getBoolean(manager) && listener != null) {
                        shown.setBoolean(manager, true);
                        listener.previewDataShowed();
                    }
                }
            }
        }
    }

    /** An MP4's length in ms, from its movie header (mvhd: time scale, duration); the source is a URL, content URI or file. */
    private static int videoMillis(DataSource source) {
        try {
            String name = (String) field(DataSource.class, "dataSource").get(source);
            byte[] bytes;
            try (java.io.InputStream in = name.startsWith("http") ? new java.net.URL(name).openStream()
                    : name.startsWith("content:") ? RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(name))
                    : new java.io.FileInputStream(name.replaceFirst("^file://", ""))) {
                bytes = in.readAllBytes();
            }
            int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("mvhd");
            java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(bytes);
            boolean wide = bytes[at + 4] == 1;
            long scale = header.getInt(at + (wide ? 24 : 16)) & 0xffffffffL;
            long length = wide ? header.getLong(at + 28) : header.getInt(at + 20) & 0xffffffffL;
            return (int) (length * 1000 / scale);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a playable MP4: " + e);
        }
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static byte[] nv21(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = picture.getPixel(x, y), r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int i = w * h + (y / 2) * w + x;
                    out[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[i + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static List<GLImageView> glViews(View view, List<GLImageView> found) {
        if (view instanceof GLImageView && view.isShown()) {
            found.add((GLImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                glViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** A finger drag across the view from (x1, y1) to (x2, y2), given as fractions of its size, sent to its window. */
    private static void swipe(View view, float fx1, float fy1, float fx2, float fy2) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x1 = at[0] + fx1 * view.getWidth(), y1 = at[1] + fy1 * view.getHeight();
        float x2 = at[0] + fx2 * view.getWidth(), y2 = at[1] + fy2 * view.getHeight();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = i / 10f;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, action, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The held finger's touch at the middle of the held view, sent to its window. */
    private void touch(int action) {
        int[] at = new int[2];
        held.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(heldSince, SystemClock.uptimeMillis(), action,
                at[0] + held.getWidth() / 2f, at[1] + held.getHeight() / 2f, 0);
        held.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Scales and centres a picture so that it covers w x h (its middle shows). */
    private static Matrix cover(Bitmap picture, int w, int h) {
        float scale = Math.max((float) w / picture.getWidth(), (float) h / picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - picture.getWidth() * scale) / 2, (h - picture.getHeight() * scale) / 2);
        return matrix;
    }

    /** The top-most window first: a dialog over its activity. The activities below the top one are hidden by it. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<View> below = new ArrayList<>();
        for (int i = 0; i < stack.size() - 1; i++) {
            below.add(stack.get(i).get().getWindow().peekDecorView());
        }
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown() && !below.contains(root)) {
                roots.add(0, root);
            }
        }
        // By window type: the activity's window lies below its dialogs and popups, even when one was added first.
        roots.sort(java.util.Comparator.comparingInt(root -> -((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    private View find(String key) {
        Activity activity = top();
        int id = activity == null ? 0 : activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        for (View root : windows()) {
            View view = id != 0 ? findById(root, id) : null;
            if (view == null) {
                view = findByText(root, key);
            }
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Only what is on the screen counts: not a view scrolled or paged out of sight. */
    private static boolean visible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private View findById(View view, int id) {
        if (!visible(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findById(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View findByText(View view, String text) {
        if (!visible(view)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() || !(found.getParent() instanceof View) ? found : clickableParent(found);
                }
            }
        }
        return null;
    }

    private View clickableParent(View view) {
        View v = view;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v != null && v.isClickable() ? v : view;
    }

    private void show(String what) throws Exception {
        step++;
        Activity activity = top();
        System.out.println("== step " + step + ": " + what + "  [" + (activity == null ? "no activity" : activity.getClass().getSimpleName()) + "]");
        List<View> roots = windows();
        List<String> texts = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), texts);
        }
        for (String text : texts) {
            System.out.println("   " + text);
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
        }
        if (roots.isEmpty()) {
            return;
        }
        View base = roots.get(roots.size() - 1);
        int width = Math.max(base.getWidth(), 1);
        int height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Robolectric has no GPU: each GL view shows, as its foreground while the screen is drawn, the picture it holds.
        List<GLImageView> gl = new ArrayList<>();
        for (View root : roots) {
            glViews(root, gl);
        }
        for (GLImageView view : gl) {
            view.setForeground(glPicture(view));
        }
        canvas.drawColor(Color.WHITE);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (i < roots.size() - 1) {
                canvas.drawColor(0x66000000);
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        for (GLImageView view : gl) {
            view.setForeground(null);
        }
        File dir = new File("target/device");
        dir.mkdirs();
        File png = new File(dir, String.format("step-%02d.png", step));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png.getPath() + ")");
    }

    /**
     * What a GL view's renderer draws: in a live view, while the camera previews, the picture the camera sees,
     * covering it (the view's FITOUT); else the engine stand-in's image for it, placed by the view's image-to-view
     * matrix; over its clear colour.
     */
    private Drawable glPicture(GLImageView view) throws Exception {
        boolean live = view == liveView;
        RawImage image = view.RawImageObj();
        Bitmap picture = live ? BitmapFactory.decodeFile(System.getProperty(ShadowPictureCamera.PROPERTY))
                : image == null ? null : image.resample2JavaBmp(Bitmap.Config.ARGB_8888);
        if (picture == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Matrix fit = live ? cover(picture, view.getWidth(), view.getHeight()) : view.makeImg2ViewMatrix(null);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(field(GLImageView.class, "m_nBackgroundClr").getInt(view));
        canvas.drawBitmap(picture, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
        return new BitmapDrawable(view.getResources(), shown);
    }

    private void collect(View view, List<String> texts) {
        if (view instanceof WebView && view.isShown() && ((WebView) view).getUrl() != null) {
            // Robolectric's web view draws no page and takes no room: the address it loaded is shown instead.
            texts.add("(web page) " + ((WebView) view).getUrl());
        }
        if (!visible(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
