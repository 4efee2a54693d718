// Stand-in for a Sentry callback taking an N1_2 (DispatchTask kind 25).
package io.sentry;

public interface k_2 {
    void g(N1_2 value);
}
