package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.p0_2;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.j_2;
import androidx.lifecycle.k_2;
import androidx.lifecycle.l;

import app.beauty.FeatureItem;
import app.feature.LiveFeatureType;

import com.jalsario.smartcam.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.functional.p_2;

import m5.z_2;

import v5.c1_2;
import v5.f1_2;
import v5.i0_2;
import v5.m_2;
import v5.o1_2;
import v5.o_2;
import v5.u;
import v5.x0;
import v5.y_2;

import z5.n_2;
import z5.r_2;

public class AppUtils {

    public static m_2 createNullSession(x0 parent, int i) {
        // Both parameters are ignored; each call returns a new o1_2 built with null.
        return new o1_2(null);
    }

    public static String queryOaid(Context context) {
        String oaid = null;
        i6.c_2 client = i6.c_2.e(context);
        if (client != null) {
            String queryId = i6.c_2.g;
            if (queryId == null) {
                Object lock = i6.c_2.a;
                synchronized (lock) {
                    client.c(0, null);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    try {
                        // Waits at most 2000 ms for the query to notify the lock; wait() needs the
                        // monitor held.
                        lock.wait(2000);
                    } catch (InterruptedException ex) {
                        Log.e("VMS_SDK_Client", "queryId: lock error");
                    }
                    // A timeout is only logged; the code goes on with whatever i6.c_2.g then
                    // holds.
                    if (SystemClock.uptimeMillis() - uptimeMillis >= 2000) {
                        Log.d("VMS_SDK_Client", "query timeout");
                    }
                }
                if (i6.c_2.d == null) {
                    Context sdkContext = i6.c_2.b;
                    synchronized (i6.c_2.class) {
                        // Checked again under the class lock so the observer is registered at most
                        // once.
                        if (i6.c_2.d == null) {
                            i6.c_2.d = new i6.d_2(i6.c_2.j, 0, null);
                            Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                            sdkContext.getContentResolver().registerContentObserver(uri, true, i6.c_2.d);
                        }
                    }
                }
                queryId = i6.c_2.g;
            }
            // Called even when queryId is still null.
            i6.c_2.f(0, queryId);
            // Read again after f, so the return value can differ from queryId.
            oaid = i6.c_2.g;
        }
        return oaid;
    }

    /**
     * Returns the coroutine scope stored on the lifecycle, creating and registering a new one if none is set yet.
     */
    public static final k_2 lifecycleScopeOf(j_2 lifecycle) {
        y_2.h(lifecycle, "$this$coroutineScope");
        f1_2 main;
        LifecycleCoroutineScopeImpl newScope;
        // If another thread stores a scope first, the next pass returns that one and this new
        // scope is dropped.
        do {
            LifecycleCoroutineScopeImpl lifecycleCoroutineScopeImpl = (LifecycleCoroutineScopeImpl) lifecycle.a_5.get();
            if (lifecycleCoroutineScopeImpl != null) {
                return lifecycleCoroutineScopeImpl;
            }
            m_2 job = AppUtils.createNullSession(null, 1);
            u mainDispatcher = i0_2.a;
            main = n_2.a;
            f1_2 immediate = main.z();
            d5.f_2 context = d5.f_2.a_2.a_3.d((c1_2) job, immediate);
            newScope = new LifecycleCoroutineScopeImpl(lifecycle, context);
        } while (!lifecycle.a_5.compareAndSet(null, newScope));
        // Only the scope that won the compare-and-set is launched, so l starts once per stored
        // scope.
        RuntimeHelpers.launch(newScope, main.z(), 0, new l(newScope, null), 2, null);
        return newScope;
    }

    /**
     * Runs the block directly and returns its result, or the suspension marker if the scope cannot complete yet.
     */
    public static final Object invokeSuspend(r_2 scope, Object receiver, p_2 block) {
        try {
            Object result;
            try {
                z_2.b(block, 2);
                result = block.f(receiver, scope);
            } catch (Throwable th) {
                // A throwing block becomes a failed result, handed to scope.S like any other
                // result.
                result = new o_2(th, false, 2);
            }
            Object outcome = e5.a_2.COROUTINE_SUSPENDED;
            // A suspending block returns the marker unchanged without touching the scope.
            if (result != outcome) {
                Object state = scope.S(result);
                // When S returns b_2.g0, the suspension marker is returned.
                if (state != androidx.navigation.fragment.b_2.g0) {
                    if (state instanceof o_2) {
                        throw ((o_2) state).a;
                    }
                    outcome = androidx.navigation.fragment.b_2.a(state);
                }
            }
            return outcome;
        } catch (Throwable th) {
            // Rethrown as is, checked exceptions included, without wrapping.
            throw rethrow(th);
        }
    }

    public static boolean unzip(String zipFile, String targetDirectory) {
        try {
            File zip = new File(zipFile);
            ZipFile archive = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = archive.entries();
            y_2.g(entries, "entries(...)");
            // Entries must stay inside the target directory
            String rootPath = new File(targetDirectory + File.separator).getCanonicalPath();
            // The prefix ends with the separator so a sibling such as /out2 does not match root
            // /out.
            String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                File targetFile = new File(targetDirectory + File.separator + zipEntry.getName());
                String targetPath = targetFile.getCanonicalPath();
                // An entry that resolves to the root itself is allowed.
                if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPrefix)) {
                    // Aborts the whole extraction and returns false; entries already written stay
                    // on disk.
                    throw new IOException("Zip entry outside of the target directory: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    targetFile.mkdirs();
                } else {
                    File parent = targetFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    BufferedInputStream inputStream = new BufferedInputStream(archive.getInputStream(zipEntry));
                    try {
                        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
                        try {
                            byte[] buffer = new byte[8192];
                            while (true) {
                                int bytesRead = inputStream.read(buffer, 0, 8192);
                                if (bytesRead <= 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        } catch (Throwable th) {
                            RuntimeHelpers.closeFinally(outputStream, th);
                            throw th;
                        }
                        RuntimeHelpers.closeFinally(outputStream, null);
                    } catch (Throwable th) {
                        RuntimeHelpers.closeFinally(inputStream, th);
                        throw th;
                    }
                    RuntimeHelpers.closeFinally(inputStream, null);
                    targetFile.getAbsolutePath();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static float clampFloat(float value, float min, float max) {
        // A NaN value passes both tests and is returned as NaN.
        return value < min ? min : (value > max ? max : value);
    }

    public static int clampInt(int value, int min, int max) {
        // If min exceeds max: (5, 10, 3) gives 10 but (12, 10, 3) gives 3.
        return value < min ? min : Math.min(value, max);
    }

    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    public static Object requireNonNull(Object obj, Object message) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(String.valueOf(message));
    }

    public static final void requirePositiveParallelism(int parallelism) {
        boolean valid = true;
        // Zero is rejected; only 1 and above pass.
        if (parallelism < 1) {
            valid = false;
        }
        if (!valid) {
            throw new IllegalArgumentException(androidx.appcompat.widget.n_2.a("Expected positive parallelism level, but got ", parallelism).toString());
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The erased cast lets any throwable, checked or not, leave unchanged; this never returns.
        throw (T) th;
    }

    public static final void checkToIndex(int toIndex, int size) {
        // toIndex equal to size is allowed as an exclusive end; negative values are not checked
        // here.
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    public static boolean fileExists(String filePath) {
        // Null or empty paths return false without touching the file system.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    public static boolean isMediaUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static boolean isWithinBounds(int width, int height) {
        // Inclusive limits: 512x384 passes, 513x1 fails; Integer.MIN_VALUE fails but other
        // negatives pass.
        return (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE || width > 512 || height > 384) ? false : true;
    }

    public static final FeatureItem[] defaultBeautyParams() {
        // A fresh array each call, so callers may modify it.
        return new FeatureItem[]{
                new FeatureItem(LiveFeatureType.Slender, 30),
                new FeatureItem(LiveFeatureType.SkinSoft, 20),
                new FeatureItem(LiveFeatureType.SkinWhite, 10),
                new FeatureItem(LiveFeatureType.BlackEyeRemove, 20),
                new FeatureItem(LiveFeatureType.EyeLarge, 20),
                new FeatureItem(LiveFeatureType.EyeWhite, 20),
                new FeatureItem(LiveFeatureType.TeethWhite, 30),
                new FeatureItem(LiveFeatureType.NoseEnhance, 0),
                new FeatureItem(LiveFeatureType.LipSize, 0),
        };
    }

    public static final int floorMod(int x, int y) {
        int i = x % y;
        // Shifts a negative remainder into range: (-7, 3) gives -1 + 3 = 2. With negative y no
        // shift happens: (7, -3) gives 1.
        return i < 0 ? i + y : i;
    }

    public static final long floorModLong(long x, long y) {
        long j = x % y;
        return j < 0 ? j + y : j;
    }


    public static InputConnection applyHintFromParent(InputConnection inputConnection, EditorInfo editorInfo, View view) {
        // Only fills the hint when none is set; editorInfo must be non-null whenever
        // inputConnection is.
        if (inputConnection != null && editorInfo.hintText == null) {
            // Walks up to the nearest p0_2 ancestor, stopping at the first parent that is not a
            // View.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof p0_2) {
                    editorInfo.hintText = ((p0_2) parent).a();
                    return inputConnection;
                }
            }
        }
        return inputConnection;
    }

    public static final Set singletonSet(Object obj) {
        Set singleton = Collections.singleton(obj);
        y_2.g(singleton, "singleton(element)");
        return singleton;
    }

    public static final Set setOf(Object... elements) {
        // With no elements the static b5.p_2.a is returned instead of a new set.
        return elements.length > 0 ? b5.f_2.F(elements) : b5.p_2.a;
    }

    // Styleable attribute arrays
    public static final int[] navActionAttrs = {android.R.attr.id, R.attr.destination,
            R.attr.enterAnim, R.attr.exitAnim, R.attr.launchSingleTop, R.attr.popEnterAnim,
            R.attr.popExitAnim, R.attr.popUpTo, R.attr.popUpToInclusive};
    /**
     * Order sets each attribute's index in the TypedArray obtained with these arrays; reordering
     * shifts every later index.
     */
    public static final int[] navArgumentAttrs = {android.R.attr.name, android.R.attr.defaultValue,
            R.attr.argType, R.attr.nullable};
    public static final int[] deepLinkAttrs = {android.R.attr.autoVerify, R.attr.action,
            R.attr.mimeType, R.attr.uri};
    public static final int[] navGraphAttrs = {R.attr.startDestination};
    public static final int[] fragmentNavAttrs = {android.R.attr.label, android.R.attr.id};

    public static final int[] tabAttrs = {R.attr.ids, R.attr.tabs};
    public static final int[] chosenStatusAttrs = {R.attr.hasChosenStatus};

    public static final int[] settingsItemAttrs = {R.attr.hasLine, R.attr.hasRightArrow,
            R.attr.hasRightSwitch, R.attr.leftIcon, arcsoft.aisg.selfextui.R.attr.title, R.attr.toggleButtonResource};

    public static final int[] featureAttrs = {R.attr.contentType, R.attr.featureName};

    public static final int[] progressBarAttrs = {R.attr.backgroundHeight, R.attr.backgroundLineColor,
            R.attr.contentMargin, R.attr.progressColor, R.attr.progressMax, R.attr.progressStart,
            R.attr.shadowHeight, R.attr.thumbHeight, R.attr.valueShowStyle};
    public static final int[] settingsAttrs = {R.attr.hasBottomLine, R.attr.imageButtonColor, R.attr.leftBackResource,
            R.attr.leftBackVisible, R.attr.leftCloseVisible, R.attr.leftTextContent,
            R.attr.rightImageIcon, R.attr.rightTextViewContent, arcsoft.aisg.selfextui.R.attr.title};
    public static final int[] textAttrs = {android.R.attr.textSize, android.R.attr.textStyle,
            R.attr.ids, R.attr.itemMargin, R.attr.items, R.attr.selectedTextColor,
            R.attr.unSelectedTextColor};
}
