/*
 * Stand-in for the phone's SMS messaging (not part of the program). It stands for the handset's
 * "sms://" connections, which MicroEmulator does not have: MicroEmulator opens "sms://<number>" by
 * loading org.microemu.cldc.sms.Connection from the class path. The connection is a WMA
 * MessageConnection (the API stand-in in stubs/src/javax/wireless/messaging); each text message sent
 * through it has its number and text recorded in {@link #SENT} and printed, and the send reports
 * success (send returns normally). A test may set {@link #offline} to make opening a connection
 * fail, as a phone without service does.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {

    /** Every message sent, oldest first, as {number, text}. */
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
        return new Messages(number);
    }

    /** A client connection to one number: its messages are addressed to it. */
    static final class Messages implements MessageConnection {
        private final String number;

        Messages(String number) {
            this.number = number;
        }

        /**
         * The binary type throws here; WMA gives a BinaryMessage.
         */
        public Message newMessage(String type) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("Only text messages: " + type);
            }
            return new Text();
        }

        /**
         * Null gives IllegalArgumentException here; WMA throws NullPointerException.
         */
        public void send(Message message) throws IOException {
            if (!(message instanceof Text) || ((Text) message).text == null) {
                throw new IllegalArgumentException("No text to send");
            }
            String text = ((Text) message).text;
            SENT.add(new String[] {number, text});
            System.out.println("SMS sent to " + number + ": " + text);
        }

        /**
         * Send still works after close here; WMA throws IOException.
         */
        public void close() {
        }
    }

    static final class Text implements TextMessage {
        private String text;

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
