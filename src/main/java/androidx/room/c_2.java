package androidx.room;

import java.util.Collections;

/** Runnable whose kind selects which database callback it runs. */
public final class c_2 implements Runnable {
  public final int a;
  public final RoomDatabase.QueryCallback b;

	public c_2(RoomDatabase.QueryCallback callback, int kind) {
    this.a = kind;
    this.b = callback;
  }

  @Override
  public final void run() {
    // Room's query callback for the start of a transaction. Only kind 0 reports an exclusive
    // transaction; any other value, negative or large, falls through to a deferred one.
    switch (a) {
      case 0:
        b.onQuery("BEGIN EXCLUSIVE TRANSACTION", Collections.emptyList());
        break;

      default:
        b.onQuery("BEGIN DEFERRED TRANSACTION", Collections.emptyList());
        break;
    }
  }
}
