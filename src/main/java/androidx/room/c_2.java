package androidx.room;

/** Runnable whose kind selects which database callback it runs. */
public final class c_2 implements Runnable {
  public final int a;
  public final QueryInterceptorDatabase b;

	public c_2(QueryInterceptorDatabase database, int kind) {
    this.a = kind;
    this.b = database;
  }

  @Override
  public final void run() {
    // Only kind 0 runs D; any other value, negative or large, falls through to C.
    switch (a) {
      case 0:
        QueryInterceptorDatabase.D(b);
        break;

      default:
        QueryInterceptorDatabase.C(b);
        break;
    }
  }
}
