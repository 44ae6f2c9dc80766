/*
 * Stateless zero-argument function, shared through INSTANCE, that stores true under
 * isAudioPermissionAsked in the config_device store and returns Unit.
 */
package app.makeup.timer;

import kotlin.Unit;

import com.jalsario.business.common.MmkvHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class SetAudioPermissionAskedAction extends Lambda
    implements Function0

{

    public static final SetAudioPermissionAskedAction INSTANCE = new SetAudioPermissionAskedAction();

    public Object invoke()
    {
        MmkvHelper.putBoolean("config_device", "isAudioPermissionAsked", true, null);
        return Unit.INSTANCE;
    }

    public SetAudioPermissionAskedAction()
    {
        // Arity 0 matches Function0.
        super(0);
    }
}
