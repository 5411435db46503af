/*
 * Stand-in for the phone's SMS messaging (not part of the program). It stands for the handset's
 * "sms://" connections, which MicroEmulator does not have: MicroEmulator opens "sms://<number>" by
 * loading org.microemu.cldc.sms.Connection from the class path. Each message written to the
 * connection's output stream is taken when the stream closes: its number and body are recorded in
 * {@link #SENT} and printed, and the send reports success (close returns normally). A test may set
 * {@link #offline} to make opening a connection fail, as a phone without service does.
 */
package org.microemu.cldc.sms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.io.OutputConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {

    /** Every message sent, oldest first, as {number, body}. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    /** While true, opening a connection fails with an IOException ("no network service"). */
    public static volatile boolean offline;

    public javax.microedition.io.Connection open(String url) throws IOException {
        if (offline) {
            throw new IOException("No network service");
        }
        String number = url.substring(url.indexOf("://") + 3);
        if (number.indexOf(':') >= 0) {
            number = number.substring(0, number.indexOf(':'));
        }
        if (number.isEmpty()) {
            throw new IllegalArgumentException("No SMS number in " + url);
        }
        return new Message(number);
    }

    /** One outgoing message to one number. */
    static final class Message implements OutputConnection {
        private final String number;

        Message(String number) {
            this.number = number;
        }

        public OutputStream openOutputStream() {
            return new ByteArrayOutputStream() {
                private boolean sent;

                public void close() {
                    if (sent) {
                        return;
                    }
                    sent = true;
                    String body = new String(toByteArray(), StandardCharsets.UTF_8);
                    SENT.add(new String[] {number, body});
                    System.out.println("SMS sent to " + number + ": " + body);
                }
            };
        }

        public java.io.DataOutputStream openDataOutputStream() {
            return new java.io.DataOutputStream(openOutputStream());
        }

        public void close() {
        }
    }
}
