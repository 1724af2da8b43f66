/*
 * Sends one fixed text message to a fixed SMS number on a new thread and reports the outcome
 * through the static status, which callers poll. start sets status to sending before the thread
 * begins, so a poll made right after start sees sending or the final result, never a stale value.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// One activation SMS, sent off the paint thread. status: 0 idle, 4 sending, 1 paid, 2 failed, 3 refused.
public final class Purchase
    implements Runnable
{

    public static int status;
    private static final String NUMBER = "8779";
    private static final String TEXT = "NINJA KH";

    public final void start()
    {
        status = 4;
        (new Thread(this)).start();
    }

    public final void run()
    {
        MessageConnection connection = null;
        try
        {
            connection = (MessageConnection)Connector.open((new StringBuffer("sms://")).append(NUMBER).toString());
            TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(TEXT);
            connection.send(message);
            status = 1;
        }
        catch(SecurityException e)
        {
            // A SecurityException from opening or sending maps to refused; every other exception
            // maps to failed.
            status = 3;
        }
        catch(Exception e)
        {
            status = 2;
        }
        // The connection is closed whatever the outcome, and an error on close is ignored without
        // changing status.
        try
        {
            if(connection != null)
                connection.close();
        }
        catch(Exception e) { }
    }
}
