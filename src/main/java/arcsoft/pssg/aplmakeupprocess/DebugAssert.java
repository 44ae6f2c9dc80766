/*
 * Provides debug helpers that write to the Android log. Assertions, exception traces and messages
 * are written only when APLMakeupConfig's isOutputAssertMsg flag is on. Failures are reported by
 * logging the current stack, and the calling code is never interrupted. debug_SaveRawImg and
 * forceExecGC do not check the flag.
 */
package arcsoft.pssg.aplmakeupprocess;

import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;

import java.io.File;

public class DebugAssert {
    private static String LOG_TAG = "APLMakeupProcess";

    public static void debug_MainThreadCall_Assert() {
        if (APLMakeupConfig.sharedInstance().isOutputAssertMsg() == false) {
            return;
        }

        Thread currentThread = Thread.currentThread();
        boolean isAssert = false;

        Looper mainLooper = Looper.getMainLooper();
        // With no main looper available, the check is skipped and nothing is logged.
        if(mainLooper != null){
            Thread mainThread = mainLooper.getThread();
            if(mainThread != currentThread){
                isAssert = true;
            }
        }

        if(isAssert){
            try {
                // The exception is thrown and caught at once only to capture the current call
                // stack for logging.
                throw new Exception("Call MUST BE in Main Thread!");
            }
            catch (Exception ex){
                StackTraceElement[] traceElements = ex.getStackTrace();
                outputStackTraceLog(traceElements);
            }
        }
    }

    public static void debug_NSParameterAssert(boolean expression) {
        if (expression == false && APLMakeupConfig.sharedInstance().isOutputAssertMsg()) {
            try {
                throw new Exception("Call Parameter has error!");
            }
            catch (Exception ex){
                StackTraceElement[] traceElements = ex.getStackTrace();
                outputStackTraceLog(traceElements);
            }
        }
    }

    public static void debug_outputException(Exception ex) {
        if (ex != null && APLMakeupConfig.sharedInstance().isOutputAssertMsg()) {
            StackTraceElement[] traceElements = ex.getStackTrace();
            outputStackTraceLog(traceElements);
        }
    }

    public static void debug_outputMessage(String promptInfoString) {
        if (promptInfoString != null && APLMakeupConfig.sharedInstance().isOutputAssertMsg()) {
            // Messages are logged at error level under the shared tag, so they appear even with
            // strict log filtering.
            Log.e(LOG_TAG, promptInfoString);
        }
    }

    public static void debug_SaveRawImg(RawImage inDst, String strName) {
        // Writes under the external storage root with strName as the relative file name.
        File sdDir = Environment.getExternalStorageDirectory();

        String strFile = new File(sdDir, strName).getPath();

        inDst.saveFile(strFile);
    }

    private static void outputStackTraceLog(StackTraceElement[] traceElements) {
        // Logs one line per stack frame, starting with the innermost, giving the file name, method
        // and line.
        for(StackTraceElement element : traceElements){
            int lineNumber = element.getLineNumber();
            String methodName = element.getMethodName();
            String classFileName = element.getFileName();
            String promptInfoString = DataStyleParser.ENStrFormat("%s, Method:%s, line:%d", classFileName, methodName, lineNumber);

            Log.e(LOG_TAG, promptInfoString);
        }
    }

    public static void forceExecGC() {
        try {
            System.gc();
            System.runFinalization();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        finally {
            // Runs in the finally block, so the native heap sizes are logged even if the
            // collection calls throw.
            Long AllocatedSize = Debug.getNativeHeapAllocatedSize();
            Long HeapSize = Debug.getNativeHeapSize();
            Long FreeSize = Debug.getNativeHeapFreeSize();

            Log.e("forceExecGC", "AllocatedSize"+AllocatedSize.toString()+ ", HeapSize "+HeapSize.toString()+ ", FreeSize "+FreeSize.toString());
        }
    }
}
