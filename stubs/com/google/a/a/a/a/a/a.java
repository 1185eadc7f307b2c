// Stand-in for the desugar runtime's stack-trace helper under its short name: prints the trace.
package com.google.a.a.a.a.a;

public final class a {

    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
