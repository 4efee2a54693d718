/*
 * Scans a Matroska byte stream incrementally for its Chapters element and hands the parsed
 * chapters to onChapters. parse walks element headers from position within buffer, whose first
 * byte sits at bufferOffset in the stream. It steps over the EBML header, enters the Segment,
 * skips the Segment's other children by size, and parses Chapters once the element is fully
 * buffered. Each outcome that ends the scan goes through finish, and parse returns without
 * finishing when it needs more bytes.
 */
package app.media.audio;

import androidx.datastore.preferences.protobuf.NumbersAndEbml;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

public final class MatroskaChapterExtractor {
    /**
     * Stream offset of the buffer's first byte; parse indexes the array at position minus this
     * value.
     */
    public long bufferOffset;
    public long position;
    public volatile int readState;
    public long segmentLength;
    public boolean done;
    public boolean inSegment;
    public final ByteArrayOutputStream buffer;
    public final Function1<Object, Object> onChapters;

    public MatroskaChapterExtractor(Function1<Object, Object> onChapters) {
        this.onChapters = onChapters;
        // done starts true, and parse does nothing until it is false.
        this.done = true;
        this.buffer = new ByteArrayOutputStream();
    }

    public final void parse() {
        while (!this.done) {
            byte[] byteArray = this.buffer.toByteArray();
            int offset = (int) (this.position - this.bufferOffset);
            Triple<Long, Long, Integer> header = NumbersAndEbml.readElementHeader(offset, byteArray);
            EmptyList empty = EmptyList.INSTANCE;
            if (header != null) {
                long elementId = header.getFirst();
                Long value = header.getSecond();
                int headerLength = header.getThird();
                if (elementId == 440786851L && !this.inSegment) {
                    // EBML header: skip it
                    if (value == null) {
                        finish(empty);
                        return;
                    }
                    // Example: at position 0, an EBML header with a 5-byte header and a 31-byte
                    // body moves position to 36.
                    this.position = headerLength + value + this.position;
                    compact();
                } else if (elementId == 408125543L && !this.inSegment) {
                    // Segment: descend into its children
                    this.inSegment = true;
                    // Only the Segment header is stepped over, so the next iteration reads the
                    // Segment's first child.
                    this.position += (long) headerLength;
                    compact();
                } else {
                    // Cluster reached before any chapters
                    if (elementId == 524531317L) {
                        finish(empty);
                        return;
                    }
                    if (elementId == 272869232L) {
                        // Chapters element
                        if (value != null) {
                            long chaptersSize = value;
                            // A Chapters element larger than 1,048,576 bytes is abandoned rather
                            // than buffered.
                            if (chaptersSize > 1048576L) {
                                finish(empty);
                                return;
                            }
                            int start = offset + headerLength;
                            long length = byteArray.length;
                            long end = start + chaptersSize;
                            // Returning keeps done false and position unchanged, so the next parse
                            // call reads this header again.
                            if (length < end) {
                                // Wait for the rest of the element
                                return;
                            }
                            ArrayList chapters = new ArrayList<>();
                            // end is no larger than the array length here, so the cast to int
                            // keeps it within bounds.
                            NumbersAndEbml.forEachChild(byteArray, start, (int) end, new EbmlElementHandler(chapters, byteArray));
                            finish(chapters);
                            return;
                        }
                        finish(empty);
                        return;
                    }
                    // Before the Segment, any element other than the EBML header ends the scan.
                    if (!this.inSegment) {
                        finish(empty);
                        return;
                    }
                    // A child without a size cannot be stepped over, so the scan ends.
                    if (value == null) {
                        finish(empty);
                        return;
                    }
                    this.position = headerLength + value + this.position;
                    compact();
                }
                // Once position passes 33,554,432 bytes, the scan gives up.
                if (this.position > 33554432L) {
                    finish(empty);
                    return;
                }
                continue;
            }
            // A null header with at least 12 unread bytes counts as unreadable and ends the scan;
            // with fewer bytes, parse waits for more data.
            if (byteArray.length - offset >= 12) {
                finish(empty);
                return;
            }
            break;
        }
    }

    public final void finish(List chapters) {
        this.done = true;
        // The buffer is emptied on success as well, and onChapters is skipped when the list is
        // empty.
        this.buffer.reset();
        if (!chapters.isEmpty()) {
            this.onChapters.invoke(chapters);
        }
    }

    /** Drops buffered bytes that lie before the current position. */
    public final void compact() {
        ByteArrayOutputStream buffer = this.buffer;
        byte[] byteArray = buffer.toByteArray();
        // Example: with bufferOffset 100, position 130 and 50 buffered bytes, 30 bytes are
        // dropped, 20 are kept and bufferOffset becomes 130. With position 200, all 50 bytes go,
        // bufferOffset becomes 150, then 200 because the buffer is empty.
        long consumed = this.position - this.bufferOffset;
        long length = byteArray.length;
        int skip = (int) (consumed > length ? length : consumed);
        buffer.reset();
        if (skip < byteArray.length) {
            buffer.write(byteArray, skip, byteArray.length - skip);
        }
        long position = this.position;
        long bufferEnd = this.bufferOffset + byteArray.length;
        this.bufferOffset = position > bufferEnd ? bufferEnd : position;
        if (buffer.size() == 0) {
            this.bufferOffset = this.position;
        }
    }
}
