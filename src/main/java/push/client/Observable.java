/*
 * Base for event sources. It holds the observer list and an optional receiver, and subclasses
 * decide how events are delivered.
 */
package push.client;

import java.util.ArrayList;

public abstract class Observable
{
	public final ArrayList<Observer> mObservers = new ArrayList<Observer>();
	public PushServiceReceiver receiver = null;
	
	/***
	 * 事件分发器
	 */
	public abstract void dispatch(final Event<?> event);
}
