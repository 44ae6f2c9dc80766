package app.makeup.timer;

import error.n_2;

import com.jalsario.business.common.MmkvHelper;

import app.functional.a_2;

import m5.i_2;

public final class SetAudioPermissionAskedAction extends i_2
    implements a_2
{

    public static final SetAudioPermissionAskedAction INSTANCE = new SetAudioPermissionAskedAction();

    public Object invoke()
    {
        // Stores true under isAudioPermissionAsked in config_device, so repeated calls only
        // rewrite the same value.
        MmkvHelper.put("config_device", "isAudioPermissionAsked", true, null, 8);
        return n_2.a;
    }

    public SetAudioPermissionAskedAction()
    {
        super(0);
    }
}
