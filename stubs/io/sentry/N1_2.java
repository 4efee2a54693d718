// Stand-in for a Sentry value handed to k_2.g (DispatchTask kind 25); the code reads none of its members.
package io.sentry;

public final class N1_2 {
}
