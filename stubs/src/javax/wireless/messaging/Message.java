/*
 * Stand-in for the Wireless Messaging API (JSR 120), which the phone has and no registry serves (not
 * part of the program): only the members the program calls. It compiles the program and runs it in
 * the emulator and the tests; it is never packed into goldminer.jar.
 */
package javax.wireless.messaging;

/** A message sent through a MessageConnection. */
public interface Message {
}
