// Stand-in for jzxiang TimePickerDialog (com.jzxiang.pickerview), not served by Maven: told the picked time.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerDialog, long millseconds);
}
