package ch.abacus.java;

/**
 * A plain object with identity only, used as lock or as marker value that equals nothing else.
 */
public final class SpecificObject
{
}
