/*
 * Bundles two unrelated checks behind one java.util.Predicate. Kind 0 forwards a stored
 * EmbeddingAdapter and Set, plus the tested Pair, to EmbeddingAdapter.c. Any other kind tests
 * whether a Date falls on a stored WeekDay, using the calendar that ByDayRule builds for that
 * date. The constructor fixes the kind and both operands, and test() casts them to the types that
 * kind expects, so a wrong pairing throws ClassCastException.
 */
package androidx.window.embedding;

import android.util.Pair;

import java.util.Calendar;
import java.util.Set;
import java.util.function.Predicate;

import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.transform.recurrence.ByDayRule;

/** Predicate shared by several call sites; the kind selects the check test() performs. */
public final class a_2 implements Predicate {
  /**
   * Only 0 selects the adapter check; every other value, negative ones included, selects the
   * weekday check.
   */
  public final int a;
  public final Object b;
  public final Object c;

	public a_2(final Object source, final Object target, final int kind) {
    this.a = kind;
    this.b = source;
    this.c = target;
  }

  @Override
  public final Predicate and(final Predicate other) {
    // Every kind delegates to the interface default, so composing this predicate does not depend
    // on a.
    switch (a) {
      case 0:
        return Predicate.super.and(other);

      default:
        return Predicate.super.and(other);
    }
  }

  @Override
  public final Predicate negate() {
    switch (a) {
      case 0:
        return Predicate.super.negate();

      default:
        return Predicate.super.negate();
    }
  }

  @Override
  public final Predicate or(final Predicate other) {
    switch (a) {
      case 0:
        return Predicate.super.or(other);

      default:
        return Predicate.super.or(other);
    }
  }

  @Override
  public final boolean test(final Object value) {
    switch (a) {
      case 0:
        return EmbeddingAdapter.c((EmbeddingAdapter) b, (Set) c, (Pair) value);

      default:
        final ByDayRule by = (ByDayRule) b;
        final WeekDay day = (WeekDay) c;
        final Date date = (Date) value;
        final Calendar calendar = by.getCalendarInstance(date, true);

        // For example, a Date that falls on a Monday passes only if day maps to Calendar.MONDAY.
        return calendar.get(Calendar.DAY_OF_WEEK) == WeekDay.getCalendarDay(day);
    }
  }
}
