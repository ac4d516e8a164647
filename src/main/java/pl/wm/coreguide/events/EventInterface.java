package pl.wm.coreguide.events;

/**
 * Implemented by the activity that hosts the promo events.
 */
public interface EventInterface {

	void onEventClicked(String eventId);

	/**
	 * Drawable shown when an event has no photo or it fails to load.
	 */
	int onEventErrorPhoto();
}
