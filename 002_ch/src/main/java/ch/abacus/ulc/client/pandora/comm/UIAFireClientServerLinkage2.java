/*
 * Declares three sendToServerDC overloads, each taking a string command or function name together
 * with either a UIComponent or x and y offsets plus int values.
 */
package ch.abacus.ulc.client.pandora.comm;

import com.ulcjava.base.client.UIComponent;

public interface UIAFireClientServerLinkage2
{

    public abstract void sendToServerDC(String sCommand, UIComponent component, int iMouseRight, int iHitsObent,
            int i);

    public abstract void sendToServerDC(String sFunction, UIComponent component, int i);

    public abstract void sendToServerDC(String sCommand, int iMouseRight, int iHitsObent, int i,
            int iOffsetX, int iOffsetY);
    
   }
