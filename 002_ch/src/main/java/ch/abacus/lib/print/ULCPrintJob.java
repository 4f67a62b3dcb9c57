/*
 * Describes a print job: job-level settings plus an ordered list of ULCPrintTask entries,
 * serialized as one JSON object whose "tasks" array holds each task's own serialized string. Jobs
 * can also form a parent/child tree. The parent constructor registers the new job in its parent's
 * childJobs, and remove takes it out again, passing document to FileUtil.delete once no siblings
 * remain or when there is no parent. Unlike SpoolData and TrayInfos, JSON errors here are rethrown
 * unchecked after logging.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ULCPrintJob extends ULCSerializable<ULCPrintJob>
{
  private List<ULCPrintTask> printTasks = new ArrayList<ULCPrintTask>();
  private int printTextMode;
  private boolean separateSubjobs;
  private String jobName;
  private String author;
  private String producer;
  private String destinationFile;
  private boolean useNewTrayOnOSX;
  private boolean monochrome;
  private boolean suppressAnnotationMarks;
  private String urlToPrint;
  private File document;
  /**
   * Set only by the parent constructor; jobs built by the other constructors keep null and remove
   * treats them as roots.
   */
  private ULCPrintJob parent;
  private String language;
  private String fontOverrides;
  private List<ULCPrintJob> childJobs = new ArrayList<ULCPrintJob>();

  public ULCPrintJob()
  {
    clear();
  }

  /**
   * Does not call clear, but the task list and printTextMode already start empty and 0 from their
   * initialisers. A null parent yields a root job.
   */
  public ULCPrintJob(ULCPrintJob parent)
  {
    this.parent = parent;
    if (parent != null)
      parent.getChildJobs().add(this);
  }

  /**
   * Tasks come from two places: deserialize first appends those in the job JSON's "tasks" array,
   * then each taskInfos string is parsed and appended, skipping null results.
   */
  public ULCPrintJob(String jobInfos, List<String> taskInfos)
  {
    clear();
    deserialize(jobInfos);
    for (String taskInfo : taskInfos)
    {
      ULCPrintTask printTask = new ULCPrintTask().deserialize(taskInfo);
      if (printTask != null)
        printTasks.add(printTask);
    }
  }

  /**
   * Resets only the task list and printTextMode; every other field keeps its value.
   */
  public void clear()
  {
    printTasks.clear();
    printTextMode = 0;
  }

  public String getUrlToPrint()
  {
    return urlToPrint;
  }

  public void setUrlToPrint(String urlToPrint)
  {
    this.urlToPrint = urlToPrint;
  }

  public File getDocument()
  {
    return document;
  }

  public void setDocument(File document)
  {
    this.document = document;
  }

  public String getLanguage()
  {
    return language;
  }

  public void setLanguage(String language)
  {
    this.language = language;
  }

  public List<ULCPrintTask> getPrintTasks()
  {
    return printTasks;
  }

  public int getPrintTextMode()
  {
    return printTextMode;
  }

  public boolean isUseNewTrayOnOSX()
  {
    return useNewTrayOnOSX;
  }

  public void setUseNewTrayOnOSX(boolean useNewTrayOnOSX)
  {
    this.useNewTrayOnOSX = useNewTrayOnOSX;
  }

  public String getAuthor()
  {
    return author;
  }

  public void setAuthor(String author)
  {
    this.author = author;
  }

  public String getProducer()
  {
    return producer;
  }

  public void setProducer(String producer)
  {
    this.producer = producer;
  }

  public void setPrintTextMode(int printTextMode)
  {
    this.printTextMode = printTextMode;
  }

  public String getFontOverrides()
  {
    return fontOverrides;
  }

  public void setFontOverrides(String fontOverrides)
  {
    this.fontOverrides = fontOverrides;
  }

  public String getJobName()
  {
    return jobName;
  }

  /**
   * Null becomes the empty string and each '\n' becomes a space, e.g. "Q1\nReport" is stored as
   * "Q1 Report"; '\r' is kept.
   */
  public void setJobName(String jobName)
  {
    this.jobName = jobName == null ? "" : jobName.replace('\n', ' ');
  }

  public boolean isSuppressAnnotationMarks()
  {
    return suppressAnnotationMarks;
  }

  public void setSuppressAnnotationMarks(boolean suppressAnnotationMarks)
  {
    this.suppressAnnotationMarks = suppressAnnotationMarks;
  }

  public String getDestinationFile()
  {
    return destinationFile;
  }

  public boolean isMonochrome()
  {
    return monochrome;
  }

  public boolean isSeparateSubjobs()
  {
    return separateSubjobs;
  }

  public void setSeparateSubjobs(boolean separateSubjobs)
  {
    this.separateSubjobs = separateSubjobs;
  }

  public void setMonochrome(boolean monochrome)
  {
    this.monochrome = monochrome;
  }

  /**
   * Several keys differ from the field names ("url", "destination", "separatesubjobs",
   * "useNewMediaTrayCode") and deserialize expects exactly these. document, parent and childJobs
   * are not written.
   */
  public String serialize()
  {
    final JSONObject temp = new JSONObject();
    try
    {
      temp.put("url", urlToPrint);
      temp.put("fontOverrides", fontOverrides);
      temp.put("printTextMode", printTextMode);
      temp.put("jobName", jobName);
      temp.put("monochrome", monochrome);
      temp.put("destination", destinationFile);
      temp.put("suppressAnnotationMarks", suppressAnnotationMarks);
      temp.put("separatesubjobs", separateSubjobs);
      temp.put("useNewMediaTrayCode", useNewTrayOnOSX);
      temp.put("language", language);
      temp.put("producer", producer);
      temp.put("author", author);
      JSONArray printTasks = new JSONArray();
      for (ULCPrintTask printTask: getPrintTasks())
      {
        printTasks.put(printTask.serialize());
      }
      temp.put("tasks", printTasks);
    }
    catch (JSONException e)
    {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Cannot serialize ULCPrintJob", e);
      throw ExceptionUtil.toUnchecked(e);
    }
    return temp.toString();
  }

  /**
   * Missing keys take the defaults beside them, e.g. printTextMode becomes 1 here while clear sets
   * 0. Tasks are appended to the current list rather than replacing it, so deserializing twice
   * into one job repeats its tasks. destinationFile is assigned nowhere else.
   */
  public ULCPrintJob deserialize(String serializedForm)
  {
    try
    {
      JSONObject object = new JSONObject(serializedForm);
      printTextMode = safeInt(object, "printTextMode", 1);
      fontOverrides = safeString(object, "fontOverrides", null);
      suppressAnnotationMarks = safeBoolean(object, "suppressAnnotationMarks", false);
      monochrome = safeBoolean(object, "monochrome", false);
      urlToPrint = safeString(object, "url", null);
      jobName = safeString(object, "jobName", "Job");
      destinationFile = safeString(object, "destination", null);
      language = safeString(object, "language", "de");
      author = safeString(object, "author", "");
      producer = safeString(object, "producer", "");
      useNewTrayOnOSX = safeBoolean(object, "useNewMediaTrayCode", false);
      separateSubjobs = safeBoolean(object, "separatesubjobs", false);
      JSONArray tasks = safeArray(object, "tasks");
      for (int i = 0; i < tasks.length(); i++)
      {
        // Read as a string because serialize stores each task as its serialized text, not as a
        // nested object.
        String serializedPrintTask = tasks.getString(i);
        ULCPrintTask printTask = new ULCPrintTask().deserialize(serializedPrintTask);
        getPrintTasks().add(printTask);
      }
    }
    catch (JSONException e)
    {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not deserialize ULCPrintJob '" + serializedForm + "'", e);
      throw ExceptionUtil.toUnchecked(e);
    }

    return this;
  }

  /**
   * Returns true when document was handed to FileUtil.delete: always for a root job, and for a
   * child only when it was the last in its parent's list. Example: with two children, removing the
   * first returns false and keeps its file; removing the second empties the list, deletes that
   * child's document and returns true. The parent link itself is not cleared.
   */
  public boolean remove()
  {
    if (parent != null)
    {
      parent.getChildJobs().remove(this);
      if (parent.getChildJobs().isEmpty())
      {
        FileUtil.delete(document);
        return true;
      }
      return false;
    }
    else
    {
      FileUtil.delete(document);
      return true;
    }
  }

  public List<ULCPrintJob> getChildJobs()
  {
    return childJobs;
  }
}
