/*
 * Replays following a hyperlink in an HTML editor pane during UI tests. followLink passes the URL
 * and description to the nested Operator, which builds an ACTIVATED HyperlinkEvent for the pane
 * and fires it through the Jemmy operator inside a test-framework command, so no click on rendered
 * text is needed. focus returns this so calls can chain on IHtmlView.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.ulc.client.uitest.function.replay.IHtmlView;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCEditorPaneOperator;

import java.net.MalformedURLException;
import java.net.URL;

import javax.annotation.Nonnull;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.netbeans.jemmy.operators.JEditorPaneOperator;

final class HtmlPaneImpl extends ComponentImpl implements IHtmlView {

	HtmlPaneImpl(@Nonnull Operator operator) {
		super(operator);
	}

	@Nonnull
	private Operator htmlPaneOperator() {
		return (Operator) this.operator();
	}

	@Override
	@Nonnull
	public IHtmlView focus(IInteraction how) {
		super.focus(how);
		return this;
	}

	/**
	 * fire HyperlinkEvent for given HREF
	 */
	@Override
	public void followLink(String url, String desc) {
		htmlPaneOperator().clickOnLink(url, desc);
	}

	public static final class Operator extends ULCEditorPaneOperator {

		public Operator(@Nonnull JEditorPaneOperator operator) {
			super(operator);
		}

		void clickOnLink(final String url, final String desc) {
			TestContext.getInstance().runVoidCommand(new TestCommand() {
				@Override
				public void proceed() {
					JEditorPaneOperator op = getJemmyJEditorPaneOperator();
					JEditorPane editor = (JEditorPane) op.getSource();
					// A null url gives an event with a null URL, leaving only desc to identify the
					// link; a malformed url is rethrown unchecked and aborts the command.
					URL urlImpl = null;
					if (url != null) {
						try {
							urlImpl = new URL(url);
						} catch (MalformedURLException e) {
							throw ExceptionUtil.toUnchecked(e);
						}
					}
					HyperlinkEvent event = new HyperlinkEvent(editor,
							HyperlinkEvent.EventType.ACTIVATED, urlImpl, desc);
					op.fireHyperlinkUpdate(event);
				}
			});
		}
	}
}
