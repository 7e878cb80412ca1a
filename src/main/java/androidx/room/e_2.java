package androidx.room;

import java.util.Collections;

/** Runnable whose kind selects which database callback it runs. */
public final class e_2 implements Runnable {
  public final int a;
  public final RoomDatabase.QueryCallback b;

	public e_2(RoomDatabase.QueryCallback callback, int kind) {
    this.a = kind;
    this.b = callback;
  }

  @Override
  public final void run() {
    // Room's query callback for the end of a transaction. Only kind 0 reports its end; any other
    // value, negative or large, falls through to its success.
    switch (a) {
      case 0:
        b.onQuery("END TRANSACTION", Collections.emptyList());
        break;

      default:
        b.onQuery("TRANSACTION SUCCESSFUL", Collections.emptyList());
        break;
    }
  }
}
