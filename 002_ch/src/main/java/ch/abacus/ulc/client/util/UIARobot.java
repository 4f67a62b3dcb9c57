/*
 * Client proxy whose basic object is always the static AbaRobot.INSTANCE, never a new one.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.shared.AbaRobot;

import com.ulcjava.base.client.UIProxy;

public class UIARobot extends UIProxy {
    
    @Override
    protected Object createBasicObject(Object[] arguments) {
        return AbaRobot.INSTANCE;
    }
}
