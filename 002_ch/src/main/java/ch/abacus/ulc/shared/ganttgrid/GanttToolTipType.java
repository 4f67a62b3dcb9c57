package ch.abacus.ulc.shared.ganttgrid;

/**
 * Typ des ToolTips. Automatischer, vom Ressourcenbalken erzeugter, Text,<br>
 * unter Verwendung der Anzeigeflags (Auftrag, Kunde, ...).<br>
 * besonderer mit dem Ressourcen-Balken gespeicherter ToolTip-String,<br>
 * durch Simultanzeichnung vom Server generiert.<br>
 */
public enum GanttToolTipType {
    /**
     * kein ToolTip
     */
    NO_TOOLTIP,

    /**
     * ToolTip aus ResourceTime, ggf. unter Verwendung der Anzeigeflags (Auftrag, Kunde, ...).
     */
    FROM_RESOURCE_TIME,

    /**
     * Ressourcenbalken enthält einen ToolTip, durch Simultanzeichnung vom Server generiert.
     */
    FROM_SERVER;
}
