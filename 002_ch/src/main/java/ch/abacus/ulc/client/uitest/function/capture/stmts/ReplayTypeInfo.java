/*
 * Names the replay interface types used as receiver types and builds a TypeInfo hierarchy from
 * them. The constructor calls add with a type followed by the types it is placed under, so
 * ITextEdit sits under ITextComponent, which sits under IComponent, which sits under IElement.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.TypeInfo;

public class ReplayTypeInfo extends TypeInfo {
  /**
   * IMenuElement, IElement and IPopupMenuItem are never the first argument of add.
   */
  public static final String
    IAction             = "IAction",
    IColumn             = "IColumn",
    IComponent          = "IComponent",
    IContainer          = "IContainer",
    IElement            = "IElement",
    IMenuBar            = "IMenuBar",
    IMenuElement        = "IMenuElement",
    IMenuItem           = "IMenuItem",
    IPopupMenu          = "IPopupMenu",
    ITable              = "ITable",
    ITableColumn        = "ITableColumn",
    ITableTree          = "ITableTree",
    ITextComponent      = "ITextComponent",
    ITextEdit           = "ITextEdit",
    ITree               = "ITree",
    IValueChooser       = "IValueChooser",
    IViewChooser        = "IViewChooser",
    IWindow             = "IWindow",
    IPopupMenuItem      = "IPopupMenuItem",
    IHtmlView           = "IHtmlView",
    ISplitPane          = "ISplitPane";

  public ReplayTypeInfo() {
    add(IAction             , IComponent);
    add(IColumn             , IElement);
    add(IComponent          , IElement);
    add(IContainer          , IComponent);
    add(IMenuBar            , IElement);
    add(IMenuItem           , IMenuElement);
    // One call may list several parents; IPopupMenu is placed under both IMenuBar and IContainer.
    add(IPopupMenu          , IMenuBar, IContainer);
    add(ITable              , IContainer);
    add(ITableColumn        , IColumn);
    add(ITableTree          , ITable);
    add(ITextComponent      , IComponent);
    add(ITextEdit           , ITextComponent);
    // ITree gets its two parents through two separate calls instead.
    add(ITree               , IContainer);
    add(ITree               , IValueChooser);
    add(IValueChooser       , IComponent);
    add(IViewChooser        , IComponent);
    add(IWindow             , IContainer);
    add(IHtmlView           , IComponent);
    add(ISplitPane          , IComponent);
  }

}
