/*
 * Packs eight unrelated single-argument conversions into one Function type, selected by the kind
 * value fixed in the constructor. apply switches on kind and casts its argument to the type that
 * branch expects, so an argument of the wrong type throws ClassCastException. Any kind other than
 * 0 to 6 falls to the WeekDay branch. andThen and compose delegate to the Function defaults for
 * every kind.
 */
package com.sina.mail.common.utils;

import java.net.URI;
import java.time.format.DateTimeFormatter;
import java.time.zone.ZoneOffsetTransition;
import java.util.function.Function;
import java.util.regex.Pattern;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.property.RDate;

import ical.UriHelper;
import ical.SignatureHelper;

public final class MultiFunction implements Function {
    /**
     * Selects the branch of apply; it is final, so it never changes after construction.
     */
    public final int kind;

    public MultiFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Function andThen(Function function) {
        // Every case makes the same call, so chaining behaves the same whatever kind holds.
        switch (this.kind) {
            case 0:
                return Function.super.andThen(function);
            case 1:
                return Function.super.andThen(function);
            case 2:
                return Function.super.andThen(function);
            case 3:
                return Function.super.andThen(function);
            case 4:
                return Function.super.andThen(function);
            case 5:
                return Function.super.andThen(function);
            case 6:
                return Function.super.andThen(function);
            default:
                return Function.super.andThen(function);
        }
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return DateTimeFormatter.ofPattern((String) obj);
            case 1:
                // Kind 1 wraps the URI text in double quotes. For example, a string abc becomes
                // "abc", and a null from UriHelper.asString becomes two quote marks with nothing
                // between them.
                String uri = UriHelper.asString((URI) obj);
                Pattern pattern = SignatureHelper.PATTERN;
                if (uri != null) {
                    return "\"" + uri + "\"";
                }
                return "\"\"";
            case 2:
                // Kinds 2 and 3 expose date collections: a Stream over a DateList, and the dates
                // held by an RDate.
                return ((DateList) obj).stream();
            case 3:
                return ((RDate) obj).getDates();
            case 4:
                return ((Component) obj).toString();
            case 5:
                return ((Parameter) obj).toString();
            case 6:
                // Kind 6 returns the local date-time of the offset transition, expressed in the
                // offset that applied before it.
                return ((ZoneOffsetTransition) obj).getDateTimeBefore();
            default:
                WeekDay weekDay = (WeekDay) obj;
                // WeekDay.getCalendarDay maps the iCalendar weekday to a java.util.Calendar
                // day-of-week constant.
                return WeekDay.getCalendarDay(weekDay);
        }
    }

    @Override
    public final Function compose(Function function) {
        switch (this.kind) {
            case 0:
                return Function.super.compose(function);
            case 1:
                return Function.super.compose(function);
            case 2:
                return Function.super.compose(function);
            case 3:
                return Function.super.compose(function);
            case 4:
                return Function.super.compose(function);
            case 5:
                return Function.super.compose(function);
            case 6:
                return Function.super.compose(function);
            default:
                return Function.super.compose(function);
        }
    }
}
