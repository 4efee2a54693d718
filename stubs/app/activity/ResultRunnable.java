// Stand-in for the runnable that delivers a result to its host.
package app.activity;

public final class ResultRunnable implements Runnable {
    public final ActivityResult result;
    public final ActivityHost host;

    public ResultRunnable(ActivityResult result, ActivityHost host) {
        this.result = result;
        this.host = host;
    }

    @Override
    public void run() {
        host.result = result;
    }
}
