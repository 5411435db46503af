/*
 * Loads the UI theme, meaning a markup string and a style sheet, and can refresh it from the
 * network. load prefers ten cached "sys" records written by an earlier download and otherwise
 * falls back to the bundled /theme.bin. Either way it keeps the markup and passes the CSS to
 * Core.loadStyles. run downloads a theme over HTTP, splits it into blocks and saves each one in
 * RecordStorage so the next load finds them. Every block is a 4-byte big-endian length followed by
 * that many bytes.
 */
package app.ui.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.TextUtils;

/**
 * Theme loader class.
 *
 */
public final class ThemeLoader implements Runnable {

    /**
     * Markup read by load, passed through Core.wrapMarkup unless it already starts with '<' and
     * ends with '>'.
     */
    private String themeMarkup;

    public static ThemeLoader INSTANCE = new ThemeLoader();

    /**
     * Running total of bytes read by run; it is never reset, so it adds up across downloads.
     */
    private int downloadedBytes;

    private ThemeLoader() {
    }

    public final void load(boolean retrieveGlobal) throws IOException {
        StoredRecord record = RecordStorage.openRecord("sys", "__themeCss");
        StoredRecord r1 = RecordStorage.openRecord("sys", "__themeWaitPicture");
        StoredRecord r2 = RecordStorage.openRecord("sys", "__themeWaitCancel");
        StoredRecord r3 = RecordStorage.openRecord("sys", "__homeTicFile");
        StoredRecord r4 = RecordStorage.openRecord("sys", "__bgrColor");
        StoredRecord r5 = RecordStorage.openRecord("sys", "__textColor");
        StoredRecord r6 = RecordStorage.openRecord("sys", "__focusedColor");
        StoredRecord r7 = RecordStorage.openRecord("sys", "__unfocusedColor");
        StoredRecord r8 = RecordStorage.openRecord("sys", "__notifyDialog");
        StoredRecord r9 = RecordStorage.openRecord("sys", "__waitDialog");

        final InputStream themeStream;
        // The cache is used only when all ten records exist and none has expired; a single missing
        // record sends load to the bundled file.
        if (record != null && r1 != null && r2 != null && r3 != null && r4 != null && r5 != null
                && r6 != null && r7 != null && r8 != null && r9 != null) {
            final ByteArrayInputStream css = new ByteArrayInputStream(record.data);
            // The other records are decoded, but the results are not kept.
            TextUtils.decodeUtf8(r1.data);
            themeMarkup = TextUtils.decodeUtf8(r2.data);
            // E.g. "Cancel" goes through Core.wrapMarkup, while "<b>Cancel</b>" is kept as it is.
            if (!themeMarkup.startsWith("<") || !themeMarkup.endsWith(">")) {
                themeMarkup = Core.wrapMarkup(themeMarkup);
            }
            TextUtils.decodeUtf8(r3.data);
            TextUtils.decodeUtf8(r4.data);
            TextUtils.decodeUtf8(r5.data);
            TextUtils.decodeUtf8(r6.data);
            TextUtils.decodeUtf8(r7.data);
            TextUtils.decodeUtf8(r8.data);
            TextUtils.decodeUtf8(r9.data);
            Core.loadStyles(css, false);
        } else {
            themeStream = getClass().getResourceAsStream("/theme.bin");
            try {

                // header entries; only the second one is kept
                readString(themeStream);

                // The second header string is the markup; nine more strings are skipped, and the
                // block after them is the style sheet.
                themeMarkup = readString(themeStream);
                if (!themeMarkup.startsWith("<") || !themeMarkup.endsWith(">")) {
                    themeMarkup = Core.wrapMarkup(themeMarkup);
                }
                readString(themeStream);
                readString(themeStream);
                readString(themeStream);
                readString(themeStream);
                readString(themeStream);
                readString(themeStream);
                readString(themeStream);
                readString(themeStream);
                readString(themeStream);

                Core.loadStyles(new ByteArrayInputStream(readBlock(themeStream)), false);
            } finally {
                themeStream.close();
            }
        }
    }

    /**
     * Treats /theme.bin as name/data pairs from its start and returns the first entry whose name
     * matches. It returns null if no entry matches or reading fails. Each pair's data is read in
     * full even on a mismatch.
     */
    public final byte[] findThemeEntry(String pName) {

        final InputStream is = getClass().getResourceAsStream("/theme.bin");
        try {
            while (is.available() > 0) {
                String name = readString(is);
                byte[] data = readBlock(is);
                
                if (pName.equals(name)) return data;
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

    private String readString(InputStream pIn) throws IOException {
        return TextUtils.decodeUtf8(readBlock(pIn));
    }

    private static byte[] readBlock(InputStream pIn) throws IOException {
        int size = 0;

        for (int i = 0; i < 4; i++) {
            size <<= 8;
            size |= pIn.read() & 0xFF;
        }

        // At stream end read() gives -1, and four low bytes of 0xFF make size -1, which is refused
        // here. Any length with the top bit set is refused the same way.
        if (size < 0) throw new IOException("Invalid block size: " + size);

        // Copies in chunks of at most 2048 bytes: a size of 5000 is read as 2048, 2048 and 904. A
        // smaller block gets a buffer no larger than itself.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 2048));
        final byte[] buf = new byte[Math.min(size, 2048)];

        while (size > 0) {
            final int count = pIn.read(buf, 0, Math.min(size, buf.length));
            // A stream that ends before size bytes have arrived is an error, not a short block.
            if (count < 0) throw new IOException("Unexpected end of block");
            out.write(buf, 0, count);
            size -= count;
        }

        return out.toByteArray();
    }

    public final void run() {
        HttpConnection conn = null;
        try {
            conn = (HttpConnection) Connector.open(null);
            // Any status other than 200 goes to the catch below, and nothing is saved.
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) { throw new Exception("CANNOT READ URL"); }

            // Scans headers by index until the first missing key or value, stopping at
            // Content-Length; the parsed value is not kept.
            for (int i = 0; i < 32767; i++) {
                final String key = conn.getHeaderFieldKey(i);
                final String value = conn.getHeaderField(i);
                if (key == null || value == null) break;
                if ("CONTENT-LENGTH".equals(key.toUpperCase())) {
                    Integer.parseInt(value);
                    break;
                }
            }

            InputStream is = null;
            ByteArrayOutputStream bos = null;
            try {
                is = conn.openInputStream();
                bos = new ByteArrayOutputStream();
                byte[] ba = new byte[2048];
                int length;

                // Reads until read returns 0 or -1.
                while ((length = is.read(ba)) > 0) {
                    bos.write(ba, 0, length);
                    downloadedBytes += length;
                }
            } finally {
                if (is != null) is.close();
                if (bos != null) bos.close();
            }

            byte[] data = bos.toByteArray();
            ByteArrayInputStream download = new ByteArrayInputStream(data);
            // Fixed order: blocks for __themeWaitPicture and __themeWaitCancel (which load uses as
            // markup), one skipped block, then the seven keys through __waitDialog. Each is saved
            // with expiry 0, i.e. the default lifetime.
            byte[] b1 = readBlock(download);
            RecordStorage.INSTANCE.saveRecord("sys", "__themeWaitPicture", b1, 0, "", "");
            byte[] b2 = readBlock(download);
            RecordStorage.INSTANCE.saveRecord("sys", "__themeWaitCancel", b2, 0, "", "");
            readBlock(download);
            byte[] b3 = readBlock(download);
            RecordStorage.INSTANCE.saveRecord("sys", "__homeTicFile", b3, 0, "", "");
            byte[] b4 = readBlock(download);
            RecordStorage.INSTANCE.saveRecord("sys", "__bgrColor", b4, 0, "", "");
            byte[] b5 = readBlock(download);
            RecordStorage.INSTANCE.saveRecord("sys", "__textColor", b5, 0, "", "");
            byte[] b6 = readBlock(download);
            RecordStorage.INSTANCE.saveRecord("sys", "__focusedColor", b6, 0, "", "");
            byte[] b7 = readBlock(download);
            RecordStorage.INSTANCE.saveRecord("sys", "__unfocusedColor", b7, 0, "", "");
            byte[] b8 = readBlock(download);
            RecordStorage.INSTANCE.saveRecord("sys", "__notifyDialog", b8, 0, "", "");
            byte[] b9 = readBlock(download);
            RecordStorage.INSTANCE.saveRecord("sys", "__waitDialog", b9, 0, "", "");

            // The rest is name/data pairs. "style.css" is stored as __themeCss, the key load reads
            // the style sheet from; every other entry is stored under its own name.
            while (download.available() > 0) {
                final String name = readString(download);
                final byte[] ba = readBlock(download);
                if ("style.css".equals(name)) {
                    RecordStorage.INSTANCE.saveRecord("sys", "__themeCss", ba, 0, "", "");
                } else {
                    RecordStorage.INSTANCE.saveRecord("sys", name, ba, 0, "", "");
                }
            }
            RecordStorage.INSTANCE.saveRecord("sys", "__themeUrl", TextUtils.encodeUtf8(null), 0, "", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (conn != null) conn.close();
            } catch (IOException ioe) {
            }
        }
    }
}
