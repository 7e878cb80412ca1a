package androidx.room;

/** Runnable whose kind selects which database callback it runs. */
public final class e_2 implements Runnable {
  public final int a;
  public final QueryInterceptorDatabase b;

	public e_2(QueryInterceptorDatabase database, int kind) {
    this.a = kind;
    this.b = database;
  }

  @Override
  public final void run() {
    // Only kind 0 runs h; any other value, negative or large, falls through to d.
    switch (a) {
      case 0:
        QueryInterceptorDatabase.h(b);
        break;

      default:
        QueryInterceptorDatabase.d(b);
        break;
    }
  }
}
