/*
 * Adjusts a value for a given location. PASSTHROUGH returns every value unchanged and ignores the
 * location.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.load.ILocationInfo;

public interface IValueAdjuster {

	@Reviewed("CR-ATK-183")
	IValueAdjuster PASSTHROUGH = new IValueAdjuster() {
		public <O> O adjustValue(O _o, ILocationInfo _location) {
			return _o;
		}
	};

	<O> O adjustValue(O _o, ILocationInfo _location);

}
