// Stand-in for firebase-components' Provider: get gives the provided value.
package app.inject;

public interface ResultCallback {
    Object get();
}
