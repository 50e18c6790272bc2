package app.layout;

import java.util.EventListener;

/**
 * Listener that is notified with a {@link ModuleEvent}.
 */
public interface LayoutChangeListener extends EventListener {

	/**
	 * Is invoked to notify the listener of an event.
	 * 
	 * @param event
	 *            the event that occurred.
	 */
	public void handleChange(ModuleEvent event);

}
