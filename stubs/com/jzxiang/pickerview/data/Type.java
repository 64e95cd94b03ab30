// Stand-in for jzxiang TimePickerDialog (com.jzxiang.pickerview), not served by Maven: which wheels the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY,
    YEAR_MONTH
}
