/*
 * Value object holding a card's slot index, terminal name, card OS and normalized ATR, with
 * equality, hashing and ordering over all four fields. The constructor is package-private, so code
 * elsewhere creates instances through SmartCardInfoCreator.create.
 */
package ch.abacus.ulc.shared.auth;

/**
 * immutable smart card terminal/card identity information
 */
public final class SmartCardInfo implements Comparable<SmartCardInfo> {

    private final int mSlotIndex;
    private final String mTerminalName;
    private final String mCardOS;
    /**
     * ATR in the form that PKCS11LibConfig.findLib matches against the configured patterns.
     */
    private final String mNormalizedATR;

    /*package*/ SmartCardInfo(int slotIndex, String terminalName, String cardOS, String normalizedATR) {
        mSlotIndex = slotIndex;
        mTerminalName = terminalName;
        mCardOS = cardOS;
        mNormalizedATR = normalizedATR;
    }

    public int getSlotIndex() { return mSlotIndex; }
    public String getTerminalName() { return mTerminalName; }
    public String getCardOS() { return mCardOS; }
    public String getNormalizedATR() { return mNormalizedATR; }

    /**
     * Compares all four fields, treating two null strings as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SmartCardInfo that = (SmartCardInfo) o;

        if (mSlotIndex != that.mSlotIndex) return false;
        if (mCardOS != null ? !mCardOS.equals(that.mCardOS) : that.mCardOS != null) return false;
        if (mNormalizedATR != null ? !mNormalizedATR.equals(that.mNormalizedATR) : that.mNormalizedATR != null) return false;
        if (mTerminalName != null ? !mTerminalName.equals(that.mTerminalName) : that.mTerminalName != null) return false;

        return true;
    }

    /**
     * Combines the same four fields as equals with multiplier 31, with null strings counted as 0,
     * so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = mSlotIndex;
        result = 31 * result + (mTerminalName != null ? mTerminalName.hashCode() : 0);
        result = 31 * result + (mCardOS != null ? mCardOS.hashCode() : 0);
        result = 31 * result + (mNormalizedATR != null ? mNormalizedATR.hashCode() : 0);
        return result;
    }

    /**
     * Orders by slot index, then terminal name, card OS and ATR: slot 1 against slot 3 gives -2,
     * so slot 1 sorts first. The string fields are compared directly, so they must be non-null
     * when instances are sorted.
     */
    @Override
    public int compareTo(SmartCardInfo o) {
        int res;
        res = mSlotIndex - o.mSlotIndex;
        if (res == 0)
            res = mTerminalName.compareTo(o.mTerminalName);
        if (res == 0)
            res = mCardOS.compareTo(o.mCardOS);
        if (res == 0)
            res = mNormalizedATR.compareTo(o.mNormalizedATR);
        return res;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("#").append(mSlotIndex).append(", ");
        sb.append(mTerminalName).append(", ");
        sb.append(mCardOS).append(", ");
        sb.append(mNormalizedATR);
        return sb.toString();
    }

    /**
     * Renders the four fields as a two-column HTML table, one labelled row each.
     */
    public String toHtmlString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><body><table>");
        sb.append("<tr><td><b>Slot</b></td><td>").append(getSlotIndex()).append("</td></tr>");
        sb.append("<tr><td><b>Terminal</b></td><td>").append(getTerminalName()).append("</td></tr>");
        sb.append("<tr><td><b>CardOS</b></td><td>").append(getCardOS()).append("</td></tr>");
        sb.append("<tr><td><b>ATR</b></td><td>").append(getNormalizedATR()).append("</td></tr>");

        sb.append("</table></body></html>");

        return sb.toString();
    }
}
