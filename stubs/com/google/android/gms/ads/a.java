// Stand-in for Google Mobile Ads' AdListener (not served), under its short names: a() opened,
// a(int) failed to load, b() loaded, c() closed, d() left the app, e() clicked, f() impression.
package com.google.android.gms.ads;

public abstract class a {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
