/*
 * Reading modes: isStrict is true only for Strict, and isFix only for MakeStrict.
 */
package ch.abacus.lib.rtf.transform;

enum RTFReaderMode {
    Strict, NotStrict, MakeStrict;

    boolean isStrict() {
        return this.equals(Strict);
    }

    boolean isFix() {
        return this.equals(MakeStrict);
    }
}
