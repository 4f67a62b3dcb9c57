package ch.abacus.ulc.client.jna.darwin;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * This interface allows to call functions in libobjc.
 * 
 */
public interface ObjCRuntime extends Library {
	/**
	 * Looks up an Objective-C class by its name.
	 */
	Pointer objc_lookUpClass(String name);

	/**
	 * Returns the selector registered for the given name.
	 */
	Pointer sel_getUid(String selectorName);

	/**
	 * This function takes a variable number of arguments, depending on the selector name.
	 */
	long objc_msgSend(Pointer receiver, Pointer selector, Object... args);

	/**
	 * Calls the Objective-C library using pure JNA.
	 */
	public static long invoke(String className, String selectorN, Object... args) {
		// The "objc" library is loaded again on every call.
		ObjCRuntime objc = Native.load("objc", ObjCRuntime.class);

		Pointer clazz = objc.objc_lookUpClass(className);
		Pointer selector = objc.sel_getUid(selectorN);

		// The selector is sent to the class object looked up by name, with args passed through as
		// the variable arguments.
		return objc.objc_msgSend(clazz, selector, args);
	}
}
