package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import app.ui.core.PackedImages;
import app.ui.core.RecordStorage;
import app.ui.core.StoredRecord;
import app.ui.core.ThemeLoader;
import javax.microedition.lcdui.Image;

public final class ImageCache {
    // Loads images from multiple sources: packed game images, file-based
    // theme packs, RMS records, HTTP/HTTPS URLs and bundled JAR resources.
    // The URI prefix determines the source - "game//" for packed images,
    // "file//" for theme, "rms//" for RMS storage, "http//" and "https//"
    // for network. Results (except "game//" ones) are cached by path so
    // subsequent loads of the same image are lookups.

    public static final ImageCache INSTANCE = new ImageCache();

    private final Hashtable cache;

    public ImageCache()
    {
        cache = new Hashtable();
    }

    public final Image load(String path)
    {
        if (path == null || path.length() == 0)
            return null;

        // A hit returns without checking the source again; failed loads are not cached, so they
        // are retried on every call.
        if (cache.containsKey(path))
            return (Image) cache.get(path);

        Image img = null;

        // "game//" prefix: load from the packed game images; not cached here.
        if (path.startsWith("game//")) {
            // Packed images are returned directly and bypass this cache, so each call loads them
            // again.
            return PackedImages.loadImage(path.substring(6));
        }

        // "file//" prefix: load from the active theme pack entry.
        if (path.startsWith("file//")) {
            try {
                img = Image.createImage(new ByteArrayInputStream(
                        ThemeLoader.INSTANCE.findThemeEntry(path.substring(6))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // "rms//" prefix: load from RMS record storage.
        // Falls through if not found.
        if (img == null && path.startsWith("rms//")) {
            // Looks up the record under the "sys" store with the name after "rms//".
            StoredRecord record = RecordStorage.INSTANCE.openRecord("sys", path.substring(5));

            if (record != null) {
                InputStream is = new ByteArrayInputStream(record.data);

                try {
                    img = Image.createImage(is);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Network fallback: try HTTP or HTTPS GET request.
        // fetchImage() also stores the result under the full URL.
        if (img == null) {
            if (path.startsWith("http//")) {
                img = fetchImage("http://" + path.substring(6));
            } else if (path.startsWith("https//")) {
                img = fetchImage("https://" + path.substring(7));
            }
        }

        // Bundled JAR resource fallback. This handles the default case
        // when no prefix matches or the other sources failed.
        // Loads raw bytes from the classpath resource path.
        try {
            if (img == null) {
                // A path with no known prefix is treated as a resource name; load errors here are
                // ignored and end in null.
                InputStream is = getClass().getResourceAsStream(path);

                if (is != null) {
                    // Reads the stream to its end, whatever available() or a single read gives.
                    try {
                        img = Image.createImage(is);
                    } finally {
                        is.close();
                    }
                }
            }
        } catch (Throwable e) {
        }

        if (img != null)
            cache.put(path, img);
        else
            System.err.println("Error loading : " + path);

        return img;
    }

    private Image fetchImage(String url) {
        Image img = null;

        try {
            ContentDecoder respData = HttpRequest.executeSync("sys", "GET", url, "persist", null, null, "text/html", "image/png").getBody();

            if (respData != null && respData.getContent() instanceof Image) {
                img = (Image) respData.getContent();
                // Caches under the full URL, while load() caches under the "http//" form, so one
                // image can sit under two keys.
                cache.put(url, img);
            }
        } catch (Exception e) {
            cache.remove(url);
        }

        return img;
    }

}
