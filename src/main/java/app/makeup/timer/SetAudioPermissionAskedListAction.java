package app.makeup.timer;

import error.n_2;

import java.util.List;

import app.functional.l;

import com.jalsario.business.common.MmkvHelper;

import m5.i_2;

import v5.y_2;

public final class SetAudioPermissionAskedListAction extends i_2
    implements l
{

    public static final SetAudioPermissionAskedListAction INSTANCE = new SetAudioPermissionAskedListAction();

    /**
     * The argument must be a List; any other type fails the cast with ClassCastException.
     */
    public Object invoke(Object obj)
    {
        invoke((List)obj);
        return n_2.a;
    }

    /**
     * The list contents are ignored; only the asked flag is written.
     */
    private void invoke(List list)
    {
        y_2.h(list, "it");
        MmkvHelper.put("config_device", "isAudioPermissionAsked", true, null, 8);
    }

    public SetAudioPermissionAskedListAction()
    {
        super(1);
    }
}
