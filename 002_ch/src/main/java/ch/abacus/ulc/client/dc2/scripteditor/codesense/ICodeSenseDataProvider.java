/*
 * Source of completion options; each method adds the matches for its context and prefix to the
 * caller's list instead of returning one.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import java.util.List;

public interface ICodeSenseDataProvider {

    public void getMajorOptions(List<Option> options, String sPrefix);

    public void getMinorOptions(List<Option> options, String sMajor, String sPrefix);

    public void getConstructorOptions(List<Option> options, String sPrefix);

    public void getParameterOptions(List<Option> options, String sMajor, String sMinor, String sPrefix, int iParamIndex);

}
