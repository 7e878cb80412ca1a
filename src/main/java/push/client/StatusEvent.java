/*
 * Event that carries a text status, such as the progress of starting or connecting the service.
 */
package push.client;

public final class StatusEvent implements Event<String>
{
	public final String message;
	
	public StatusEvent(final String message)
	{
		this.message = message;
	}
}
