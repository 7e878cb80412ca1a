/*
 * Bundles four checks behind one Predicate. Kind 0 asks EmbeddingAdapter.e whether the tested
 * Intent matches the stored Set, and 1 tests whether the stored Period includes a Date. Kind 2
 * passes a Period only when it does not intersect the stored DateRange. Any other kind compares
 * the stored Calendar's day of week with an Integer. The constructor fixes the kind and operand,
 * and test() casts both without checks, so a wrong pairing throws ClassCastException.
 */
package androidx.window.embedding;

import android.content.Intent;

import java.util.Calendar;
import java.util.Set;
import java.util.function.Predicate;

import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateRange;
import net.fortuna.ical4j.model.Period;

/** Predicate shared by several call sites; the kind selects the check test() performs. */
public final class d_2 implements Predicate {
  public final int a;
  public final Object b;

	public d_2(final Object source, final int kind) {
    this.a = kind;
    this.b = source;
  }

  @Override
  public final Predicate and(final Predicate other) {
    switch (a) {
      case 0:
        return Predicate.super.and(other);

      case 1:
        return Predicate.super.and(other);

      case 2:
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

      case 1:
        return Predicate.super.negate();

      case 2:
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

      case 1:
        return Predicate.super.or(other);

      case 2:
        return Predicate.super.or(other);

      default:
        return Predicate.super.or(other);
    }
  }

  @Override
  public final boolean test(final Object value) {
    switch (a) {
      case 0:
        return EmbeddingAdapter.e((Set) b, (Intent) value);

      case 1:
        return ((Period) b).includes((Date) value);

      case 2:
        // The result is negated, so periods lying wholly outside the stored range pass and any
        // that overlap it are rejected.
        return ! ((DateRange) b).intersects((Period) value);

      default:
        final Calendar calendar = (Calendar) b;
        final Integer day = (Integer) value;

        // A null day throws NullPointerException on unboxing.
        return calendar.get(Calendar.DAY_OF_WEEK) == day.intValue();
    }
  }

}
