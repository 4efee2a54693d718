/*
 * Serves as one forEachChild callback with three behaviours chosen by mode: 0 (the two-argument
 * constructor) for edition entries, 1 for chapter atoms, and any other value for title strings. In
 * modes 0 and 1 results receives MatroskaChapter values, and in title mode it receives Strings.
 * Mode 1 builds an EbmlChapterHandler for each atom, which in turn uses a title-mode instance of
 * this class. Every call returns Unit.
 */
package app.media.audio;

import androidx.datastore.preferences.protobuf.NumbersAndEbml;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class EbmlElementHandler implements Function3<Object, Object, Object, Object> {
    public final int mode;
    public final ArrayList results;
    public final byte[] bytes;

    public EbmlElementHandler(ArrayList results, byte[] bytes) {
        mode = 0;
        this.results = results;
        this.bytes = bytes;
    }

    @Override
    public final Object invoke(Object id, Object start, Object end) {
        int mode = this.mode;
        ArrayList results = this.results;
        byte[] bytes = this.bytes;
        long elementId = (Long) id;
        int startOffset = (Integer) start;
        int endOffset = (Integer) end;
        switch (mode) {
            case 0:
                // Edition entry: only the first edition that yields chapters is used
                if (elementId == 17849L && results.isEmpty()) {
                    // Hands the edition's span to NumbersAndEbml.collectChapterAtoms, which fills
                    // the same results list.
                    NumbersAndEbml.collectChapterAtoms(bytes, startOffset, endOffset, results);
                }
                return Unit.INSTANCE;
            case 1: {
                // Chapter atom
                if (elementId != 182L) {
                    return Unit.INSTANCE;
                }
                // startTime begins at -1, so an atom without a start-time child is recognised
                // below and dropped.
                reflect.LongRef startTime = new reflect.LongRef();
                startTime.element = -1L;
                reflect.BooleanRef hidden = new reflect.BooleanRef();
                ArrayList titles = new ArrayList<>();
                NumbersAndEbml.forEachChild(bytes, startOffset, endOffset, new EbmlChapterHandler(startTime, bytes, hidden, titles));
                long startNs = startTime.element;
                if (startNs >= 0L && !hidden.element) {
                    // Nanoseconds become milliseconds by integer division, so 90,500,000,000 gives
                    // 90,500. Titles are de-duplicated in first-seen order and joined: [Intro,
                    // Intro, Start] becomes "Intro | Start", and no titles gives an empty string.
                    results.add(new MatroskaChapter(startNs / 1000000L,
                            String.join(" | ", new LinkedHashSet<String>(titles))));
                }
                // Nested chapter atoms
                NumbersAndEbml.collectChapterAtoms(bytes, startOffset, endOffset, results);
                return Unit.INSTANCE;
            }
            default:
                // Chapter title string, which may be padded with trailing NUL characters
                if (elementId == 133L) {
                    String text = new String(bytes, startOffset, endOffset - startOffset, kotlin.text.Charsets.UTF_8);
                    CharSequence withoutPadding = "";
                    // Scans back for the last non-NUL character. If the text is empty or all NUL,
                    // withoutPadding stays empty and nothing is added.
                    for (int i = text.length() - 1; i >= 0; i--) {
                        if (text.charAt(i) != '\0') {
                            withoutPadding = text.subSequence(0, i + 1);
                            break;
                        }
                    }
                    // Whitespace is trimmed after NUL stripping, so a title of only spaces is
                    // skipped too.
                    String title = kotlin.text.StringsKt.trim(withoutPadding.toString()).toString();
                    if (title.length() > 0) {
                        results.add(title);
                    }
                }
                return Unit.INSTANCE;
        }
    }

    public EbmlElementHandler(byte[] bytes, ArrayList results, int mode) {
        this.mode = mode;
        this.bytes = bytes;
        this.results = results;
    }
}
