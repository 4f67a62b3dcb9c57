package ch.abacus.ulc.shared.infocenter;

import ch.abacus.java.New;

import java.util.List;

/**
 * Configuration data for the cell renderer used to show messages in the info center
 */
@SuppressWarnings("unused")
public class InfoCenterRendererData {

    public InfoCenterRendererData() {
    }

    public String title;
    public String subtitle;
    public String text;
    public boolean hasAttachment;
    /**
     * Starts as an empty list, so callers can add badges without checking for null.
     */
    public List<InfoCenterRendererBadge> badges = New.arrayList();
}
