/*
 * Field flag set whose Flag constants each carry one bit. The inherited toBitset ORs the chosen
 * bits together.
 */
package ch.abacus.lib.print.fire;

public class PdfFieldType extends PdfFlagType {
    public enum Flag implements EnumType {
        ReadOnly(1),
        Required(1 << 1),
        NoExport(1 << 2),
        /**
         * The bits are not in declaration order: NoToggleToOff is bit 14 but is listed before
         * Multiline and Password. ReadOnly plus Required gives 3.
         */
        NoToggleToOff(1 << 14),
        Multiline(1 << 12),
        Password(1 << 13),
        FileSelect(1 << 20),
        MultiSelect(1 << 21),
        DoNotSpellCheck(1 << 22),
        DoNotScroll(1 << 23),
        Comb(1 << 24),
        RadiosInUnison(1 << 25);

        private final int internal;

        private Flag(int state) {
            internal = state;
        }

        @Override
        public int getInternal() {
            return internal;
        }
    }
}
