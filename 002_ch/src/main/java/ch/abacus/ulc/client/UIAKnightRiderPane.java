/*
 * A flow-layout pane that acts as a busy indicator: a row of square blocks across its middle, with
 * one highlighted block that a Swing timer moves back and forth. paint recomputes the block count
 * from the current width on each paint. Each timer tick steps highlightBlock by two and reverses
 * at the ends. postInitializeState creates the timer, so it must run before startAnimation or
 * stopAnimation.
 */
package ch.abacus.ulc.client;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class UIAKnightRiderPane extends UIAFlowLayoutPane
{ 
  private Color SELECT_COLOR;
  private Color UNSELECT_COLOR;
  public static final int DEFAULT_BLOCKSIZE = 14;
  public static final int DEFAULT_ANIMATION_DELAY =  300;

  private int m_BlockCount;
  private int m_BlockSize;

  private int operator;
  /**
   * -1 matches no block index, so nothing is highlighted.
   */
  private int highlightBlock = -1;
  private Timer timer;


  public UIAKnightRiderPane()
  {
    SELECT_COLOR = UIALookAndFeelHelper.currentColorPalette().getPrimary();
    UNSELECT_COLOR = UIALookAndFeelHelper.currentColorPalette().getDisabled();
  }

  @Override
  protected void postInitializeState()
  {
    getBasicComponent().setBackground(UIALookAndFeelHelper.currentColorPalette().getEditorBackground());

    timer = new Timer(DEFAULT_ANIMATION_DELAY, new ActionListener()
        {
      public void actionPerformed(final ActionEvent e)
      {
        // Example: width 100 gives 7 blocks, drawn at 0, 2, 4 and 6. The highlight moves 0, 2, 4,
        // 6; at 6, 9 exceeds 7 so it turns back to 4, 2, 0; at 0 it goes forward again.
        if (highlightBlock + 3 > m_BlockCount)
        {
          operator = -1;
        }
        if (highlightBlock <= 0)
        {
          operator = 1;
        }
        highlightBlock = highlightBlock + 2 * operator;

        getBasicComponent().repaint();
      }
    });
  }


  @Override
  protected Object createBasicObject(final Object[] arguments)
  { 
    return new UIAFlowLayoutPane.BasicFlowLayoutPane()
    {

      @Override
      public void paint(final Graphics gx)
      { 
        super.paintComponent(gx);

        m_BlockCount = getWidth()/ getBlockSize(); 
        // An odd count puts a drawn block at both ends of the row.
        if (m_BlockCount % 2 == 0)
        {
          m_BlockCount--;
        } 

        // Splits the leftover width evenly on both sides; width 100 leaves 2 pixels, giving an
        // offset of 1.
        final int paintOffsetX = Math.round( (getWidth() - (getBlockSize()*m_BlockCount) ) / 2 );
        for (int i = 0; i < m_BlockCount; i++)
        {
          // Odd indices are left as gaps.
          if (i % 2 == 0)
          {
            gx.setColor(i == highlightBlock ? SELECT_COLOR : UNSELECT_COLOR);
            gx.fillRect( paintOffsetX + (i * getBlockSize()) , (getHeight() / 2) - (getBlockSize() / 2), getBlockSize(), getBlockSize());
          }
        }
        paintChildren(gx);
      }
    }; 
  }


  private int getBlockSize()
  {
    // A zero size falls back to the 14-pixel default.
    if (m_BlockSize == 0)
    {
      m_BlockSize = DEFAULT_BLOCKSIZE; 
    }
    return m_BlockSize;
  }


  public void startAnimation()
  {
    if (!timer.isRunning())
    {
      // A running timer is left alone; otherwise the highlight restarts at the first block moving
      // right.
      highlightBlock = 0;
      operator = 1;
      timer.start();
    }

  }


  public void stopAnimation()
  {
    if (timer.isRunning())
    {
      timer.stop();
    }
    // Repaints even when the timer was already stopped, so the highlight disappears.
    highlightBlock = -1;
    getBasicComponent().repaint();
  }
  

}
