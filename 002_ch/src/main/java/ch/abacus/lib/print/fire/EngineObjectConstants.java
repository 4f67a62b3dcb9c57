/*
 * Integer codes in three groups: object kinds 0 to 5, control kinds 0 to 20, and section kinds 0
 * to 3. The values overlap across groups (SECTION, CONTROL_REPORT and SECTION_HEADER are all 0),
 * so a number only has meaning once it is known which group it belongs to. Being an interface, an
 * implementing class can use these names without qualifying them.
 */
package ch.abacus.lib.print.fire;

/**
 * Constants used on PerformedObjects and other Engine objects, such as model
 * and section types.
 */
public interface EngineObjectConstants
{
    public static final int SECTION = 0;

    public static final int MODEL = 1;

    public static final int CONTROL = 2;

    public static final int VIRTUAL = 3;

    public static final int GROUP = 4;

    public static final int DETAILGROUP = 5;

    public static final int CONTROL_REPORT = 0;

    public static final int CONTROL_SUBJOB = 1;

    public static final int CONTROL_BANNER_BEGIN = 2;

    public static final int CONTROL_BANNER_END = 3;

    public static final int CONTROL_PAGE_BREAK = 4;

    public static final int CONTROL_CALC_ONLY = 5;

    public static final int CONTROL_SUMMARY_BEGIN = 6;

    public static final int CONTROL_SUMMARY_END = 7;

    public static final int CONTROL_INTRO_BEGIN = 8;

    public static final int CONTROL_INTRO_END = 9;

    public static final int CONTROL_RECAP_BEGIN = 10;

    public static final int CONTROL_RECAP_END = 11;

    public static final int CONTROL_DUMMY = 12;

    public static final int CONTROL_GROUP_DETAIL_BEGIN = 13;

    public static final int CONTROL_GROUP_DETAIL_END = 14;

    /**
     * Subtitle and subtotal codes interleave rather than forming adjacent begin/end pairs:
     * SUBTITLE_BEGIN is 15, SUBTOTAL_BEGIN 16, SUBTITLE_END 17 and SUBTOTAL_END 18.
     */
    public static final int CONTROL_GROUP_SUBTITLE_BEGIN  = 15;

    public static final int CONTROL_GROUP_SUBTOTAL_BEGIN = 16;

    public static final int CONTROL_GROUP_SUBTITLE_END = 17;

    public static final int CONTROL_GROUP_SUBTOTAL_END = 18;

    public static final int CONTROL_GROUP_MODEL_BEGIN = 19;

    public static final int CONTROL_GROUP_MODEL_END = 20;

    public static final int SECTION_HEADER = 0;

    public static final int SECTION_FOOTER = 1;

    public static final int SECTION_DETAIL = 2;

    public static final int SECTION_BACKGROUND = 3;
}
