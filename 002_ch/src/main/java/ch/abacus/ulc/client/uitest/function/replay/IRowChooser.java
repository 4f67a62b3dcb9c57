package ch.abacus.ulc.client.uitest.function.replay;

/**
 * To specify a row to operate on.
 * 
 * Use {@link TRC} def statics to get an instance.
 */
public interface IRowChooser {

    /**
     * @return an English description of the choice in target language.
     */
    String getDescription();

}
