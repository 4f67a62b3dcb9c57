/*
 * Holds one integer flow code for a section and converts between it and short text.
 * createFireSectionFlow parses text into a code, and getFlowValue turns the code back into "N",
 * "Z" or an empty string.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class FireSectionFlow {
  public final static int NORMAL = 0;
  public final static int N = 1;
  public final static int Z = 2;
  private int flow=0;
  public FireSectionFlow(int intFlow) {
    flow=intFlow;
  }
  /**
   * Matching is exact and case-sensitive, so "n" or "N-Flow" fall through to NORMAL, and a null
   * argument throws NullPointerException.
   */
  public static FireSectionFlow createFireSectionFlow(String sFlow) {
    if (sFlow.equals("N") || sFlow.equals("N-flow"))
      return new FireSectionFlow(FireSectionFlow.N);
    if (sFlow.equals("Z") || sFlow.equals("Z-flow"))
      return new FireSectionFlow(FireSectionFlow.Z);
    return new FireSectionFlow(FireSectionFlow.NORMAL);
  }
  public int getFlow() {
    return flow;
  }
  public void setFlow(int flow) {
    this.flow = flow;
  }
  public java.lang.String getFlowValue(){
    // NORMAL, and any other number passed to setFlow, yields an empty string, which
    // createFireSectionFlow maps back to NORMAL.
    switch (flow) {
        case N:
            return "N";

        case Z:
            return "Z";

        default:
            return "";
    }
  }
}
