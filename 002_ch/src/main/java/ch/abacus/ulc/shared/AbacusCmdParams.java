package ch.abacus.ulc.shared;

import ch.abacus.java.KeyValuePair;
import ch.abacus.java.StringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * Methods for manipulating the commandline arguments. Arguments may have the form "name=value".
 * During the processing however anonymous parameters are stored and made available as 
 * AbacusCmdParam1, AbacusCmdParam2, ... AbacusCmdParamN
 */
public final class AbacusCmdParams {

	public static final String PROP_PARAM_COUNT = "AbacusCmdParamCount";

	public static final String PROP_PARAM = "AbacusCmdParam";

	private AbacusCmdParams() {}
	
	/**
	 * Arguments whose parsed value is empty are numbered in order as AbacusCmdParam1,
	 * AbacusCmdParam2, and so on. Arguments with an empty key are dropped.
	 */
	public static Properties getPropertiesFromArguments(String[] args) {
		Properties result = new Properties();
		int anonParamCount = 0;		
		for (String cmdParam: args) {
			KeyValuePair<String,String> kvp = StringUtil.parseKeyValue(cmdParam);
			if (!StringUtil.isEmpty(kvp.getKey())) {
				if (StringUtil.isEmpty(kvp.getValue())) {
					anonParamCount++;
					result.put(PROP_PARAM + anonParamCount, kvp.getKey());
				} else {
					result.put(kvp.getKey(), kvp.getValue());
				}
			}
		}
		// The count is always written, as "0" when no anonymous arguments were found.
		result.put(PROP_PARAM_COUNT, Integer.toString(anonParamCount));		
		return result;
	}
	
	/**
	 * Numbered arguments come first, in index order, and missing indexes are skipped. Named ones
	 * follow in Properties iteration order, not in the original command-line order.
	 */
	public static String[] getArgumentsFromProperties(Properties p) {
		ArrayList<String> result = new ArrayList<String>();
		int cnt = StringUtil.parseInt(p.getProperty(PROP_PARAM_COUNT), 0);
		int i = 1;
		while (i <= cnt) {
			String s = p.getProperty(PROP_PARAM + i);
			if (s != null) {
				result.add(s);
			}
			i++;
		}
		// named params
		for (Map.Entry<Object, Object> me: p.entrySet()) {
			if (me.getKey() != null) {
				String key = String.valueOf(me.getKey());
				// The prefix test excludes the count entry, the numbered entries and any named key
				// that starts with AbacusCmdParam.
				if (key.length() > 0 && !key.startsWith(PROP_PARAM)) {
					result.add(key + "=" + me.getValue());
				}
			}
		}
		
		String[] r = result.toArray(new String[result.size()]);
		return r;
	}

	public static final String URL_PARAM_LB_RESTART_COUNT = "AbacusLBRestartCount";
	
	/**
	 * increments lb restart attribute in parameters of session data
	 * @param userParameters session attributes
	 */
	public static void incrementLBRestart(Properties userParameters) {
		// A missing or unparsable count is taken as 0, so the first call stores "1".
		userParameters.setProperty(URL_PARAM_LB_RESTART_COUNT, String.valueOf(
				StringUtil.parseInt(userParameters.getProperty(URL_PARAM_LB_RESTART_COUNT), 0) + 1));
	}
	
	/**
	 * checks is restart by loadbalancer of session data
	 * @param userParameters session attributes
	 * @return indicates a restart
	 */
	public static boolean isLBRestart(Properties userParameters) {
		// True as soon as the property exists, whatever its value, even "0".
		return userParameters.getProperty(URL_PARAM_LB_RESTART_COUNT) != null;
	}
}
