package com.zenroza.piano.metronome.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times in the unpadded form the date picker writes, e.g. 2023-5-7 9:3:0.
 */
public final class TimeUtils {
    /**
     * Single-letter fields also accept padded digits, so 2023-05-07 09:03:00 parses as well.
     */
    private static final String PATTERN = "yyyy-M-d H:m:s";

    private TimeUtils() {
    }

    public static Long getcurr() {
        return System.currentTimeMillis();
    }

    /**
     * Returns 0 for text that is not a time.
     */
    public static Long dateToStamp(String time) {
        try {
            // A new formatter per call, since SimpleDateFormat must not be shared across threads.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static String format() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }
}
