/*
 * Bundles two checks behind one Predicate. Kind 0 asks EmbeddingAdapter.a whether the tested
 * Activity matches the stored Set. Any other kind asks whether the stored Period includes the
 * tested Date. test() casts the stored object and the argument without checking them, so a kind
 * paired with the wrong type throws ClassCastException.
 */
package androidx.window.embedding;

import android.app.Activity;

import java.util.Set;
import java.util.function.Predicate;

import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.Period;

/** Predicate shared by several call sites; the kind selects the check test() performs. */
public final class b_2 implements Predicate {
  /**
   * Only 0 selects the Activity check; every other value, negative ones included, selects the
   * Period check.
   */
  public final int a;
  public final Object b;

	public b_2(final Object source, final int kind) {
    this.a = kind;
    this.b = source;
  }

  @Override
  public final Predicate and(final Predicate other) {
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
        return EmbeddingAdapter.a((Set) b, (Activity) value);

      default:
        return ((Period) b).includes((Date) value);
    }
  }
}
