/*
 * Device stand-in: a phone hosted by Robolectric. It is not the app; it starts the manifest's
 * launcher activity under the app's Application and performs the user actions it is given, one a
 * line, from the file named by -Dactions=FILE or from -Dsteps="tap main_me; back" (';' between steps):
 *   tap <view id name | visible text>   type <view id name> <text>   back   wait [ms]
 *   smscode <view id name> <phone> (types the sign-in code the server stand-in sent to that phone)
 *   gallery <picture file> (puts it into the gallery)   camera <picture file> (the next IMAGE_CAPTURE's answer)
 * After each step it prints the texts on the screen and writes target/device/step-NN.png.
 * It starts the server stand-in on a free port of this machine and points the app at it.
 * Run: mvn test -Dtest=Phone -Dactions=FILE   (see README)
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int step;
    private ContentServer server;
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    private File cameraPicture;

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
        Application app = RuntimeEnvironment.getApplication();
        // The user allows the media and camera permissions when the app asks.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        show("start");
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            perform(line);
            show(line);
        }
        server.stop();
    }

    /** Starts the activity an intent names, as the system would, and settles the screen. */
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty() && stopped.add(stack.get(stack.size() - 1))) {
            // The activity below goes to the background, as on a phone.
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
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
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (cameraPicture != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
                    Uri output = next.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    try (OutputStream out = top().getContentResolver().openOutputStream(output)) {
                        out.write(Files.readAllBytes(cameraPicture.toPath()));
                    }
                    cameraPicture = null;
                    shadowOf(top()).receiveResult(next, Activity.RESULT_OK, new Intent());
                    continue;
                }
                if (next.getComponent() == null) {
                    System.out.println("-- outside the app: " + next);
                    continue;
                }
                start(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    if (!activity.isDestroyed()) {
                        (stopped.remove(gone) ? gone : gone.pause().stop()).destroy();
                    }
                    if (i > 0 && i == stack.size() && stopped.remove(stack.get(i - 1))) {
                        stack.get(i - 1).start().resume();
                    }
                }
            }
        } while (done < millis);
    }

    /** The top-most window first: a dialog over its activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(0, root);
            }
        }
        return roots;
    }

    private View find(String key) {
        Activity activity = top();
        int id = activity == null ? 0 : activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        for (View root : windows()) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view == null) {
                view = findByText(root, key);
            }
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private View findByText(View view, String text) {
        if (!view.isShown()) {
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
        if (roots.isEmpty()) {
            return;
        }
        View base = roots.get(roots.size() - 1);
        int width = Math.max(base.getWidth(), 1);
        int height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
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
        File dir = new File("target/device");
        dir.mkdirs();
        File png = new File(dir, String.format("step-%02d.png", step));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png.getPath() + ")");
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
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
