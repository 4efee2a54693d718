// Stand-in for the device's sound decoder: on a device SoundPool loads a file descriptor natively. This shadow
// reads the sound's header, accepts a RIFF/WAVE or Ogg file, and reports the load on the main looper as
// SoundPool does (id 0 for a sound it cannot read).
package examples;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowSoundDevice extends ShadowSoundPool {
    @RealObject
    private SoundPool pool;
    private SoundPool.OnLoadCompleteListener listener;
    private int lastId;

    @Implementation
    @Override
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        super.setOnLoadCompleteListener(listener);
        this.listener = listener;
    }

    @Implementation
    protected int load(AssetFileDescriptor descriptor, int priority) {
        byte[] head = new byte[12];
        try (InputStream in = descriptor.createInputStream()) {
            if (in.read(head) < head.length) return 0;
        } catch (Exception e) {
            return 0;
        }
        String text = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (!(text.startsWith("RIFF") && text.endsWith("WAVE")) && !text.startsWith("OggS")) return 0;
        int id = ++lastId;
        SoundPool.OnLoadCompleteListener target = listener;
        if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.onLoadComplete(pool, id, 0));
        return id;
    }
}
