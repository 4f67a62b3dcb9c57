/*
 * Submit flag set in which each Flag holds one bit, and the inherited toBitset ORs them together.
 */
package ch.abacus.lib.print.fire;

public class PdfSubmitType extends PdfFlagType {
    public enum Flag implements EnumType {
        Exclude(1),
        IncludeNoValue(1 << 1),
        Html(1 << 2),
        GetMethod(1 << 3),
        SubmitCoordinates(1 << 4),
        XFDF(1 << 5),
        IncludeAppendSaves(1 << 6),
        IncludeAnnotations(1 << 7),
        SubmitPDF(1 << 8),
        CanonicalFormat(1 << 9),
        ExcludeNonUserAnnotations(1 << 10),
        ExcludeFKey(1 << 11),
        /**
         * Bit 12 is skipped, so EmbedForm is 8192. Html plus GetMethod gives 12.
         */
        EmbedForm(1 << 13);

        private final int internal;

        private Flag(int internal) {
            this.internal = internal;
        }

        public int getInternal() {
            return internal;
        }
    }
}
