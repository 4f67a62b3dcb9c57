/*
 * Immutable snapshot of a caret's dot and mark, together with the text they refer to.
 */
package ch.abacus.ulc.client.html.swing.util;

public class CaretPositionInfo
{
    private final int 		mDot;
    private final int 		mMark;
    private final String	mSourceText;
    
    
    public CaretPositionInfo( int dot, int mark, String sourceText )
    {
        mDot = dot;
        mMark = mark;
        mSourceText = sourceText;
    }
    
    public int getDot()
    {
        return mDot;
    }
    
    public int getMark()
    {
        return mMark;
    }
    
    public String getSourceText()
    {
        return mSourceText;
    }
    
    public boolean isEnd()
    {
        // False when there is no text; otherwise true once dot reaches or passes the end, e.g. dot
        // 5 for "Hello".
        return ((mSourceText != null) && (mDot >= mSourceText.length()));
    }
}
