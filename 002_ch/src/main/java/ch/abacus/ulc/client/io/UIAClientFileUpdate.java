/*
 * Rebuilds client file containers from the entries sent in and returns them to the server with
 * filesUpdated. updateFiles refreshes each given entry, while listFiles replaces each directory
 * entry with its matching children. Both skip null entries and send one array per call.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.StringUtil;

import com.ulcjava.base.client.UIProxy;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class UIAClientFileUpdate extends UIProxy
{

  /**
   * An entry whose file is null is recreated from its parent and name with both flags false, and
   * any other entry is rebuilt from its file. The result keeps the input order, minus the nulls.
   */
  public void updateFiles(final ClientFileContainer[] files)
  {
    final ArrayList<ClientFileContainer> fileList = new ArrayList<>(files.length);
    for (ClientFileContainer file : files)
    {
      if (file != null)
      {
        File f = file.getFile();
        if (f == null)
        {
          fileList.add(new ClientFileContainer(file.getParent(), file.getName(), false, false));
        }
        else
        {
          fileList.add(ClientFileContainer.createFromFile(f));
        }
      }
    }
    // The array is wrapped in Object[] so it reaches invokeULC as a single argument rather than
    // being spread as varargs.
    invokeULC("filesUpdated", new Object[] { fileList.toArray(new ClientFileContainer[fileList.size()]) });
  }

  /**
   * Entries that are not directories contribute nothing. A null filter accepts every name;
   * otherwise StringUtil.strLike matches each name against the pattern. A null result from
   * listFiles adds nothing.
   */
  public void listFiles(final String filter, final ClientFileContainer[] files)
  {
    final ArrayList<ClientFileContainer> fileList = new ArrayList<ClientFileContainer>(files.length);
    for (ClientFileContainer file : files)
    {
      if (file != null)
      {
        File f = file.getFile();
        if (f != null && f.isDirectory())
        {
          File[] list = f.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name)
            {
              return filter == null || StringUtil.strLike(name, filter, true);
            }

          });
          if (list != null)
          {
            for (File listedFile : list)
            {
              fileList.add(ClientFileContainer.createFromFile(listedFile));
            }
          }
        }
      }
    }
    invokeULC("filesUpdated", new Object[] { fileList.toArray(new ClientFileContainer[fileList.size()]) });
  }
}
