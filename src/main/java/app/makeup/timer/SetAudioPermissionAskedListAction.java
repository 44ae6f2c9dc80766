/*
 * One-argument variant of the same flag write: the shared INSTANCE receives a List, ignores its
 * contents, stores true under isAudioPermissionAsked in config_device and returns Unit.
 */
package app.makeup.timer;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import com.jalsario.business.common.MmkvHelper;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
public final class SetAudioPermissionAskedListAction extends Lambda
    implements Function1

{

    public static final SetAudioPermissionAskedListAction INSTANCE = new SetAudioPermissionAskedListAction();

    public Object invoke(Object obj)
    {
        // The cast throws ClassCastException for a non-List, and the private overload rejects null
        // with checkNotNullParameter.
        invoke((List)obj);
        return Unit.INSTANCE;
    }

    private void invoke(List list)
    {
        Intrinsics.checkNotNullParameter(list, "it");
        MmkvHelper.putBoolean("config_device", "isAudioPermissionAsked", true, null);
    }

    public SetAudioPermissionAskedListAction()
    {
        super(1);
    }
}
