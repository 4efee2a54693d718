/*
 * Collects the fields of one chapter atom. NumbersAndEbml.forEachChild reports each child as an
 * element id plus start and end offsets into the shared bytes. The handler writes the start time
 * and hidden flag into the caller's ref holders and appends display titles to the caller's list
 * through a title-mode EbmlElementHandler. EbmlElementHandler's chapter-atom mode creates one of
 * these per atom and reads the refs after forEachChild returns.
 */
package app.media.audio;

import androidx.datastore.preferences.protobuf.NumbersAndEbml;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class EbmlChapterHandler implements Function3<Object, Object, Object, Object> {
    public final reflect.LongRef startTime;
    public final byte[] bytes;
    public final reflect.BooleanRef hidden;
    public final ArrayList titles;

    public EbmlChapterHandler(reflect.LongRef startTime, byte[] bytes, reflect.BooleanRef hidden, ArrayList titles) {
        this.startTime = startTime;
        this.bytes = bytes;
        this.hidden = hidden;
        this.titles = titles;
    }

    @Override
    public final Object invoke(Object id, Object start, Object end) {
        long elementId = (Long) id;
        int offset = (Integer) start;
        int endOffset = (Integer) end;
        byte[] bytes = this.bytes;
        long value = 0L;
        if (elementId == 145L) {
            // Chapter start time, big-endian unsigned integer
            for (; offset < endOffset; offset++) {
                // Bytes combine big-endian, so 0x01 0x2C gives 300, and an empty payload stores 0.
                value = bytes[offset] & 0xffL | value << 8;
            }
            startTime.element = value;
        } else if (elementId == 152L) {
            // Hidden flag
            long flag = 0L;
            for (; offset < endOffset; offset++) {
                // Any non-zero byte marks the chapter hidden.
                flag = flag << 8 | bytes[offset] & 0xffL;
            }
            hidden.element = flag != 0L;
        } else if (elementId == 128L) {
            // Chapter display: collect its title strings
            NumbersAndEbml.forEachChild(bytes, offset, endOffset, new EbmlElementHandler(bytes, titles, 2));
        }
        return Unit.INSTANCE;
    }
}
