/*
 * Finds an image's type or orientation by asking an ordered list of header parsers one at a time,
 * reading from a stream, a rewindable file descriptor or a byte buffer. Each public method wraps
 * its source in a reader callback that gives every parser the data from its start, either by
 * resetting a marked stream or by reopening a rewound descriptor. Two shared loops return the
 * first answer that is not UNKNOWN or -1, so earlier parsers win and an exception from any parser
 * stops the search.
 */
package com.bumptech.glide.load;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParserUtils {

    /**
     * A null stream gives UNKNOWN without asking any parser. A stream without mark support is
     * wrapped in a pooled buffered stream so that each parser can be sent back to the same start.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Marks the current position with a 5242880-byte read limit; a parser that reads further
        // than that is not guaranteed a working reset.
        is.mark(5242880);
        // A final copy is needed because the anonymous reader captures it and the parameter may
        // have been reassigned above.
        final InputStream finalIs = is;
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(finalIs);
                } finally {
                    // Reset runs even when the parser throws, so every later parser, and finally
                    // the caller, sees the stream back at the mark.
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * Instead of marking, each parser gets a new buffered stream over the descriptor after
     * rewindAndGet puts it back at the start.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder fileDescriptorSource, final ArrayPool byteArrayPool) throws IOException {
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedMarkStream = null;
                try {
                    bufferedMarkStream = new RecyclableBufferedInputStream(new FileInputStream(fileDescriptorSource.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(bufferedMarkStream);
                } finally {
                    if (bufferedMarkStream != null) {
                        try {
                            bufferedMarkStream.close();
                        } catch (IOException e) {
                        }
                    }
                    // Rewinds once more so the descriptor is left at its start whatever the parser
                    // did.
                    fileDescriptorSource.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null buffer gives UNKNOWN. The same buffer goes to every parser with no rewind between
     * them, so any position change one parser makes is what the next one sees.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(byteBuffer);
            }
        });
    }

    /**
     * Asks parsers in list order and stops at the first result other than UNKNOWN; an empty or
     * all-UNKNOWN list gives UNKNOWN. For parsers A, B, C where A answers UNKNOWN and B gives a
     * known type, B's answer is returned and C never runs.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> parsers, TypeReader callback) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = callback.a(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Uses the same mark-and-reset scheme as the stream overload of getType, but a null stream
     * gives -1, and the pool is also handed to each parser.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(5242880);
        final InputStream finalIs = is;
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(finalIs, byteArrayPool);
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder fileDescriptorSource, final ArrayPool byteArrayPool) throws IOException {
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(fileDescriptorSource.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    fileDescriptorSource.rewindAndGet();
                }
            }
        });
    }

    /**
     * -1 means no orientation. The first parser returning anything else ends the search, so
     * answers of -1, then 6, then 3 give 6, and an empty list gives -1.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader callback) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int orientation = callback.a(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    private interface OrientationReader {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface TypeReader {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
