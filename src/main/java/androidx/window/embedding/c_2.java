/*
 * Bundles four checks behind one Predicate, chosen by the kind fixed at construction. Kind 0
 * checks WindowMetrics against a SplitRule's parent-metrics rule, and 1 tests whether two Periods
 * intersect. Kind 2 compares a Calendar's day of week with an Integer. Any other kind tests
 * whether the stored Property is an instance of the given Class. and, negate and or fall back to
 * the interface defaults for every kind, so only test() depends on a.
 */
package androidx.window.embedding;

import android.view.WindowMetrics;

import java.util.Calendar;
import java.util.function.Predicate;

import net.fortuna.ical4j.model.Period;
import net.fortuna.ical4j.model.Property;

/** Predicate shared by several call sites; the kind selects the check test() performs. */
public final class c_2 implements Predicate {
  public final int a;
  public final Object b;

	public c_2(final Object source, final int kind) {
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
        return ((SplitRule) b).checkParentMetrics((WindowMetrics) value);

      case 1:
        return ((Period) b).intersects((Period) value);

      case 2:
        final Calendar calendar = (Calendar) b;
        final Integer day = (Integer) value;

        // day must hold a Calendar day constant such as Calendar.SUNDAY (1); a null Integer throws
        // NullPointerException on unboxing.
        return calendar.get(Calendar.DAY_OF_WEEK) == day.intValue();

      default:
        final Property property = (Property) b;
        final Class<?> klass = (Class<?>) value;

        // The roles are reversed here: the argument is the Class and the stored Property is the
        // instance, so passing Property.class matches any stored property.
        return klass.isInstance(property);
    }
  }
}
