package ch.abacus.ulc.client.dc2.scripteditor.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;



/**
 * Lays out five panes around four splitter bars. Each splitter keeps its own position, and every
 * layout pass clamps it and then fits the panes into the gaps, each bar taking SPLIT_WIDTH pixels.
 */
public class ScriptEditorLayout implements LayoutManager2
{
  // ********************* Constants *********************

  private static final int SPLIT_WIDTH = 8;

  // ********************* Fields *********************

	private Component m_objectsWindow;
	private Component m_eventsWindow;
	private Component m_scriptWindow;
	private Component m_projectWindow;
	private Component m_helpWindow;
	private UIScriptEditorPaneSplitter.BasicScriptEditorPaneSplitter m_split_1;
	private UIScriptEditorPaneSplitter.BasicScriptEditorPaneSplitter m_split_2;
	private UIScriptEditorPaneSplitter.BasicScriptEditorPaneSplitter m_split_3;
	private UIScriptEditorPaneSplitter.BasicScriptEditorPaneSplitter m_split_4;
	private final UIScriptEditorLayoutPane m_uiScriptEditorLayoutPane;
	/**
	 * Starts at 0x0, which the placeSplit methods read as the first layout, so no resize shift is
	 * applied then.
	 */
	private Dimension m_oldPaneSize;

  // ********************* Constructors *********************

  public ScriptEditorLayout(UIScriptEditorLayoutPane uiScriptEditorLayoutPane)
  {
	  m_uiScriptEditorLayoutPane = uiScriptEditorLayoutPane;
	  m_oldPaneSize = new Dimension(0,0);
  }

  // ********************* Methods *********************

  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
	  // Components are matched by constraint string and any other value is ignored. All nine must
	  // be added before the first layout, or layoutContainer throws a NullPointerException.
	  if ("Objects".equals(constraints)) {
		  m_objectsWindow = comp;
	  } else if ("Events".equals(constraints)) {
		  m_eventsWindow = comp;
	  } else if ("Scripts".equals(constraints)) {
		  m_scriptWindow = comp;
	  } else if ("Help".equals(constraints)) {
		  m_helpWindow = comp;
	  } else if ("Projects".equals(constraints)) {
		  m_projectWindow = comp;
	  } else if ("Split_1".equals(constraints)) {
		  // Throws ClassCastException if a splitter constraint is given any other component.
		  m_split_1 = (UIScriptEditorPaneSplitter.BasicScriptEditorPaneSplitter)comp;
	  } else if ("Split_2".equals(constraints)) {
		  m_split_2 = (UIScriptEditorPaneSplitter.BasicScriptEditorPaneSplitter)comp;
	  } else if ("Split_3".equals(constraints)) {
		  m_split_3 = (UIScriptEditorPaneSplitter.BasicScriptEditorPaneSplitter)comp;
	  } else if ("Split_4".equals(constraints)) {
		  m_split_4 = (UIScriptEditorPaneSplitter.BasicScriptEditorPaneSplitter)comp;
	  }
  }

  @Override
  public void addLayoutComponent(String name, Component comp)	{}

  @Override
  public Dimension maximumLayoutSize(Container target) {
	  return null;
  }

  @Override
  public void removeLayoutComponent(Component comp)	{}

  @Override
  public Dimension preferredLayoutSize(Container parent) {
	  return null;
  }

  @Override
  public float getLayoutAlignmentX(Container target) {
	  return (float)0.0;
  }

  @Override
  public float getLayoutAlignmentY(Container target) {
	  return (float)0.0;
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
	  return null;
  }

  @Override
  public void invalidateLayout(Container target) {}

  @Override
  public void layoutContainer(Container parent)
  {
	  Dimension parentSize = parent.getSize();
	  // we move the splitters to default positions.
	  // e.g. at window creation or when user changes
	  // size of window (moves boundary).
	  doDefaultLayoutOfSplitters(parentSize, m_oldPaneSize);
	  // each component is sized and located
	  // relative to location of splitters
	  doLayoutOfComponentsWithinSplitters(parentSize);
	  // Stored after both steps, because the next pass compares against this size to keep the
	  // panes on the right and bottom at their size.
	  m_oldPaneSize = parentSize;
  }

  //layout the sub-components bounded by the splitters
  private void doLayoutOfComponentsWithinSplitters(Dimension parentSize)
  {
	  int iParentWidth  = parentSize.width;
	  int iParentHeight = parentSize.height;

	  // top left
	  m_objectsWindow.setSize(m_split_2.getX(), m_split_1.getY());
	  m_objectsWindow.setLocation(0,0);

	  // bottom left
	  m_eventsWindow.setSize(m_split_2.getX(), iParentHeight - m_objectsWindow.getHeight() - SPLIT_WIDTH);
	  // Fills what is left below split_1, e.g. height 600 and split_1 at 300 give 292 pixels
	  // starting at y 308.
	  m_eventsWindow.setLocation(0, m_split_1.getLocation().y + SPLIT_WIDTH);

	  //
	  // center
	  //
	  m_scriptWindow.setSize(m_split_3.getLocation().x - m_split_2.getLocation().x - SPLIT_WIDTH,
							iParentHeight);
	  // E.g. split_2 at 200 and split_3 at 800 give a width of 592 starting at x 208.
	  m_scriptWindow.setLocation(m_split_2.getLocation().x + SPLIT_WIDTH, 0);

	  //
	  // right
	  //

	  m_projectWindow.setSize(iParentWidth - m_split_3.getLocation().x - SPLIT_WIDTH,
							 m_split_4.getPosition());
	  m_projectWindow.setLocation(m_split_3.getLocation().x + SPLIT_WIDTH, 0);

	  // place the help window next to split_3, below split_4, with the width of the project window
	  m_helpWindow.setSize(m_projectWindow.getWidth(),
						  iParentHeight - m_projectWindow.getHeight() - SPLIT_WIDTH);
	  // Reads the project window's height, so the project window must be sized first.
	  m_helpWindow.setLocation(m_split_3.getLocation().x + SPLIT_WIDTH, m_split_4.getPosition() + SPLIT_WIDTH);
  }

  // this method modifies the positions of the splitters if the parent panel has changed size
  private void doDefaultLayoutOfSplitters(Dimension parentSize, Dimension oldPaneSize)
  {
	  // The splitters depend on each other's positions, so they have to be
	  // placed exactly in this order:
	  // placeSplit2 - left boundary of the script area
	  // placeSplit3 - right boundary of the script area
	  // placeSplit1/4 - the vertical positions inside the left and right areas

	  int iParentWidth  = parentSize.width;
	  int iParentHeight = parentSize.height;

	  // placeSplit2 checks against split_3's position from the previous pass, because split_3 is
	  // only placed after it.
	  this.placeSplit2(iParentWidth, iParentHeight, oldPaneSize);
	  this.placeSplit3(iParentWidth, iParentHeight, oldPaneSize);
	  this.placeSplit1(iParentWidth, iParentHeight, oldPaneSize);
	  this.placeSplit4(iParentWidth, iParentHeight, oldPaneSize);
  }

  // object / events boundary
  private void placeSplit1(int iParentWidth, int iParentHeight, Dimension oldPaneSize) {
	  // first layout if no previous size is known
	  boolean bFirstTime = ((oldPaneSize.height == 0) && (oldPaneSize.width == 0));

	  // use the remembered pos.
	  int iCurrentPosition = m_split_1.getPosition();

	  // check if the separator is dragged into the window
	  if (iCurrentPosition == 0) {
		  // Position 0 means never placed or dragged, e.g. height 600 gives 300.
		  m_split_1.setPosition(iParentHeight / 2);
	  } else if (iCurrentPosition < 99) {
		  // Keeps both panes at least about 100 pixels high; a clamped position gets no resize
		  // shift in the same pass.
		  m_split_1.setPosition(100);
	  } else if ((iParentHeight - iCurrentPosition) < 99) {
		  m_split_1.setPosition(iParentHeight - 100);
	  } else if (!bFirstTime) {
		  // look if the window changed and adjust the separator position
		  int iDelta = oldPaneSize.height - iCurrentPosition;
		  // Keeps the distance to the bottom edge, e.g. old height 600 and position 400 give 200,
		  // so a new height of 800 moves the bar to 600. The shifted value is only clamped on the
		  // next pass.
		  m_split_1.setPosition(iParentHeight - iDelta);
	  }

	  // Spans the left area only, up to split_2, which has already been placed in this pass.
	  m_split_1.setSize(m_split_2.getPosition(), SPLIT_WIDTH);
	  m_split_1.setLocation( 0, m_split_1.getPosition() );
  }

  // left area / script boundary
  private void placeSplit2(int iParentWidth, int iParentHeight, Dimension oldPaneSize) {
	  int iCurrentPosition = m_split_2.getPosition();
	  int iMaxRight = m_split_3.getPosition();

	  if (iCurrentPosition == 0) {
		  // Quarter of the width, e.g. 1000 gives 250. Unlike the other bars, split_2 keeps its
		  // absolute x when the window is resized.
		  m_split_2.setPosition(iParentWidth / 4);
	  } else if (iCurrentPosition < 99) {
		  m_split_2.setPosition(100);
	  } else if ((iMaxRight - iCurrentPosition) < 99) {
		  m_split_2.setPosition(iMaxRight - 100);
	  }

	  m_split_2.setSize(SPLIT_WIDTH, iParentHeight);
	  m_split_2.setLocation(m_split_2.getPosition(), 0 );
  }

  // project / help boundary
  private void placeSplit4(int iParentWidth, int iParentHeight, Dimension oldPaneSize) {
	  // first layout if no previous size is known
	  boolean bFirstTime = ((oldPaneSize.height == 0) && (oldPaneSize.width == 0));

	  // use the remembered pos.
	  int iCurrentPosition = m_split_4.getPosition();

	  // check if the separator is dragged into the window
	  if (iCurrentPosition == 0) {
		  m_split_4.setPosition(iParentHeight / 2);
	  } else if (iCurrentPosition < 99) {
		  m_split_4.setPosition(100);
	  } else if ((iParentHeight - iCurrentPosition) < 99) {
		  // Same rules as split_1, applied to the right area below the project window.
		  m_split_4.setPosition(iParentHeight - 100);
	  } else if (!bFirstTime) {
		  // look if the window changed and adjust the separator position
		  int iDelta = oldPaneSize.height - iCurrentPosition;
		  m_split_4.setPosition(iParentHeight - iDelta);
	  }

	  m_split_4.setSize(iParentWidth - m_split_3.getPosition(), SPLIT_WIDTH );
	  m_split_4.setLocation(m_split_3.getPosition() + SPLIT_WIDTH, m_split_4.getPosition() );
  }

  // script / right area boundary
  private void placeSplit3(int iParentWidth, int iParentHeight, Dimension oldPaneSize) {
	  // first layout if no previous size is known
	  boolean bFirstTime = ((oldPaneSize.height == 0) && (oldPaneSize.width == 0));

	  // use the remembered pos.
	  int iCurrentPosition = m_split_3.getPosition();
	  int iMinLeft = m_split_2.getPosition();

	  // check if the separator is dragged into the window
	  if (iCurrentPosition == 0) {
		  // Three quarters of the width, e.g. 1000 gives 750.
		  m_split_3.setPosition(iParentWidth - (iParentWidth / 4) );
	  } else if ((iCurrentPosition - iMinLeft) < 99) {
		  // Keeps the script area at least about 100 pixels wide, measured from split_2's position
		  // in this pass.
		  m_split_3.setPosition(iMinLeft + 100);
	  } else if ((iParentWidth - iCurrentPosition) < 99) {
		  m_split_3.setPosition(iParentWidth - 100);
	  } else if (!bFirstTime) {
		  // look if the window changed and adjust the separator position
		  int iDelta = oldPaneSize.width - iCurrentPosition;
		  // Keeps the distance to the right edge, so resizing changes only the width of the script
		  // area.
		  m_split_3.setPosition(iParentWidth - iDelta);
	  }

	  m_split_3.setSize(SPLIT_WIDTH, iParentHeight );
	  m_split_3.setLocation(m_split_3.getPosition(), 0 );
  }

  public Component getSplit1() {
	  return m_split_1;
  }
  
  public Component getSplit2() {
	  return m_split_2;
  }

  public Component getSplit3() {
	  return m_split_3;
  }

  public Component getSplit4() {
	  return m_split_4;
  }

}
