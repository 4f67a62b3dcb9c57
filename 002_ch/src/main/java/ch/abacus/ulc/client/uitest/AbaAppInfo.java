/*
 * Holds a tenant number, an application id and a menu id, and applies them to a Launcher. Named
 * int constants supply the application ids, and the ADMIN string gives a user name.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.ulc.client.launcher.LaunchWithAbaMandant;
import ch.abacus.ulc.client.launcher.LaunchWithAbaULCApp;
import ch.abacus.ulc.client.launcher.LaunchWithAbaULCCFWApp;
import ch.abacus.ulc.client.launcher.Launcher;

public final class AbaAppInfo {

	public static final int NULL = 0;
	public static final int DEMO = 7777;
	/**
	 * Same value as NULL (0), so this id and NULL cannot be told apart.
	 */
	public static final int ZENT = NULL;
	public static final int FIBU = 1;
	public static final int DEBI = 2;
	public static final int KRED = 3;
	public static final int LOHN = 4;
	public static final int ADRE = 5;
	public static final int ORDE = 6;
	public static final int HRMS = 7;
	public static final int VORE = 8;
	public static final int INVE = 9;
	public static final int VIEW = 10;
	public static final int WORX = 11;
	public static final int PROJ = 12;
	public static final int EPAY = 13;
	public static final int PPS = 14;
	public static final int ODBC = 15;
	public static final int SHOP = 16;
	public static final int SALL = 17;
	public static final int ARCH = 18;
	public static final int FLOW = 19;
	public static final int AGEN = 20;
	public static final int SEARCH = 21;
	public static final int UPPS = 22;
	public static final int FORM = 23;

	public static final int SCMM = 24;
	public static final int INFO = 25;
	public static final int NORM = 26;
	public static final int MONI = 27;
	public static final int LOAD = 28;
	public static final int ORDL = 29;
	public static final int IMMO = 30;
	public static final int SCAN = 31;
	public static final int LHND = 32;
	public static final int ATK = 99;
	/**
	 * Shares the value 6 with ORDE, so code comparing ids treats the two as equal.
	 */
	public static final int ABEA = 6;
	/**
	 * Shares the value 99 with ATK.
	 */
	public static final int DF = 99;

	public static final String ADMIN = "Administrator";

	/**
	 * Public and final, so an instance is immutable once constructed and the fields are read
	 * directly.
	 */
	public final int mandant, appId, menuId;

	public AbaAppInfo(int mandant, int appId, int menuId) {
		this.mandant = mandant;
		this.appId = appId;
		this.menuId = menuId;
	}


	/**
	 * Registers three launcher aspects in turn: the tenant, then the application with its menu,
	 * then the CFW application, which takes no values from this object.
	 */
	public void addTo(final Launcher _launcher) {
		LaunchWithAbaMandant.addTo(_launcher, mandant);
		LaunchWithAbaULCApp.addTo(_launcher, appId, menuId);
		LaunchWithAbaULCCFWApp.addTo(_launcher);
	}
}
