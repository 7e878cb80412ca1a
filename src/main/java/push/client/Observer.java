/*
 * Callback through which dispatched events reach their listeners.
 */
package push.client;

public interface Observer
{
	/***
	 * 观察者接口
	 */
	public void onEvent(final Event<?> event);
}
