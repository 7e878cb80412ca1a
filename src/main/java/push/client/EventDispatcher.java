/*
 * Observable that hands each event to every registered observer, in list order, on the calling
 * thread. It logs the list size before each call.
 */
package push.client;

import java.util.ArrayList;

import app.push.log.Logger2;

public final class EventDispatcher extends Observable
{
	public static volatile EventDispatcher instance;
	
	@Override
	public final void dispatch(final Event<?> event)
	{
		final ArrayList<Observer> obss = mObservers;
		for (final Observer obs : obss)
		{
			Logger2.v("mObservers size=" + obss.size() + "  obs=" + obs);
			obs.onEvent(event);
		}
	}
}
