/*
 * Sends the server a blocking request to pick a tape in a catalog card pane. The request carries
 * the pane's Oid and the chooser, both packed into one Anything.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import com.ulcjava.base.client.UICardPane;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;

abstract public class AbaScriptReplayingState extends ScriptReplayingState {

  public static final void replaySelectCatalogTape( UICardPane _catalog, Anything _chooser ) {
    _catalog.getSession().sendBlocking( 1, "replaySelectCatalogTape", new Anything( new Object[] { Oid.getOid( _catalog.getId() ), _chooser } ) );
  }


}
