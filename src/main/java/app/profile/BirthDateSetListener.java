/*
 * DatePickerDialog callback that formats the chosen date and writes it into the fragment's
 * birthDayText view.
 */
package app.profile;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jalsario.business.account.fragments.EditUserInfoFragment;

/**
 * Writes the picked date into the birthday field as year-MM-dd.
 */
public final class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final EditUserInfoFragment fragment;

    public BirthDateSetListener(EditUserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
     public final void onDateSet(DatePicker view, int year, int month, int day) {
        EditUserInfoFragment userInfoFragment = fragment;
        StringBuilder birthDayStr = new StringBuilder();
        birthDayStr.append(year).append("-");
        // month arrives zero-based, so values below 9 (displayed as 1 to 9) get a leading zero.
        // For example, month 2 gives "03" and month 10 gives "11".
        if (month < 9) {
            birthDayStr.append(0);
        }

        birthDayStr.append(month + 1).append("-");
        // day is one-based; day 5 becomes "05". The year is never padded.
        if (day < 10) {
            birthDayStr.append("0");
        }

        birthDayStr.append(day);
        TextView birthDayText = userInfoFragment.birthDayText;
        birthDayText.setText(birthDayStr.toString());
    }
}
