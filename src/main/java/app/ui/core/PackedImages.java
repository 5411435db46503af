/*
 * Loads images packed into the jar resource /game.bin, which holds a run of entries, each a
 * length-prefixed UTF-8 name followed by a length-prefixed data block. loadImage asks findResource
 * for the named entry's bytes and decodes them with Image.createImage. A missing entry or an
 * IOException gives null.
 */
package app.ui.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import unnamed.TextUtils;

/**
 * Packed images class.
 *
 */
public class PackedImages {

    /**
     * Loads an image from jar.
     *
     * @param pName the image name
     * @return the created image
     */
    public static Image loadImage(String pName) {
        try {
            final byte[] data = findResource(pName);
            return data == null ? null : Image.createImage(new ByteArrayInputStream(data));
        } catch (IOException pException) {
            pException.printStackTrace();
        }
        return null;
    }

    private static byte[] findResource(String pName) {
        final InputStream is = PackedImages.class.getResourceAsStream("/game.bin");
        try {
            // Linear scan: on a name mismatch the entry's data length is read and the data
            // skipped, so only names are ever decoded.
            while (is.available() > 0) {
                String name = TextUtils.decodeUtf8(readBlock(is));
                if (pName.equals(name)) return readBlock(is);
                final int length = readBigEndianInt(is);
                is.skip(length);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException ioe) {
            }
        }
        return null;
    }

    private static int readBigEndianInt(InputStream is) throws IOException {
        int i = 0;
        // Four bytes are combined most significant first, e.g. 00 00 01 02 gives 258.
        for (int j = 0; j < 4; j++) {
            i <<= 8;
            i |= is.read() & 0xFF;
        }
        return i;
    }

    private static byte[] readBlock(InputStream is) throws IOException {
        int size = readBigEndianInt(is);
        final byte[] buf = new byte[size];
        // Loops because a single read may fill only part of the buffer.
        while (size > 0) {
            final int count = is.read(buf, buf.length - size, size);
            size -= count;
        }
        return buf;
    }
}
