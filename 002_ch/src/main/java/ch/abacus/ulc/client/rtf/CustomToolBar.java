/*
 * Toolbar holding a user-chosen subset of the RTF menu actions. The ordered list current and the
 * map buttonByActionId are updated together in add, remove and load: the list keeps the saved
 * order and the map finds the button for an action. load rebuilds the whole toolbar from a list. A
 * button's Remove item drops that one action and writes the new list back to the owner. The
 * setAction methods let the editor mirror menu state onto the buttons.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.icons.Icons;
import ch.abacus.java.New;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.shared.HtmlEditorTextItems;
import ch.abacus.ulc.shared.rtf.RTFEditorActionIds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * This toolbar is based on the rtf menu.
 * The toolbar can be configured with arbitrary elements of the menu.
 */
final class CustomToolBar extends JToolBar {

  @Nonnull
  private UIAHtmlEditor owner;
  @Nonnull
  private final BasicRTFEditor editor;
  @Nonnull
  private final RTFMenu menu;
  @Nonnull
  private final List<RTFEditorActionIds> current;
  @Nonnull
  private final Map<RTFEditorActionIds, AbstractButton> buttonByActionId;

  CustomToolBar( @Nonnull UIAHtmlEditor owner, @Nonnull BasicRTFEditor editor, @Nonnull RTFMenu menu ) {
    this.owner = owner;
    this.editor = editor;
    this.menu = menu;
    UIUtil.initToolbar( this );
    current = New.arrayList();
    buttonByActionId = New.hashMap();
    JPopupMenu subMenu = new JPopupMenu();
    addEditItem( subMenu );
    // The toolbar's own context menu offers only the customize entry; each button later gets its
    // own menu that also has Remove.
    setComponentPopupMenu( subMenu );
  }

  boolean isEmpty() {
    return current.isEmpty();
  }

  private void remove(@Nonnull final RTFEditorActionIds actionId ) {
    current.remove( actionId );
    remove( buttonByActionId.remove( actionId ) );
    // Takes the button out of the map and off the toolbar, then lets the editor react to the
    // smaller toolbar.
    editor.notifyButtonRemovedFromCustomToolBar();
  }

  private void add(@Nonnull final RTFEditorActionIds actionId ) {
    JPopupMenu subMenu = new JPopupMenu();
    JMenuItem removeItem = subMenu.add( UIUtil.getTranslation( HtmlEditorTextItems.Remove ) );
    removeItem.setIcon( UIUtil.getAbaIcon( Icons.DELETE ) );
    removeItem.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        remove( actionId );
        // Runs after remove, so the definition sent to the owner already lacks this action.
        owner.updateCustomRTFMenuToolbarDef( RTFEditorActionIds.asString( current ) );
      }
    } );
    addEditItem( subMenu );
    AbstractButton button = createButton( actionId );
    button.setComponentPopupMenu( subMenu );
    buttonByActionId.put( actionId, button );
    current.add( actionId );
    add( button );
  }

  @Nonnull
  private AbstractButton createButton( @Nonnull final RTFEditorActionIds actionId ) {
    if ( actionId.isToggle() ) {
      JToggleButton ret = UIUtil.makeToolbarToggleButton( this.menu, actionId );
      // A toggle starts enabled only if the menu enables the action and the toolbar itself is
      // enabled, and it takes the menu's default selection. Plain buttons follow only the toolbar
      // state.
      ret.setEnabled( this.menu.isEnabled( actionId ) && isEnabled() );
      ret.setSelected( this.menu.getDefaultState(actionId) );
      return ret;
    }
    AbstractButton ret = UIUtil.makeToolbarButton( this.menu, actionId );
    ret.setEnabled(isEnabled());
    return ret;
  }

  private void addEditItem(@Nonnull final JPopupMenu _menu ) {
    JMenuItem editItem = _menu.add( UIUtil.getTranslation( RTFEditorActionIds.CustomizeMenuToolbar.getNlsKey() ) );
    editItem.setIcon( UIUtil.getAbaIcon( RTFEditorActionIds.CustomizeMenuToolbar.getIcon() ) );
    editItem.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        owner.openCustomizeMenuToolbar();
      }
    } );
  }

  void load(@Nonnull final List<RTFEditorActionIds> actionIds ) {
    // Old buttons come off the toolbar before both collections are cleared. The new buttons are
    // then appended in list order, so an empty list leaves an empty toolbar.
    for(AbstractButton button : buttonByActionId.values()) {
      remove( button );
    }
    buttonByActionId.clear();
    current.clear();
    for ( RTFEditorActionIds actionId : actionIds ) {
      add( actionId );
    }
  }

  @Override
  public void setEnabled( final boolean enabled ) {
    // Returning early when the state is unchanged keeps each button's own state. Enabling sets
    // each button from the menu's current state, not from the state it had before being disabled.
    if(enabled == isEnabled()) {
      return;
    }
    super.setEnabled( enabled );
    for(Map.Entry<RTFEditorActionIds, AbstractButton> e : buttonByActionId.entrySet()) {
      AbstractButton button = e.getValue();
      if(enabled) {
        button.setEnabled( menu.isEnabled(e.getKey()) );
      } else {
        button.setEnabled( false );
      }
    }
  }

  void setActionSelected(@Nonnull final RTFEditorActionIds actionId, boolean selected ) {
    // Actions with no button on this toolbar are silently ignored.
    AbstractButton button = buttonByActionId.get(actionId);
    if(button != null) {
      button.setSelected( selected );
    }
  }
  
  void setActionEnabled(@Nonnull final RTFEditorActionIds actionId, boolean enabled ) {
    AbstractButton button = buttonByActionId.get(actionId);
    if(button != null) {
      button.setEnabled( enabled );
    }
  }
  
  void setActionIcon(@Nonnull final RTFEditorActionIds actionId, @Nonnull Icon icon ) {
    AbstractButton button = buttonByActionId.get(actionId);
    if(button != null) {
      button.setIcon( icon );
    }
  }
  
}
