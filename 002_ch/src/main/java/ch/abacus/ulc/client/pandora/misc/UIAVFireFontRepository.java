package ch.abacus.ulc.client.pandora.misc;

import java.util.HashMap;

/**
 * Shares one UIAVFireFont per name, size and flags. Each registered entry is kept until
 * releaseEverything.
 */
public class UIAVFireFontRepository {

    //Keep in mind that the key of this collection is the combination of name+size+flags
    HashMap<String,UIAVFireFont> map = new HashMap<String,UIAVFireFont>(50);

    /**
     * Example: "Arial", 10, flags 3 gives "Arial|10|3".
     */
    public static String generateKey(String sName,int size, byte flags){
        return sName + "|" + size + "|"+ flags;
    }

    UIAVFireFont getFont(String sName,int size,boolean bBold ,boolean bItalic ,boolean bUnderscore ,boolean bStrikeOut ){
        byte flags = UIAVFireFont.getFireFontFlags(bBold,bItalic,bUnderscore,bStrikeOut);
        String sKey = generateKey(sName, size, flags);
        return map.get(sKey);
    }//getFont

    UIAVFireFont registerFont(String sName,int size,boolean bBold ,boolean bItalic ,boolean bUnderscore ,boolean bStrikeOut ){
        UIAVFireFont retValue;

        //we test, don't count on the fact that likely this call was preceded by a 'get'
        if((retValue = getFont(sName,size,bBold,bItalic,bUnderscore,bStrikeOut))!=null) return retValue;

        //now really create
        retValue = new UIAVFireFont(sName, size, bItalic, bBold, bUnderscore, bStrikeOut);
        byte flags = UIAVFireFont.getFireFontFlags(bBold,bItalic,bUnderscore,bStrikeOut);

        //now register
        map.put(generateKey(sName,size,flags), retValue);

        //done, return
        return retValue;

    }//registerFont

    /**
     * flags use the UIAVFireFont bit values; bits above STRIKEOUT are ignored.
     */
    public UIAVFireFont registerFont(String sName,int size,int flags){
        boolean bBold = (flags & UIAVFireFont.BOLD) != 0;
        boolean bItalic = (flags & UIAVFireFont.ITALIC) != 0;
        boolean bUnderscore = (flags & UIAVFireFont.UNDERLINE) != 0;
        boolean bStrikeOut = (flags & UIAVFireFont.STRIKEOUT) != 0;
        return registerFont(sName, size, bBold, bItalic, bUnderscore, bStrikeOut);
    }//registerFont


    public UIAVFireFont findFont(String sKey){
        return map.get(sKey);
    }


    /**
     * The map is null afterwards, so the repository cannot be used again.
     */
    public void releaseEverything(){
        map = null;
    }//releaseEverything

}//class
