/*
 * Packages files dragged from a UIAFileView as ULC drag-and-drop data. toAnything turns each File
 * in the collection into a ClientFileContainer and also builds a newline-separated list of
 * absolute paths as the textual form. Elements that are not Files are skipped, and a null
 * collection gives an empty string and an empty array.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.ulc.client.io.ClientFileContainer;

import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.shared.internal.Anything;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class DnDFileListData implements IDnDData
{
  private final UIAFileView mFileView;
  private final Collection mFiles;

  public DnDFileListData(UIAFileView fileView, Collection files)
  {
    mFileView = fileView;
    mFiles = files;
  }

  /**
   * Identifies the source view by its id.
   */
  public int getComponentId()
  {
    return mFileView.getId();
  }

  @Override
  public Anything toAnything()
  {
    Anything args = new Anything();
    
    ArrayList list = new ArrayList();
    StringBuffer sb = new StringBuffer();
    if (mFiles != null)
      for (Object file : mFiles) {
        if (file instanceof File) {
          File f = (File) file;
          
          list.add(ClientFileContainer.createFromFile(f));
          
          // The separator only goes between paths, so two files give two lines with no trailing
          // newline.
          if (sb.length() > 0) sb.append("\n");
          sb.append(f.getAbsolutePath());
        }
      }
    
    args.put("textualRepresentation", sb.toString());
    args.put("files", list.toArray());
    
    return args;
  }

}
