package com.codbking.widget;

import java.util.Date;

/** Stand-in for the date picker library: told the picked date when the user confirms. */
public interface OnSureLisener {
    void onSure(Date date);
}
