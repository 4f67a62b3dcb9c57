/*
 * Creates a folder on the client and reports success or failure back to the server.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.ulc.shared.io.ClientFileError;

import com.ulcjava.base.client.UIProxy;

import java.io.File;

public class UIAClientFolderCreate extends UIProxy
{

	public void mkdirs(ClientFileContainer cfc)
	{
		File directory = cfc.getFile();
		if (directory.mkdirs())
		{
			invokeULC("createSuccess", cfc);
		}
		else
    {
			// mkdirs returns false when the folder already exists, so an existing directory still
			// counts as success; anything else, such as a plain file at that path, is reported as
			// ErrorCreatingFolder.
			if (directory.exists() && directory.isDirectory())
			{
				invokeULC("createSuccess", cfc);
			}
			else
			{
				invokeULC("createFailed", new Object[] {ClientFileError.ErrorCreatingFolder.name(), null});
			}
		}
	}

}
