// Stand-in for the work whose result DispatchTask kind 11 hands to a CallbackHolder.
package app.plugin;

public interface ResultSupplier {
    Object call() throws Exception;
}
