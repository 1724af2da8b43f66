// Stand-in for the SMS billing service: MicroEmulator's handler for "sms://" connections.
// It takes the game's messages on this machine and answers unpaid: every send fails.
// Only a test's own call, setting the private field paid, makes it answer paid.
package org.microemu.cldc.sms;

import java.io.IOException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{

    private static boolean paid;
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException
    {
        address = name;
        return this;
    }

    public Message newMessage(String type)
    {
        return new Text();
    }

    public void send(Message message) throws IOException
    {
        System.out.println("SMS billing stand-in: \"" + ((Text) message).text + "\" to " + address + (paid ? ": paid" : ": unpaid"));
        if(!paid)
            throw new IOException("not paid");
    }

    public void close()
    {
    }

    private static class Text implements TextMessage
    {

        private String text;

        public void setPayloadText(String text)
        {
            this.text = text;
        }
    }
}
