/*
 * Defines a fixed table of country-size icon descriptors as public static final IconID constants,
 * one per image file. Each constant pairs a numeric id, the Size.Country category and a PNG file
 * name. Ids start at 15000 and rise by one per constant in declaration order, and declaration
 * order is alphabetical by constant name. Java creates every IconID object here, in textual order,
 * the first time any field of the class is accessed, so callers only read the fields and need no
 * setup call.
 */
package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

/**
 * 
 * This class contains the IDs and the names of the icons being used by 
 * the application.
 */ 

public final class IconsCountry
{
    /**
     * The first entry sets the base of the block at 15000, and each entry after it takes the next
     * integer. So the id of any constant equals 15000 plus its zero-based position in the list.
     * The (short) cast narrows an int literal to 16 bits, which keeps the value unchanged only up
     * to 32767. This block tops out at 15252, so every id here fits. The file name is always the
     * constant's name in lower case plus ".png".
     */
    public static final IconID AD = new IconID( ( short )15000, Size.Country, "ad.png" );
    public static final IconID AE = new IconID( ( short )15001, Size.Country, "ae.png" );
    public static final IconID AF = new IconID( ( short )15002, Size.Country, "af.png" );
    public static final IconID AG = new IconID( ( short )15003, Size.Country, "ag.png" );
    public static final IconID AI = new IconID( ( short )15004, Size.Country, "ai.png" );
    public static final IconID AL = new IconID( ( short )15005, Size.Country, "al.png" );
    public static final IconID AM = new IconID( ( short )15006, Size.Country, "am.png" );
    public static final IconID AN = new IconID( ( short )15007, Size.Country, "an.png" );
    public static final IconID AO = new IconID( ( short )15008, Size.Country, "ao.png" );
    public static final IconID AR = new IconID( ( short )15009, Size.Country, "ar.png" );
    public static final IconID AS = new IconID( ( short )15010, Size.Country, "as.png" );
    public static final IconID AT = new IconID( ( short )15011, Size.Country, "at.png" );
    public static final IconID AU = new IconID( ( short )15012, Size.Country, "au.png" );
    public static final IconID AW = new IconID( ( short )15013, Size.Country, "aw.png" );
    public static final IconID AX = new IconID( ( short )15014, Size.Country, "ax.png" );
    public static final IconID AZ = new IconID( ( short )15015, Size.Country, "az.png" );
    /**
     * The B entries continue the same count without gaps. BA is the seventeenth constant, so its
     * index is 16 and its id is 15000 + 16 = 15016. Ids give no letter-group boundary: a new
     * initial letter does not start a new hundred or any other round number.
     */
    public static final IconID BA = new IconID( ( short )15016, Size.Country, "ba.png" );
    public static final IconID BB = new IconID( ( short )15017, Size.Country, "bb.png" );
    public static final IconID BD = new IconID( ( short )15018, Size.Country, "bd.png" );
    public static final IconID BE = new IconID( ( short )15019, Size.Country, "be.png" );
    public static final IconID BF = new IconID( ( short )15020, Size.Country, "bf.png" );
    public static final IconID BG = new IconID( ( short )15021, Size.Country, "bg.png" );
    public static final IconID BH = new IconID( ( short )15022, Size.Country, "bh.png" );
    public static final IconID BI = new IconID( ( short )15023, Size.Country, "bi.png" );
    public static final IconID BJ = new IconID( ( short )15024, Size.Country, "bj.png" );
    public static final IconID BM = new IconID( ( short )15025, Size.Country, "bm.png" );
    public static final IconID BN = new IconID( ( short )15026, Size.Country, "bn.png" );
    public static final IconID BO = new IconID( ( short )15027, Size.Country, "bo.png" );
    public static final IconID BR = new IconID( ( short )15028, Size.Country, "br.png" );
    public static final IconID BS = new IconID( ( short )15029, Size.Country, "bs.png" );
    public static final IconID BT = new IconID( ( short )15030, Size.Country, "bt.png" );
    public static final IconID BV = new IconID( ( short )15031, Size.Country, "bv.png" );
    public static final IconID BW = new IconID( ( short )15032, Size.Country, "bw.png" );
    public static final IconID BY = new IconID( ( short )15033, Size.Country, "by.png" );
    public static final IconID BZ = new IconID( ( short )15034, Size.Country, "bz.png" );
    public static final IconID CA = new IconID( ( short )15035, Size.Country, "ca.png" );
    /**
     * CATALONIA is the first name here longer than two letters, and it follows the same rules as
     * the rest. It sits between CA and CC because the list is sorted by name, and its file name is
     * the lower-case name plus ".png". Its id is 15036, the thirty-seventh position, so long names
     * take one slot each in the numbering like short ones.
     */
    public static final IconID CATALONIA = new IconID( ( short )15036, Size.Country, "catalonia.png" );
    public static final IconID CC = new IconID( ( short )15037, Size.Country, "cc.png" );
    public static final IconID CD = new IconID( ( short )15038, Size.Country, "cd.png" );
    public static final IconID CF = new IconID( ( short )15039, Size.Country, "cf.png" );
    public static final IconID CG = new IconID( ( short )15040, Size.Country, "cg.png" );
    /**
     * CH is the forty-second constant, index 41, so its id is 15000 + 41 = 15041. When you trace
     * an id back to its entry, subtract 15000 to get the zero-based index in declaration order.
     * This only works while no entry is removed and none is inserted ahead of it.
     */
    public static final IconID CH = new IconID( ( short )15041, Size.Country, "ch.png" );
    public static final IconID CI = new IconID( ( short )15042, Size.Country, "ci.png" );
    public static final IconID CK = new IconID( ( short )15043, Size.Country, "ck.png" );
    public static final IconID CL = new IconID( ( short )15044, Size.Country, "cl.png" );
    public static final IconID CM = new IconID( ( short )15045, Size.Country, "cm.png" );
    public static final IconID CN = new IconID( ( short )15046, Size.Country, "cn.png" );
    public static final IconID CO = new IconID( ( short )15047, Size.Country, "co.png" );
    public static final IconID CR = new IconID( ( short )15048, Size.Country, "cr.png" );
    public static final IconID CS = new IconID( ( short )15049, Size.Country, "cs.png" );
    public static final IconID CU = new IconID( ( short )15050, Size.Country, "cu.png" );
    public static final IconID CV = new IconID( ( short )15051, Size.Country, "cv.png" );
    public static final IconID CX = new IconID( ( short )15052, Size.Country, "cx.png" );
    public static final IconID CY = new IconID( ( short )15053, Size.Country, "cy.png" );
    public static final IconID CZ = new IconID( ( short )15054, Size.Country, "cz.png" );
    /**
     * Inserting a new name here in alphabetical order would, under the consecutive scheme, force
     * every later id to shift up by one. For example, DE would move from 15056 to 15057. To leave
     * existing ids unchanged, a new entry has to take 15253 or above. That would break the rule
     * that ids rise in name order, so choose one of the two rules on purpose.
     */
    public static final IconID DA = new IconID( ( short )15055, Size.Country, "da.png" );
    public static final IconID DE = new IconID( ( short )15056, Size.Country, "de.png" );
    public static final IconID DJ = new IconID( ( short )15057, Size.Country, "dj.png" );
    public static final IconID DK = new IconID( ( short )15058, Size.Country, "dk.png" );
    public static final IconID DM = new IconID( ( short )15059, Size.Country, "dm.png" );
    /**
     * A field called DO is legal because Java keywords are lower case and DO is a different
     * identifier. The file name is only a string literal, "do.png", so it never meets the keyword.
     * The same holds for IN, NO, TO, IS and IT further down.
     */
    public static final IconID DO = new IconID( ( short )15060, Size.Country, "do.png" );
    public static final IconID DZ = new IconID( ( short )15061, Size.Country, "dz.png" );
    public static final IconID EC = new IconID( ( short )15062, Size.Country, "ec.png" );
    public static final IconID EE = new IconID( ( short )15063, Size.Country, "ee.png" );
    public static final IconID EG = new IconID( ( short )15064, Size.Country, "eg.png" );
    public static final IconID EH = new IconID( ( short )15065, Size.Country, "eh.png" );
    public static final IconID EL = new IconID( ( short )15066, Size.Country, "el.png" );
    public static final IconID EN = new IconID( ( short )15067, Size.Country, "en.png" );
    /**
     * ENGLAND follows EN, comes before ER, and gets the next id in sequence, 15068. Multi-letter
     * names mix with two-letter ones under plain alphabetical ordering of the constant names. No
     * separate sub-range is reserved for them.
     */
    public static final IconID ENGLAND = new IconID( ( short )15068, Size.Country, "england.png" );
    public static final IconID ER = new IconID( ( short )15069, Size.Country, "er.png" );
    public static final IconID ES = new IconID( ( short )15070, Size.Country, "es.png" );
    public static final IconID ET = new IconID( ( short )15071, Size.Country, "et.png" );
    /**
     * EUROPEANUNION keeps the compound word unbroken in both the constant and the file name, with
     * no underscore. It is therefore an exact lower-case copy of the field name, as the rest of
     * the file expects. Its id, 15072, is the seventy-third slot.
     */
    public static final IconID EUROPEANUNION = new IconID( ( short )15072, Size.Country, "europeanunion.png" );
    /**
     * FAM is a three-letter name placed by normal string order: FAM comes before FI because A
     * sorts before I. That ordering, not the name's length, sets its position and hence its id
     * 15073.
     */
    public static final IconID FAM = new IconID( ( short )15073, Size.Country, "fam.png" );
    public static final IconID FI = new IconID( ( short )15074, Size.Country, "fi.png" );
    public static final IconID FJ = new IconID( ( short )15075, Size.Country, "fj.png" );
    public static final IconID FK = new IconID( ( short )15076, Size.Country, "fk.png" );
    public static final IconID FM = new IconID( ( short )15077, Size.Country, "fm.png" );
    public static final IconID FO = new IconID( ( short )15078, Size.Country, "fo.png" );
    public static final IconID FR = new IconID( ( short )15079, Size.Country, "fr.png" );
    public static final IconID GA = new IconID( ( short )15080, Size.Country, "ga.png" );
    public static final IconID GB = new IconID( ( short )15081, Size.Country, "gb.png" );
    public static final IconID GD = new IconID( ( short )15082, Size.Country, "gd.png" );
    public static final IconID GE = new IconID( ( short )15083, Size.Country, "ge.png" );
    public static final IconID GF = new IconID( ( short )15084, Size.Country, "gf.png" );
    public static final IconID GH = new IconID( ( short )15085, Size.Country, "gh.png" );
    public static final IconID GI = new IconID( ( short )15086, Size.Country, "gi.png" );
    public static final IconID GL = new IconID( ( short )15087, Size.Country, "gl.png" );
    public static final IconID GM = new IconID( ( short )15088, Size.Country, "gm.png" );
    public static final IconID GN = new IconID( ( short )15089, Size.Country, "gn.png" );
    public static final IconID GP = new IconID( ( short )15090, Size.Country, "gp.png" );
    public static final IconID GQ = new IconID( ( short )15091, Size.Country, "gq.png" );
    public static final IconID GR = new IconID( ( short )15092, Size.Country, "gr.png" );
    public static final IconID GS = new IconID( ( short )15093, Size.Country, "gs.png" );
    public static final IconID GT = new IconID( ( short )15094, Size.Country, "gt.png" );
    public static final IconID GU = new IconID( ( short )15095, Size.Country, "gu.png" );
    public static final IconID GW = new IconID( ( short )15096, Size.Country, "gw.png" );
    public static final IconID GY = new IconID( ( short )15097, Size.Country, "gy.png" );
    public static final IconID HK = new IconID( ( short )15098, Size.Country, "hk.png" );
    public static final IconID HM = new IconID( ( short )15099, Size.Country, "hm.png" );
    public static final IconID HN = new IconID( ( short )15100, Size.Country, "hn.png" );
    public static final IconID HR = new IconID( ( short )15101, Size.Country, "hr.png" );
    public static final IconID HT = new IconID( ( short )15102, Size.Country, "ht.png" );
    public static final IconID HU = new IconID( ( short )15103, Size.Country, "hu.png" );
    /**
     * A field named ID in this class does not clash with the IconID type. Java looks up fields and
     * types in separate namespaces, so callers write IconsCountry.ID without ambiguity. Its id is
     * 15104, the hundred-and-fifth constant.
     */
    public static final IconID ID = new IconID( ( short )15104, Size.Country, "id.png" );
    public static final IconID IE = new IconID( ( short )15105, Size.Country, "ie.png" );
    public static final IconID IL = new IconID( ( short )15106, Size.Country, "il.png" );
    public static final IconID IN = new IconID( ( short )15107, Size.Country, "in.png" );
    public static final IconID IO = new IconID( ( short )15108, Size.Country, "io.png" );
    public static final IconID IQ = new IconID( ( short )15109, Size.Country, "iq.png" );
    public static final IconID IR = new IconID( ( short )15110, Size.Country, "ir.png" );
    public static final IconID IS = new IconID( ( short )15111, Size.Country, "is.png" );
    public static final IconID IT = new IconID( ( short )15112, Size.Country, "it.png" );
    public static final IconID JA = new IconID( ( short )15113, Size.Country, "ja.png" );
    public static final IconID JM = new IconID( ( short )15114, Size.Country, "jm.png" );
    public static final IconID JO = new IconID( ( short )15115, Size.Country, "jo.png" );
    public static final IconID KE = new IconID( ( short )15116, Size.Country, "ke.png" );
    public static final IconID KG = new IconID( ( short )15117, Size.Country, "kg.png" );
    public static final IconID KH = new IconID( ( short )15118, Size.Country, "kh.png" );
    public static final IconID KI = new IconID( ( short )15119, Size.Country, "ki.png" );
    public static final IconID KM = new IconID( ( short )15120, Size.Country, "km.png" );
    public static final IconID KN = new IconID( ( short )15121, Size.Country, "kn.png" );
    public static final IconID KP = new IconID( ( short )15122, Size.Country, "kp.png" );
    public static final IconID KR = new IconID( ( short )15123, Size.Country, "kr.png" );
    public static final IconID KW = new IconID( ( short )15124, Size.Country, "kw.png" );
    public static final IconID KY = new IconID( ( short )15125, Size.Country, "ky.png" );
    public static final IconID KZ = new IconID( ( short )15126, Size.Country, "kz.png" );
    public static final IconID LA = new IconID( ( short )15127, Size.Country, "la.png" );
    public static final IconID LB = new IconID( ( short )15128, Size.Country, "lb.png" );
    public static final IconID LC = new IconID( ( short )15129, Size.Country, "lc.png" );
    public static final IconID LI = new IconID( ( short )15130, Size.Country, "li.png" );
    public static final IconID LK = new IconID( ( short )15131, Size.Country, "lk.png" );
    public static final IconID LR = new IconID( ( short )15132, Size.Country, "lr.png" );
    public static final IconID LS = new IconID( ( short )15133, Size.Country, "ls.png" );
    public static final IconID LT = new IconID( ( short )15134, Size.Country, "lt.png" );
    public static final IconID LU = new IconID( ( short )15135, Size.Country, "lu.png" );
    /**
     * The L block ends at LY with 15137, and MA follows at 15138. So letter groups simply run into
     * each other in the shared sequence. Anyone counting entries by hand should check the id of a
     * neighbour rather than assume a boundary falls at a round number.
     */
    public static final IconID LV = new IconID( ( short )15136, Size.Country, "lv.png" );
    public static final IconID LY = new IconID( ( short )15137, Size.Country, "ly.png" );
    public static final IconID MA = new IconID( ( short )15138, Size.Country, "ma.png" );
    public static final IconID MC = new IconID( ( short )15139, Size.Country, "mc.png" );
    public static final IconID MD = new IconID( ( short )15140, Size.Country, "md.png" );
    public static final IconID ME = new IconID( ( short )15141, Size.Country, "me.png" );
    public static final IconID MG = new IconID( ( short )15142, Size.Country, "mg.png" );
    public static final IconID MH = new IconID( ( short )15143, Size.Country, "mh.png" );
    public static final IconID MK = new IconID( ( short )15144, Size.Country, "mk.png" );
    public static final IconID ML = new IconID( ( short )15145, Size.Country, "ml.png" );
    public static final IconID MM = new IconID( ( short )15146, Size.Country, "mm.png" );
    public static final IconID MN = new IconID( ( short )15147, Size.Country, "mn.png" );
    public static final IconID MO = new IconID( ( short )15148, Size.Country, "mo.png" );
    public static final IconID MP = new IconID( ( short )15149, Size.Country, "mp.png" );
    public static final IconID MQ = new IconID( ( short )15150, Size.Country, "mq.png" );
    public static final IconID MR = new IconID( ( short )15151, Size.Country, "mr.png" );
    public static final IconID MS = new IconID( ( short )15152, Size.Country, "ms.png" );
    public static final IconID MT = new IconID( ( short )15153, Size.Country, "mt.png" );
    public static final IconID MU = new IconID( ( short )15154, Size.Country, "mu.png" );
    public static final IconID MV = new IconID( ( short )15155, Size.Country, "mv.png" );
    public static final IconID MW = new IconID( ( short )15156, Size.Country, "mw.png" );
    public static final IconID MX = new IconID( ( short )15157, Size.Country, "mx.png" );
    public static final IconID MY = new IconID( ( short )15158, Size.Country, "my.png" );
    public static final IconID MZ = new IconID( ( short )15159, Size.Country, "mz.png" );
    public static final IconID NA = new IconID( ( short )15160, Size.Country, "na.png" );
    public static final IconID NC = new IconID( ( short )15161, Size.Country, "nc.png" );
    public static final IconID NE = new IconID( ( short )15162, Size.Country, "ne.png" );
    public static final IconID NF = new IconID( ( short )15163, Size.Country, "nf.png" );
    public static final IconID NG = new IconID( ( short )15164, Size.Country, "ng.png" );
    public static final IconID NI = new IconID( ( short )15165, Size.Country, "ni.png" );
    public static final IconID NL = new IconID( ( short )15166, Size.Country, "nl.png" );
    /**
     * NO gets id 15167 and file "no.png". Like DO and IN, its upper-case field name keeps it legal
     * Java. Each field here is initialised by its own expression, so reordering declarations
     * changes only the order in which objects are created during class initialisation, not their
     * values.
     */
    public static final IconID NO = new IconID( ( short )15167, Size.Country, "no.png" );
    public static final IconID NP = new IconID( ( short )15168, Size.Country, "np.png" );
    public static final IconID NR = new IconID( ( short )15169, Size.Country, "nr.png" );
    public static final IconID NU = new IconID( ( short )15170, Size.Country, "nu.png" );
    public static final IconID NZ = new IconID( ( short )15171, Size.Country, "nz.png" );
    public static final IconID OM = new IconID( ( short )15172, Size.Country, "om.png" );
    public static final IconID PA = new IconID( ( short )15173, Size.Country, "pa.png" );
    public static final IconID PE = new IconID( ( short )15174, Size.Country, "pe.png" );
    public static final IconID PF = new IconID( ( short )15175, Size.Country, "pf.png" );
    public static final IconID PG = new IconID( ( short )15176, Size.Country, "pg.png" );
    public static final IconID PH = new IconID( ( short )15177, Size.Country, "ph.png" );
    public static final IconID PK = new IconID( ( short )15178, Size.Country, "pk.png" );
    public static final IconID PL = new IconID( ( short )15179, Size.Country, "pl.png" );
    public static final IconID PM = new IconID( ( short )15180, Size.Country, "pm.png" );
    public static final IconID PN = new IconID( ( short )15181, Size.Country, "pn.png" );
    public static final IconID PR = new IconID( ( short )15182, Size.Country, "pr.png" );
    public static final IconID PS = new IconID( ( short )15183, Size.Country, "ps.png" );
    public static final IconID PT = new IconID( ( short )15184, Size.Country, "pt.png" );
    public static final IconID PW = new IconID( ( short )15185, Size.Country, "pw.png" );
    public static final IconID PY = new IconID( ( short )15186, Size.Country, "py.png" );
    public static final IconID QA = new IconID( ( short )15187, Size.Country, "qa.png" );
    public static final IconID RE = new IconID( ( short )15188, Size.Country, "re.png" );
    public static final IconID RO = new IconID( ( short )15189, Size.Country, "ro.png" );
    public static final IconID RS = new IconID( ( short )15190, Size.Country, "rs.png" );
    public static final IconID RU = new IconID( ( short )15191, Size.Country, "ru.png" );
    public static final IconID RW = new IconID( ( short )15192, Size.Country, "rw.png" );
    public static final IconID SA = new IconID( ( short )15193, Size.Country, "sa.png" );
    public static final IconID SB = new IconID( ( short )15194, Size.Country, "sb.png" );
    public static final IconID SC = new IconID( ( short )15195, Size.Country, "sc.png" );
    /**
     * SCOTLAND sits between SC and SD, again by alphabetical position, and takes 15196. Because
     * the id comes from position rather than from the name, moving this line elsewhere without
     * editing the literal would leave the ids out of order. Nothing else in the declaration would
     * change.
     */
    public static final IconID SCOTLAND = new IconID( ( short )15196, Size.Country, "scotland.png" );
    public static final IconID SD = new IconID( ( short )15197, Size.Country, "sd.png" );
    public static final IconID SE = new IconID( ( short )15198, Size.Country, "se.png" );
    public static final IconID SG = new IconID( ( short )15199, Size.Country, "sg.png" );
    public static final IconID SH = new IconID( ( short )15200, Size.Country, "sh.png" );
    public static final IconID SI = new IconID( ( short )15201, Size.Country, "si.png" );
    public static final IconID SJ = new IconID( ( short )15202, Size.Country, "sj.png" );
    public static final IconID SK = new IconID( ( short )15203, Size.Country, "sk.png" );
    public static final IconID SL = new IconID( ( short )15204, Size.Country, "sl.png" );
    public static final IconID SM = new IconID( ( short )15205, Size.Country, "sm.png" );
    public static final IconID SN = new IconID( ( short )15206, Size.Country, "sn.png" );
    public static final IconID SO = new IconID( ( short )15207, Size.Country, "so.png" );
    public static final IconID SQ = new IconID( ( short )15208, Size.Country, "sq.png" );
    public static final IconID SR = new IconID( ( short )15209, Size.Country, "sr.png" );
    public static final IconID ST = new IconID( ( short )15210, Size.Country, "st.png" );
    public static final IconID SV = new IconID( ( short )15211, Size.Country, "sv.png" );
    public static final IconID SY = new IconID( ( short )15212, Size.Country, "sy.png" );
    public static final IconID SZ = new IconID( ( short )15213, Size.Country, "sz.png" );
    public static final IconID TC = new IconID( ( short )15214, Size.Country, "tc.png" );
    public static final IconID TD = new IconID( ( short )15215, Size.Country, "td.png" );
    public static final IconID TF = new IconID( ( short )15216, Size.Country, "tf.png" );
    public static final IconID TG = new IconID( ( short )15217, Size.Country, "tg.png" );
    public static final IconID TH = new IconID( ( short )15218, Size.Country, "th.png" );
    public static final IconID TJ = new IconID( ( short )15219, Size.Country, "tj.png" );
    public static final IconID TK = new IconID( ( short )15220, Size.Country, "tk.png" );
    public static final IconID TL = new IconID( ( short )15221, Size.Country, "tl.png" );
    public static final IconID TM = new IconID( ( short )15222, Size.Country, "tm.png" );
    public static final IconID TN = new IconID( ( short )15223, Size.Country, "tn.png" );
    /**
     * TO uses id 15224 and "to.png". All entries pass the same Size.Country argument, so the size
     * category never separates two entries here. Only the id and the file name differ from one
     * constant to the next.
     */
    public static final IconID TO = new IconID( ( short )15224, Size.Country, "to.png" );
    public static final IconID TR = new IconID( ( short )15225, Size.Country, "tr.png" );
    public static final IconID TT = new IconID( ( short )15226, Size.Country, "tt.png" );
    public static final IconID TV = new IconID( ( short )15227, Size.Country, "tv.png" );
    public static final IconID TW = new IconID( ( short )15228, Size.Country, "tw.png" );
    public static final IconID TZ = new IconID( ( short )15229, Size.Country, "tz.png" );
    public static final IconID UA = new IconID( ( short )15230, Size.Country, "ua.png" );
    public static final IconID UG = new IconID( ( short )15231, Size.Country, "ug.png" );
    /**
     * UK, at 15232, and GB, at 15081 above, are separate constants with separate ids and separate
     * file names. Each name in this list owns exactly one id, and no two lines share a numeric
     * value.
     */
    public static final IconID UK = new IconID( ( short )15232, Size.Country, "uk.png" );
    public static final IconID UM = new IconID( ( short )15233, Size.Country, "um.png" );
    public static final IconID US = new IconID( ( short )15234, Size.Country, "us.png" );
    public static final IconID UY = new IconID( ( short )15235, Size.Country, "uy.png" );
    public static final IconID UZ = new IconID( ( short )15236, Size.Country, "uz.png" );
    public static final IconID VA = new IconID( ( short )15237, Size.Country, "va.png" );
    public static final IconID VC = new IconID( ( short )15238, Size.Country, "vc.png" );
    public static final IconID VE = new IconID( ( short )15239, Size.Country, "ve.png" );
    public static final IconID VG = new IconID( ( short )15240, Size.Country, "vg.png" );
    public static final IconID VI = new IconID( ( short )15241, Size.Country, "vi.png" );
    public static final IconID VN = new IconID( ( short )15242, Size.Country, "vn.png" );
    public static final IconID VU = new IconID( ( short )15243, Size.Country, "vu.png" );
    /**
     * WALES, at 15244, comes after VU and before WF by name order. It is the last multi-letter
     * entry in the list, so every entry below it is a two-letter name with a matching two-letter
     * file name.
     */
    public static final IconID WALES = new IconID( ( short )15244, Size.Country, "wales.png" );
    public static final IconID WF = new IconID( ( short )15245, Size.Country, "wf.png" );
    public static final IconID WS = new IconID( ( short )15246, Size.Country, "ws.png" );
    public static final IconID YE = new IconID( ( short )15247, Size.Country, "ye.png" );
    public static final IconID YT = new IconID( ( short )15248, Size.Country, "yt.png" );
    public static final IconID ZA = new IconID( ( short )15249, Size.Country, "za.png" );
    /**
     * ZH takes 15250, between ZA and ZM. Its name and file name follow the same
     * lower-case-plus-".png" rule as all the others. Its id is simply the count of entries above
     * it, 250, added to the 15000 base.
     */
    public static final IconID ZH = new IconID( ( short )15250, Size.Country, "zh.png" );
    public static final IconID ZM = new IconID( ( short )15251, Size.Country, "zm.png" );
    /**
     * ZW is the last entry, id 15252, which makes 253 constants in all, covering 15000 through
     * 15252 with no gaps. The next free id in this scheme is 15253. The IconsFiveByThree
     * descriptors in the same package use 14000 to 14002, so the two id ranges do not overlap.
     */
    public static final IconID ZW = new IconID( ( short )15252, Size.Country, "zw.png" );
          
}
