/*
 * Callback that receives a component once it has been delivered.
 */
package ch.abacus.ulc.client.stg;

import java.awt.Component;

public interface UISTGComponentDeliveryConsumer
{
	public void componentDelivered(Component component);
}
