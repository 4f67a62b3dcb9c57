/*
 * Registers the application's replay type names with ReplayTypeInfo. Each add call lists a new
 * type followed by the types it builds on, which are either base names such as "IComponent" and
 * "ITextEdit" or another type from this class. The public constants carry the same names that
 * generated code uses, such as "IAPdfViewer" in the PDF viewer capturer.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.stmts.ReplayTypeInfo;

public class AbaReplayTypeInfo extends ReplayTypeInfo {

  public static final String IAEntry = "IAEntry";
  public static final String IATextEntry = "IATextEntry";
  public static final String IAValueChooserEntry = "IAValueChooserEntry";
  public static final String IASelectionPanel = "IASelectionPanel";
  public static final String IAPromptList = "IAPromptList";
  public static final String IALanguageInput = "IALanguageInput";
  public static final String IAExpressionEditor = "IAExpressionEditor";
  public static final String IAExpressionViewer = "IAExpressionViewer";
  public static final String IAStyledTextEditor = "IAStyledTextEditor";
  public static final String IAFontStylePane = "IAFontStylePane";
  public static final String IALabel = "IALabel";
  public static final String IAStgContainer = "IAStgContainer";
  public static final String IABrowser = "IABrowser";
  public static final String IADatePicker = "IADatePicker";
  public static final String IAPdfViewer = "IAPdfViewer";

  public AbaReplayTypeInfo() {
    // entry
    this.add(IAEntry, "IComponent");
    // IATextEntry and IAValueChooserEntry each list two types: the IAEntry base and an interaction
    // type.
    this.add(IATextEntry, IAEntry, "ITextEdit");
    this.add(IAValueChooserEntry, IAEntry, "IValueChooser");
    this.add(IASelectionPanel, "IValueChooser");
    
    // data
    this.add(IALanguageInput, "ITextEdit");

    // specific
    this.add(IAExpressionEditor, "ITextEdit");
    // IAExpressionViewer builds on IAExpressionEditor and not on ITextEdit directly, so it reaches
    // ITextEdit only through the editor type.
    this.add(IAExpressionViewer, IAExpressionEditor);
    this.add(IAStyledTextEditor, "ITextEdit");
    this.add(IAFontStylePane, "IComponent");
    this.add(IALabel, "IAction");

    // small
    this.add(IAStgContainer, "IComponent");
    this.add(IABrowser, "IComponent");
    this.add(IADatePicker, "IComponent");
    this.add(IAPdfViewer, "IComponent");
  }

}
