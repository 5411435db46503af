/*
 * Stand-in for the Wireless Messaging API (JSR 120), which the phone has and no registry serves (not
 * part of the program): only the members the program calls. It compiles the program and runs it in
 * the emulator and the tests; it is never packed into goldminer.jar.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * What Connector.open gives for "sms://<number>": makes messages addressed to that number and sends
 * them.
 */
public interface MessageConnection extends Connection {

    /** The type of newMessage that gives a TextMessage. */
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
