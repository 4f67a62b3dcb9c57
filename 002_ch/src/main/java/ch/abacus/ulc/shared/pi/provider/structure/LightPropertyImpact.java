package ch.abacus.ulc.shared.pi.provider.structure;

/**
 * LightPropertyDefinition.toString writes these by ordinal, so keep the constant order.
 */
public enum LightPropertyImpact {
  /** Property has no impact on the rest of the software. */
  NONE,

  /** Property has little impact on the rest of the software. */
  LIGHT,

  /** Property has average impact on the rest of the software. */
  MEDIUM,

  /** Property has great impact on the rest of the software. */
  HEAVY,

  INFINITE,

}
