/*
 * Contract for preloaders: getItemCount gives the total number of items and execute processes
 * them, reporting progress.
 */
package ch.abacus.ulc.client.preload;

import ch.abacus.ulc.client.SplashScreen;

public interface IPreloader
{

	final int INCREMENT_COUNTER = 10;

	public int getItemCount();

	public void execute(SplashScreen _SplashScreen);
}
