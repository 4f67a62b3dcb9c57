package ch.abacus.lib.print;

/**
 * The possible ways of how documents may be merged together to a single document before sending them to the printer device.
 *
 */
public enum DrkMergeStyle
{
    /**
     * The standard merging of the documents.
     */
    Standard,

    /**
     * Same as {@link #Standard} except that the documents are merged in front of the destination document.
     */
    Before,

    /**
     * Same as {@link #UseDestination} except that the style settings which are explicitly set within the documents to merge override any setting
     * within the destination document.
     */
    Override,

    /**
     * The style of the destination document is used for documents to merge that have no style options set.
     */
    UseDestination
}
