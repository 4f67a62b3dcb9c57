/*
 * Names the phases of a callback that may run over several iterations; the comments on each value
 * mark what reformatting skips.
 */
package ch.abacus.ulc.shared.pandora.events;

public enum Stage
{
    Starting, // Beginn des Callbacks
    Started, // nicht für reines Reformat verwendet. Beginn des Callbacks wird schon als 'Started' behandelt.
    Continuing, // in einem Callback über mehr als eine Iteration
    Finishing, // Ende eines Callbacks
    Finished, // nicht für Reformat verwendet
    NotUsed // für nicht Iteration
}
