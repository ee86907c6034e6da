// Stand-in for the operator's SMS network: takes the emulator's sms:// connections (this class shadows the emulator's empty handler of the same name) and records each sent text message in target/sms-sent.txt.
package org.microemu.cldc.sms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** One line per sent message: the number, a tab, then the text with '\' and line breaks escaped. */
    public static final File FILE = new File("target", "sms-sent.txt");

    private String address;
    private boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        number(name, true);
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages can be sent: " + type);
        }
        return new Text(address);
    }

    /**
     * Counts every text as plain GSM text, whatever its characters: up to 160 characters is one
     * segment, else 153 per part, e.g. 161 gives (161+152)/153 = 2.
     */
    public int numberOfSegments(Message message) {
        int length = ((TextMessage) message).getPayloadText().length();
        return length <= 160 ? 1 : (length + 152) / 153;
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        String number = number(message.getAddress(), false);
        String text = ((TextMessage) message).getPayloadText();
        StringBuffer line = new StringBuffer(number).append('\t');
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            line.append(c == '\\' ? "\\\\" : c == '\n' ? "\\n" : c == '\r' ? "\\r" : String.valueOf(c));
        }
        synchronized (FILE) {
            FILE.getParentFile().mkdirs();
            FileWriter out = new FileWriter(FILE, true);
            out.write(line.append('\n').toString());
            out.close();
        }
    }

    /**
     * JSR-120 receive blocks until a message arrives; this stub throws at once.
     */
    public Message receive() throws IOException {
        throw new IOException("no messages arrive on this stand-in network");
    }

    /**
     * The listener is dropped and never notified; JSR-120 would call it when a message arrives.
     */
    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
        closed = true;
    }

    /**
     * The number of an "sms://number[:port]" address; a number is '+' and digits or digits alone.
     * A connection opened without a number (to receive) passes when serverMode is set.
     */
    private static String number(String address, boolean serverMode) {
        int end = address == null ? -1 : address.indexOf(':', 6);
        String number = address == null || !address.startsWith("sms://") ? null
                : address.substring(6, end < 0 ? address.length() : end);
        boolean valid = number != null && (number.length() > 0 || serverMode);
        for (int i = 0; valid && i < number.length(); i++) {
            valid = Character.isDigit(number.charAt(i)) || (i == 0 && number.length() > 1 && number.charAt(0) == '+');
        }
        if (!valid) {
            throw new IllegalArgumentException("not an SMS address: " + address);
        }
        return number;
    }

    /** The messages sent so far, oldest first, each as {number, text}. */
    public static Vector sent() throws IOException {
        Vector messages = new Vector();
        synchronized (FILE) {
            if (FILE.exists()) {
                BufferedReader in = new BufferedReader(new FileReader(FILE));
                for (String line; (line = in.readLine()) != null; ) {
                    int tab = line.indexOf('\t');
                    StringBuffer text = new StringBuffer();
                    for (int i = tab + 1; i < line.length(); i++) {
                        char c = line.charAt(i);
                        if (c == '\\' && ++i < line.length()) {
                            c = line.charAt(i) == 'n' ? '\n' : line.charAt(i) == 'r' ? '\r' : line.charAt(i);
                        }
                        text.append(c);
                    }
                    messages.addElement(new String[] {line.substring(0, tab), text.toString()});
                }
                in.close();
            }
        }
        return messages;
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
