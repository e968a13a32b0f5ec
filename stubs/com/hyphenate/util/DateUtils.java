// Stand-in for the Hyphenate chat SDK (com.hyphenate.util), which no registry serves: message time text.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Today "HH:mm", yesterday "昨天 HH:mm", this year "M月d日 HH:mm", older "yyyy年M月d日 HH:mm". */
    public static String getTimestampString(Date date) {
        Calendar msg = Calendar.getInstance();
        msg.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (msg.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else if (msg.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (msg.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
