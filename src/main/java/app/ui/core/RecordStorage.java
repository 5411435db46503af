/*
 * Stores small values in MIDP record stores, one store per key, named by the prefix, an underscore
 * and the key's hashCode. Each store holds a single record at id 1 in the StoredRecord layout.
 * openRecord checks expiry on every read and deletes stale stores on the spot. A cleanup pass in
 * run deletes expired stores. It runs once from a timer a minute after the singleton is built, and
 * again in a new thread when a save fails because storage is full; in that case it also deletes
 * every store that is not reserved. The busy flag keeps passes from overlapping.
 */
package app.ui.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import unnamed.TextUtils;

/**
 * Record storage class.
 *
 */
public final class RecordStorage implements Runnable {

    /**
     * Store names for the keys "username" and "password" under the "sys" prefix, built as in
     * openRecord, so cleanup skips them.
     */
    private static String[] reservedKeys = { "sys_" + "username".hashCode(), "sys_" + "password".hashCode() };

    private Timer timer;
    private boolean busy;

    /**
     * Set when a save hits a full store; it makes the next cleanup pass delete live stores too,
     * and that pass clears it at its end.
     */
    private boolean cleanupPending;

    public static final RecordStorage INSTANCE = new RecordStorage();

    private RecordStorage() {
        timer = new Timer();
        // StorageCleanupTask calls run once after 60000 ms and then clears the timer field.
        timer.schedule(new StorageCleanupTask(this), 60 * 1000);
    }

    public final long getLong(String pKey) {
        StoredRecord record = openRecord("sys", pKey);
        if (record == null) return 0;
        byte[] tmp2 = record.data;
        // Only an 8-byte record is read as a long; a missing or differently sized record gives 0,
        // so 0 also stands for absent.
        if (tmp2.length != 8) return 0;
        long value = 0;
        // Big-endian, the inverse of putLong: bytes 00 00 00 00 00 00 01 00 give 256.
        for (int i = 0; i < 8; i++) {
            value <<= 8;
            value |= tmp2[i] & 0xFF;
        }
        return value;
    }

    public final void putLong(String pKey, long pValue, long pExpiry) {        
        byte[] data = new byte[8];
        for (int i = 0; i < 8; i++) {
            data[i] = (byte) (pValue >> (8 * (7 - i)));
        }
        saveRecord("sys", pKey, data, pExpiry, "", "");
    }

    public final String getString(String pKey) {
        StoredRecord record = openRecord("sys", pKey);
        return record != null ? TextUtils.decodeUtf8(record.data) : null;
    }

    public final void putString(String pKey, String pValue, long pExpiry) {
        // The record is always saved with expiry 0, which saveRecord turns into the default
        // lifetime.
        saveRecord("sys", pKey, TextUtils.encodeUtf8(pValue), 0, "", "");
    }

    public static StoredRecord openRecord(String pPrefix, String pName) {
        RecordStore store = null;
        try {
            final String rsName = pPrefix + '_' + pName.hashCode();
            store = RecordStore.openRecordStore(rsName, false);
            final StoredRecord record = new StoredRecord(store.getRecord(1));
            boolean wasExpired = false;
            // A permanent record is stale once it was last modified before Core.sessionStart. Any
            // other record expires once lastModified plus expiry reaches the current time:
            // modified at 1000 with expiry 500, it is stale from 1500 on.
            if (record.permanent) {
                if (store.getLastModified() < Core.sessionStart) {
                    wasExpired = true;
                }
            } else {
                wasExpired = store.getLastModified() + record.expiry <= System.currentTimeMillis();
            }
            if (wasExpired) {
                // The store is closed first because deleteRecordStore refuses a store that is
                // still open.
                store.closeRecordStore();
                store = null;
                RecordStore.deleteRecordStore(rsName);
                return null;
            }
            store.closeRecordStore();
            return record;
        } catch (Exception oe) {
            // missing or unreadable record
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return null;
    }

	public final void saveRecord(String pPrefix, String pName, byte[] pData,
            long pExpiry, String pCategory, String pPath) {
        System.out.println("SAVE RMS: " + pExpiry + ", " + pName + ", " + pData.length);
        String rsName = pPrefix + "_" + pName.hashCode();
        // Zero is replaced by the default lifetime before StoredRecord sees it, so only a negative
        // expiry yields a permanent record.
        if (pExpiry == 0) pExpiry = 3153600000L;
        String category = pCategory != null ? pCategory : "";
        String path = pPath != null ? pPath : "";
        try {
            StoredRecord record = new StoredRecord(pData, pExpiry, category, path);
            byte[] cdata = record.toBytes();
            RecordStore store = RecordStore.openRecordStore(rsName, true);
            try {
                // A store keeps one record: id 1 is overwritten if present; otherwise the record
                // is added, which gives id 1 in a fresh store.
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, cdata, 0, cdata.length);
                } else {
                    store.addRecord(cdata, 0, cdata.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreFullException rsfe) {            
            // The value is not saved again afterwards; the thread only frees space for later
            // saves.
            if (!busy) {
                cleanupPending = true;
                Thread thread = new Thread(this);                
                thread.start();
            }
        } catch (Exception oe) {
            oe.printStackTrace();
        }
    }        

    public final void run() {
        try {
            if (busy) return;
            busy = true;
            busy = true;
            Vector vector = new Vector();
            final String[] names = RecordStore.listRecordStores();
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    boolean needRelease = false;
                    String name = names[i];
                    boolean reserved = false;
                    for (int j = 0; j < reservedKeys.length; j++) {
                        if (reservedKeys[j].equals(name)) {
                            reserved = true;
                            break;
                        }
                    }
                    if (reserved) continue;
                    RecordStore store = null;
                    try {
                        store = RecordStore.openRecordStore(name, false);
                        long lastModified = store.getLastModified();
                        final byte[] rec = store.getRecord(1);
                        DataInputStream is = new DataInputStream(new ByteArrayInputStream(rec));
                        // Only the 8-byte expiry and the permanent flag at the head of the
                        // StoredRecord layout are read.
                        long exp = is.readLong();
                        boolean permanent = is.readBoolean();
                        boolean wasExpired = false;
                        // Unlike openRecord, a permanent store modified in this session still goes
                        // through the time check.
                        if (permanent && lastModified < Core.sessionStart) {
                            wasExpired = true;
                        } else {
                            wasExpired = lastModified + exp <= System.currentTimeMillis();
                        }
                        if (wasExpired) {
                            vector.addElement(name);
                            needRelease = true;
                        }
                        store.closeRecordStore();
                        // With cleanupPending set, a store that has not expired is queued as well,
                        // so a full-storage pass empties every unreserved store.
                        if (!needRelease && cleanupPending) {
                            vector.addElement(name);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        try {
                            if (store != null) store.closeRecordStore();
                        } catch (Exception e) {
                        }
                    }
                }
                int count = vector.size();
                // Stores are deleted only after the listing loop has closed each one.
                for (int i = 0; i < count; i++) {
                    try {
                        RecordStore.deleteRecordStore((String) vector.elementAt(i));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            cleanupPending = false;
            busy = false;            
        } catch (Throwable t) {            
            t.printStackTrace();
        }
    }

    static void clearTimer(RecordStorage pStorage, Timer pTimer) {
        // Only the storage's timer field is cleared; pTimer is not read.
        pStorage.timer = null;
    }
}
