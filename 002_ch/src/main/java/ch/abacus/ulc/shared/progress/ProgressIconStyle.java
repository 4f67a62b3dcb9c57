/*
 * Three styles for a progress icon: normal, warning and error.
 */
package ch.abacus.ulc.shared.progress;

public enum ProgressIconStyle
{
    Normal,
    Warning,
    Error
}
