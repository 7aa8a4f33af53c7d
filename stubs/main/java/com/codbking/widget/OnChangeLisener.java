package com.codbking.widget;

import java.util.Date;

/** Stand-in for the date picker library: told the date while the wheels turn. */
public interface OnChangeLisener {
    void onChanged(Date date);
}
