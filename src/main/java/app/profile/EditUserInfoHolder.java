/*
 * Holds final references to two raw lists, items and labels, together with an
 * EditUserInfoFragment. The constructor stores them as given, without copying or checks.
 */
package app.profile;

import com.jalsario.business.account.fragments.EditUserInfoFragment;

import java.util.List;

public final class EditUserInfoHolder {
    public final List items;
    public final List labels;
    public final EditUserInfoFragment fragment;

    public EditUserInfoHolder(List items, List labels, EditUserInfoFragment fragment) {
        this.items = items;
        this.labels = labels;
        this.fragment = fragment;
    }
}
