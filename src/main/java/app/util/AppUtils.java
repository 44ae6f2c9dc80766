/*
 * Static helpers used across the app. queryOaid reads an identifier through IdentifierIdClient,
 * waiting on its shared static lock and cached fields. invokeSuspend and the set builders wrap
 * coroutine and Kotlin collection internals. unzip extracts an archive and refuses entries that
 * resolve outside the target directory. The remaining methods are stateless argument checks,
 * clamps and modulo helpers, default beauty feature values, editor hint lookup and styleable
 * attribute id arrays; none of them share state.
 */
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

import androidx.appcompat.widget.WithHint;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;

import app.beauty.FeatureItem;
import app.feature.LiveFeatureType;

import com.jalsario.smartcam.R;
import com.vivo.identifier.IdentifierIdClient;
import com.vivo.identifier.IdentifierIdObserver;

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

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Job;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.internal.ScopeCoroutine;

public class AppUtils {

    public static CompletableJob createNullSession(Job parent, int i) {
        // Both parameters are ignored; each call returns a new SupervisorJob built with null.
        return kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
    }

    /**
     * Returns the cached IdentifierIdClient.sOAID when it is already set. Otherwise it starts
     * client.queryId(0, null), waits up to 2000 ms on sLock, registers a content observer once,
     * and returns whatever sOAID holds after updateQueryResult. The result is null when
     * getInstance yields null, or when no value arrives in time.
     */
    public static String queryOaid(Context context) {
        String oaid = null;
        IdentifierIdClient client = IdentifierIdClient.getInstance(context);
        if (client != null) {
            String queryId = IdentifierIdClient.sOAID;
            if (queryId == null) {
                Object lock = IdentifierIdClient.sLock;
                // wait(2000) must run while holding sLock, or it throws
                // IllegalMonitorStateException. While waiting it releases the lock, so a thread
                // that stores the result can take the lock and notify.
                synchronized (lock) {
                    client.queryId(0, null);
                    // Elapsed time is measured to tell a timeout from a notify, because wait
                    // returns silently in both cases. For example, a start at 10000 and an end at
                    // 12001 gives 2001, so "query timeout" is logged.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    try {
                        lock.wait(2000);
                    } catch (InterruptedException ex) {
                        Log.e("VMS_SDK_Client", "queryId: lock error");
                    }
                    // A timeout is only logged; the code goes on with whatever IdentifierIdClient.sOAID then
                    // holds.
                    if (SystemClock.uptimeMillis() - uptimeMillis >= 2000) {
                        Log.d("VMS_SDK_Client", "query timeout");
                    }
                }
                // Double-checked registration: the outer test skips the class lock in the common
                // case. The inner test, made under the lock, stops two threads that both saw null
                // from each registering an observer.
                if (IdentifierIdClient.sOAIDObserver == null) {
                    Context sdkContext = IdentifierIdClient.sContext;
                    synchronized (IdentifierIdClient.class) {
                        if (IdentifierIdClient.sOAIDObserver == null) {
                            IdentifierIdClient.sOAIDObserver = new IdentifierIdObserver(IdentifierIdClient.sInstance, 0, null);
                            Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                            // The true argument also delivers change notifications for URIs below
                            // this one.
                            sdkContext.getContentResolver().registerContentObserver(uri, true, IdentifierIdClient.sOAIDObserver);
                        }
                    }
                }
                queryId = IdentifierIdClient.sOAID;
            }
            IdentifierIdClient.updateQueryResult(0, queryId);
            // Read again after updateQueryResult, so the return value can differ from queryId.
            oaid = IdentifierIdClient.sOAID;
        }
        return oaid;
    }

    /**
     * Returns the coroutine scope stored on the lifecycle, creating and registering a new one if none is set yet.
     */
    public static final LifecycleCoroutineScope lifecycleScopeOf(Lifecycle lifecycle) {
        Intrinsics.checkNotNullParameter(lifecycle, "$this$coroutineScope");
        return androidx.lifecycle.LifecycleKt.getCoroutineScope(lifecycle);
    }

    /**
     * Runs the block directly and returns its result, or the suspension marker if the scope cannot complete yet.
     */
    public static final Object invokeSuspend(ScopeCoroutine scope, Object receiver, Function2 block) {
        try {
            Object result;
            try {
                // If block is not a two-argument function this check throws, and the inner catch
                // turns that into a failed result like any other exception.
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                result = block.invoke(receiver, scope);
            } catch (Throwable th) {
                // A throwing block becomes a failed result, handed to scope.makeCompletingOnce like any other
                // result.
                result = new CompletedExceptionally(th, false);
            }
            Object outcome = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            // When the block itself suspended, the marker is returned as is and the scope is left
            // untouched.
            if (result != outcome) {
                Object state = scope.makeCompletingOnce$kotlinx_coroutines_core(result);
                // When makeCompletingOnce returns COMPLETING_WAITING_CHILDREN, the suspension marker is returned.
                if (state != kotlinx.coroutines.JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                    // A failed final state is thrown as its original cause. The outer catch passes
                    // it through rethrow unchanged.
                    if (state instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) state).cause;
                    }
                    outcome = kotlinx.coroutines.JobSupportKt.unboxState(state);
                }
            }
            return outcome;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns true only if every entry was written. Any exception, including an entry that escapes
     * the root, returns false and leaves files extracted so far on disk. The archive is closed in
     * the finally block on every path.
     */
    public static boolean unzip(String zipFile, String targetDirectory) {
        ZipFile archive = null;
        try {
            File zip = new File(zipFile);
            archive = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = archive.entries();
            Intrinsics.checkNotNullExpressionValue(entries, "entries(...)");
            // Entries must stay inside the target directory
            String rootPath = new File(targetDirectory + File.separator).getCanonicalPath();
            String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                File targetFile = new File(targetDirectory + File.separator + zipEntry.getName());
                String targetPath = targetFile.getCanonicalPath();
                // The equality test admits an entry that resolves to the root itself, such as a
                // "./" directory entry.
                if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPrefix)) {
                    throw new IOException("Zip entry outside of the target directory: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    targetFile.mkdirs();
                } else {
                    File parent = targetFile.getParentFile();
                    // Parents are created here because an archive may list a file without a
                    // separate entry for its directory.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    BufferedInputStream inputStream = new BufferedInputStream(archive.getInputStream(zipEntry));
                    try {
                        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
                        try {
                            byte[] buffer = new byte[8192];
                            while (true) {
                                // read returns -1 at end of stream, so the check ends the copy.
                                // The 8192-byte buffer bounds memory for each entry whatever the
                                // entry's size.
                                int bytesRead = inputStream.read(buffer, 0, 8192);
                                if (bytesRead <= 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        } catch (Throwable th) {
                            // closeFinally closes the stream and attaches any close failure to th
                            // as a suppressed exception, so the original error is the one that
                            // propagates.
                            kotlin.io.CloseableKt.closeFinally(outputStream, th);
                            throw th;
                        }
                        kotlin.io.CloseableKt.closeFinally(outputStream, null);
                    } catch (Throwable th) {
                        kotlin.io.CloseableKt.closeFinally(inputStream, th);
                        throw th;
                    }
                    kotlin.io.CloseableKt.closeFinally(inputStream, null);
                    targetFile.getAbsolutePath();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * min is tested first, so when min > max the bounds are not swapped: clampFloat(5, 10, 0)
     * returns 10. A NaN value fails both comparisons and is returned as NaN.
     */
    public static float clampFloat(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * As with clampFloat, min wins when the bounds are inverted: clampInt(5, 10, 0) returns 10.
     */
    public static int clampInt(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    /**
     * The message goes through String.valueOf, so a null message yields the text "null".
     */
    public static Object requireNonNull(Object obj, Object message) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(String.valueOf(message));
    }

    public static final void requirePositiveParallelism(int parallelism) {
        boolean valid = true;
        if (parallelism < 1) {
            valid = false;
        }
        if (!valid) {
            throw new IllegalArgumentException(("Expected positive parallelism level, but got " + parallelism).toString());
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at runtime, so th is thrown unchanged. The method never returns;
        // its RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) th;
    }

    /**
     * toIndex is exclusive, so it may equal size: toIndex 5 with size 5 passes, and 6 throws.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * A null or empty path returns false without touching the filesystem.
     */
    public static boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Scheme and authority must match exactly, and a null uri gives false.
     */
    public static boolean isMediaUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static boolean isWithinBounds(int width, int height) {
        // Both limits are inclusive: 512 by 384 passes and 513 by 1 fails. Integer.MIN_VALUE in
        // either dimension fails, while other negative values pass.
        return (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE || width > 512 || height > 384) ? false : true;
    }

    /**
     * Each call builds a new array of nine new items, so a caller can change them without
     * affecting later calls.
     */
    public static final FeatureItem[] defaultBeautyParams() {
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

    /**
     * Java's % keeps the dividend's sign, and adding y moves a negative remainder up. For example,
     * floorMod(-7, 3) takes -1 and adds 3 to give 2. With a positive y the result lies in 0..y-1,
     * and y of 0 throws ArithmeticException.
     */
    public static final int floorMod(int x, int y) {
        int i = x % y;
        return i < 0 ? i + y : i;
    }

    /**
     * Same steps as floorMod for longs: floorModLong(-7, 3) returns 2, and a y of 0 throws
     * ArithmeticException.
     */
    public static final long floorModLong(long x, long y) {
        long j = x % y;
        return j < 0 ? j + y : j;
    }


    public static InputConnection applyHintFromParent(InputConnection inputConnection, EditorInfo editorInfo, View view) {
        // editorInfo is dereferenced only when inputConnection is non-null, and an existing hint
        // is never overwritten. The walk stops at the first parent that is not a View. The first
        // WithHint ancestor supplies the hint, and the connection is returned unchanged in every
        // case.
        if (inputConnection != null && editorInfo.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof WithHint) {
                    editorInfo.hintText = ((WithHint) parent).getHint();
                    return inputConnection;
                }
            }
        }
        return inputConnection;
    }

    public static final Set singletonSet(Object obj) {
        // Collections.singleton is immutable, so adding or removing throws
        // UnsupportedOperationException.
        Set singleton = Collections.singleton(obj);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(element)");
        return singleton;
    }

    public static final Set setOf(Object... elements) {
        // With no elements the static kotlin.collections.EmptySet.INSTANCE is returned instead of a new set.
        return elements.length > 0 ? kotlin.collections.ArraysKt.toSet(elements) : kotlin.collections.EmptySet.INSTANCE;
    }

    // Styleable attribute arrays
    public static final int[] navActionAttrs = {android.R.attr.id, R.attr.destination,
            R.attr.enterAnim, R.attr.exitAnim, R.attr.launchSingleTop, R.attr.popEnterAnim,
            R.attr.popExitAnim, R.attr.popUpTo, R.attr.popUpToInclusive};
    /**
     * If these arrays are passed to obtainStyledAttributes, each id's position here is the index
     * used to read its value from the returned TypedArray. Reordering an array therefore changes
     * what each index returns.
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
            R.attr.hasRightSwitch, R.attr.leftIcon, R.attr.title, R.attr.toggleButtonResource};

    public static final int[] featureAttrs = {R.attr.contentType, R.attr.featureName};

    public static final int[] progressBarAttrs = {R.attr.backgroundHeight, R.attr.backgroundLineColor,
            R.attr.contentMargin, R.attr.progressColor, R.attr.progressMax, R.attr.progressStart,
            R.attr.shadowHeight, R.attr.thumbHeight, R.attr.valueShowStyle};
    public static final int[] settingsAttrs = {R.attr.hasBottomLine, R.attr.imageButtonColor, R.attr.leftBackResource,
            R.attr.leftBackVisible, R.attr.leftCloseVisible, R.attr.leftTextContent,
            R.attr.rightImageIcon, R.attr.rightTextViewContent, R.attr.title};
    public static final int[] textAttrs = {android.R.attr.textSize, android.R.attr.textStyle,
            R.attr.ids, R.attr.itemMargin, R.attr.items, R.attr.selectedTextColor,
            R.attr.unSelectedTextColor};
}
