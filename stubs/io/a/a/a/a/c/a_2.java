// Stand-in for Fabric's concurrency AsyncTask under its ProGuard name: its callers use the
// android.os.AsyncTask API, so it is that class.
package io.a.a.a.a.c;

public abstract class a_2<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
