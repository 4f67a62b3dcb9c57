package ch.abacus.ulc.client;

public class ClientLauncher {
	
	public static void main(String[] args) {
		// extract arguments that correspond to properties and add them to system properties
		args = ClientLauncherHelper.extractSystemProperties(args);
		// Receives only the arguments without the ARG_ prefix.
		ClientLauncherHelper.defaultMain(args);
	}

}
