package application;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.GameScreen;

final class SmsSender implements Runnable
{
    private String address;
    private String body;
    private MessageConnection connection;
    private boolean sent;

    public SmsSender(ReportScreen host)
    {
        sent = false;
    }

    public final void sendSms(GameScreen screen, String destination, String payload)
    {
        address = (new StringBuffer()).append("sms://").append(destination).toString();
        body = payload;
        Thread worker;
        (worker = new Thread(this)).start();
        try
        {
            // The join blocks until run ends, so isSent is settled when sendSms returns unless the
            // wait is interrupted.
            worker.join();
        }
        catch(InterruptedException e)
        {
        }
    }

    public final synchronized void run()
    {
        try
        {
            connection = (MessageConnection)Connector.open(address);
            TextMessage message = (TextMessage)connection.newMessage("text");
            message.setAddress(address);
            message.setPayloadText(body);
            connection.send(message);
            sent = true;
        }
        catch(Throwable e)
        {
            // Any failure, including a bad address, leaves sent false.
            sent = false;
        }
        finally
        {
            try
            {
                if(connection != null)
                    connection.close();
            }
            catch(IOException e) { }
        }
    }

    public final boolean isSent()
    {
        return sent;
    }
}
