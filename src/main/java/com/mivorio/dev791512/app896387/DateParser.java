/*
 * Normalises feed dates. parse strips a leading weekday and fractional seconds, then tries each
 * pattern with a fresh strict UTC formatter until one reads the whole text. format and
 * getCurrentDate write the stored form.
 */
package com.mivorio.dev791512.app896387;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Feed dates in (RFC 822 from RSS 2.0, ISO 8601 / RFC 3339 from Atom), one text format out.
 * The stored format is UTC "yyyy-MM-dd HH:mm:ss", so string order is time order: the provider
 * sorts pubdate as text and compares last_update as text.
 */
public final class DateParser {

    private static final String STORAGE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Tried in order; a pattern must consume the whole text. A leading weekday ("Wed, ") and
     * fractional seconds are removed before parsing, so these patterns have neither. Patterns
     * without a zone are read as UTC.
     */
    private static final String[] PATTERNS = {
        STORAGE_FORMAT,
        // RFC 822: numeric offset ("+0000") or zone name ("GMT", "EST")
        "d MMM yyyy HH:mm:ss Z",
        "d MMM yyyy HH:mm:ss z",
        "d MMM yyyy HH:mm Z",
        "d MMM yyyy HH:mm z",
        // ISO 8601 / RFC 3339: "Z", "+02:00" or "+0200"
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ssXX",
        "yyyy-MM-dd'T'HH:mmXXX",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd"
    };

    private DateParser() {
    }

    /** A new instance each call, since SimpleDateFormat is not thread safe. */
    private static SimpleDateFormat newFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over into
        // the next year.
        format.setLenient(false);
        return format;
    }

    /** Now, in the stored format. */
    public static String getCurrentDate() {
        // Written in UTC whatever the device's zone, so stored text from any device sorts
        // together.
        return format(new Date());
    }

    /** The date in the stored format. */
    public static String format(Date date) {
        return newFormat(STORAGE_FORMAT).format(date);
    }

    /**
     * Returns null for null or unparseable text. A weekday that does not match the date is
     * ignored, since it is dropped before parsing.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        // A time written T10:00:00.123-05:00 becomes T10:00:00-05:00 after the second replace,
        // which the first XXX pattern reads.
        String s = text.trim()
                .replaceFirst("^[A-Za-z]+,\\s*", "")
                .replaceFirst("(T\\d{2}:\\d{2}:\\d{2})[.,]\\d+", "$1");
        for (String pattern : PATTERNS) {
            ParsePosition position = new ParsePosition(0);
            Date date = newFormat(pattern).parse(s, position);
            // Without the index check a prefix would match: a date with hours and minutes but no
            // seconds or zone fails every time pattern, and yyyy-MM-dd reads only its first 10
            // characters, so it is rejected and parse returns null.
            if (date != null && position.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }

    /** The date relative to now, e.g. "5 minutes ago", to the minute. */
    public static String formatRelative(Date date, Date now) {
        // Both dates are read as epoch milliseconds, and the difference is not split finer than a
        // minute.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
