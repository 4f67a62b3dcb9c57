/*
 * Immutable marker type passed to focus and type calls; an annotation restricts its use to the
 * uitest packages.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;

import javax.annotation.concurrent.Immutable;

@Reviewed("CR-ATK-183")
@Immutable
@RestrictedTo("ch.abacus.ulc.client.uitest.**")
public interface IInteraction {

}
