// Stand-in for ARCore's AugmentedImageDatabase: deserialize reads the whole database file and
// keeps its size; no images are recognised (tests add AugmentedImage objects to frames).
package com.google.ar.core;

import java.io.IOException;
import java.io.InputStream;

public class AugmentedImageDatabase {
    private final long size;

    private AugmentedImageDatabase(long size) {
        this.size = size;
    }

    /**
     * The session is ignored and the bytes are never parsed; ARCore loads the images from them.
     */
    public static AugmentedImageDatabase deserialize(Session session, InputStream inputStream) throws IOException {
        long size = 0;
        byte[] buffer = new byte[8192];
        for (int n; (n = inputStream.read(buffer)) > 0; ) {
            size += n;
        }
        return new AugmentedImageDatabase(size);
    }

    public long getSize() {
        return size;
    }
}
