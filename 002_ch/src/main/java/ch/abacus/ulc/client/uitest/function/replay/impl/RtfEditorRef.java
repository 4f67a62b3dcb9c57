/*
 * Gives test code operators for the text pane and RTF editor behind a styled text editor. It walks
 * lazily from the styled editor to its HTML editor, then to the BasicRTFEditor, then to the
 * JWordTextPane. Each step is cached and Checks.checkNotNull fails at once if one is missing.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.Checks;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.rtf.BasicRTFEditor;
import ch.abacus.ulc.client.uitest.function.replay.IAStyledTextEditor;

import com.pilot.jword.JWordTextPane;

import javax.annotation.Nonnull;

public final class RtfEditorRef {
	@Nonnull
	private final IAStyledTextEditor styledTextEditor;

	/**
	 * Each of these stays null until its getter first runs, and is never recomputed afterwards.
	 */
	private UIAHtmlEditor htmlEditor;
	private BasicRTFEditor basicRTFEditor;
	private JWordTextPane textPane;
	private ULCBasicRTFEditorOperator editorOperator;
	private ULCWordTextPaneOperator textPaneOperator;

	public RtfEditorRef(@Nonnull final IAStyledTextEditor styledTextEditor) {
		this.styledTextEditor = styledTextEditor;
	}

	@Nonnull
	public IAStyledTextEditor getStyledTextEditor() {
		return styledTextEditor;
	}

	@Nonnull
	private UIAHtmlEditor getHtmlEditor() {
		if (htmlEditor == null) {
			htmlEditor = styledTextEditor.getImpl();
			Checks.checkNotNull(htmlEditor, "No HtmlEditor");
		}
		return htmlEditor;
	}

	@Nonnull
	private BasicRTFEditor getBasicRTFEditor() {
		if (basicRTFEditor == null) {
			basicRTFEditor = getHtmlEditor().getBasicRTFEditor();
			Checks.checkNotNull(basicRTFEditor, "No BasicRTFEditor");
		}
		return basicRTFEditor;
	}

	@Nonnull
	private JWordTextPane getTextPane() {
		if (textPane == null) {
			// The pane returned by the RTF editor is assumed to be a JWordTextPane; any other type
			// fails this cast.
			textPane = (JWordTextPane) getBasicRTFEditor().getTextPane();
			Checks.checkNotNull(textPane, "No JWordTextPane");
		}
		return textPane;
	}

	@Nonnull
	public ULCWordTextPaneOperator textPane() {
		if (textPaneOperator == null) {
			// Created once with the styled editor and the resolved pane, then returned on every
			// later call.
			textPaneOperator = ULCWordTextPaneOperator.create(styledTextEditor, getTextPane());
		}
		return textPaneOperator;
	}

	@Nonnull
	public ULCBasicRTFEditorOperator editor() {
		if (editorOperator == null) {
			editorOperator = ULCBasicRTFEditorOperator.create(styledTextEditor, getBasicRTFEditor());
		}
		return editorOperator;
	}
}
