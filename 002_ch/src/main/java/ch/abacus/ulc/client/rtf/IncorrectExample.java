/*
 * Holds a sample text together with its list of corrections. Both are set once in the constructor
 * and returned as given, the list being neither copied nor wrapped, and toString prints both.
 */
package ch.abacus.ulc.client.rtf;

import java.util.List;

import javax.annotation.Nonnull;

final class IncorrectExample {

  @Nonnull
  private final String example;

  @Nonnull
  private final List<String> corrections;

  IncorrectExample(@Nonnull String example, @Nonnull List<String> corrections) {
    this.example = example;
    this.corrections = corrections;
  }

  @Nonnull
  String getExample() {
    return example;
  }

  @Nonnull
  List<String> getCorrections() {
    return corrections;
  }

  @Override
  public String toString() {
    return "IncorrectExample{" +
           "example='" + example + '\'' +
           ", corrections=" + corrections +
           '}';
  }

}
