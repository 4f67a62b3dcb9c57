/*
 * Data type codes whose short names sit in dataTypes at the TYPE_ value.
 */
package ch.abacus.lib.print.fire;

public interface MetaDataConstants {

    String dataTypes[] = {"Str", "Num", "Date", "Time", "DT", "Bool"};

    /**
     * Has no dataTypes entry.
     */
    int TYPE_UNKNOWN = -1;
    int TYPE_STRING = 0;
    int TYPE_NUMBER = 1;
    int TYPE_DATE = 2;
    int TYPE_TIME = 3;
    int TYPE_DATETIME = 4;
    int TYPE_BOOL = 5;
}
