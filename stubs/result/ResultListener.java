// Stand-in for androidx.activity's ActivityResultCallback.
package result;

public interface ResultListener {
    void onResult(Object result);
}
