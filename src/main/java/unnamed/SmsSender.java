package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable 
{
	private String address;
	private String payload;
	private MessageConnection connection;
	
	public final void send(final GameScreen canvas, final String number, final String payload, final boolean showConfirmation)
	{
		// Each send has its own sender, so a second send cannot overwrite the first one's fields.
		SmsSender job = new SmsSender();
		job.address = "sms://" + number;
		job.payload = payload;
		
		new Thread(job).start();
	}  

	public final synchronized void run()
	{
		try
		{
			// Any failure from open through send is caught and dropped, so the caller gets no
			// result.
			this.connection = (MessageConnection) Connector.open(this.address); 
			TextMessage textMessage = (TextMessage) this.connection.newMessage(MessageConnection.TEXT_MESSAGE); 
			textMessage.setAddress(this.address);    
			textMessage.setPayloadText(this.payload); 
			this.connection.send(textMessage);
		}
		catch (Throwable ex) 
		{
		}
		finally
		{
			try 
			{
				// Stays null when open itself failed, in which case there is nothing to close.
				if (this.connection != null)
				{
					this.connection.close(); 
				}
			}
			catch (IOException ioEx)
			{
			}
		}
	}
}
