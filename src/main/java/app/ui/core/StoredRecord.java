/*
 * Holds one stored value plus its expiry, permanent flag, category and name, and converts it to
 * and from the byte layout RecordStorage writes. That layout is an 8-byte expiry and a 1-byte
 * flag, then data, category and name, each as a 4-byte length followed by its bytes, the last two
 * in UTF-8. One constructor builds a record for saving; the other parses stored bytes in the order
 * toBytes writes them.
 */
package app.ui.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.TextUtils;

/**
 * Stored record class.
 * 
 */
public final class StoredRecord {

    public byte[] data;

    public long expiry;

    public String category;

    public String name;

    public boolean permanent;

    /**
     * A negative expiry marks the record as permanent; a non-positive one
     * falls back to the default lifetime.
     */
    public StoredRecord(byte[] pData, long pExpiry, String pCategory, String pPath) {
        data = pData;
        category = pCategory;
        name = pPath;
        permanent = pExpiry < 0;
        // E.g. -1 gives a permanent record with the default expiry, 0 a non-permanent one with the
        // default expiry, and 5000 keeps 5000.
        expiry = pExpiry > 0 ? pExpiry : 3153600000L;
    }

    public StoredRecord(byte[] pData) throws IOException {
        DataInputStream is = new DataInputStream(new ByteArrayInputStream(pData));

        expiry = is.readLong();
        permanent = is.readBoolean();
        data = readBytes(is);
        category = TextUtils.decodeUtf8(readBytes(is));
        name = TextUtils.decodeUtf8(readBytes(is));
    }

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        dos.writeLong(expiry);
        dos.writeBoolean(permanent);
        writeBytes(dos, data);
        // Category and name are encoded as UTF-8, as they are decoded when read back.
        writeBytes(dos, TextUtils.encodeUtf8(category));
        writeBytes(dos, TextUtils.encodeUtf8(name));

        return baos.toByteArray();
    }

    private static void writeBytes(DataOutputStream pStream, byte[] pData) throws IOException {
        pStream.writeInt(pData.length);
        pStream.write(pData);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        final int length = in.readInt();
        final byte[] buffer = new byte[length];

        int offset = 0;
        // Reads until length bytes have arrived or the stream ends; after an early end the
        // remaining buffer bytes stay zero.
        while (offset < length) {
            int count = in.read(buffer, offset, length);
            if (count < 0) break;
            offset += count;
        }
        return buffer;
    }
}
