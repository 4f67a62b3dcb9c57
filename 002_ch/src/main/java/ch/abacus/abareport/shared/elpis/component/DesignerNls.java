package ch.abacus.abareport.shared.elpis.component;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Text keys for the designer.
 *
 */
public interface DesignerNls {
	
	/** Chart. */
	public static final String CHART = "CHART";
	
	/** Legende. */
	public static final String LEGENDE = "LEGENDE";
	
	/** Vertikal bündig. */
	public static final String VERTIKAL_BUENDIG = "VERTIKAL_BUENDIG";
	
	/** Gleiche Grösse. */
	public static final String GLEICHE_GROESSE = "GLEICHE_GROESSE";
	
	/** Objekte aus unterschiedlichen Behältertypen, Linien Layout können nicht in einen Behälter verschoben werden. */
	public static final String OBJEKTE_AUS_UNTERSCHIEDLICHEN_BEHAELTER_TYPEN_LINIE_LAYOUT_KOENN = "OBJEKTE_AUS_UNTERSCHIEDLICHEN_BEHAELTER_TYPEN_LINIE_LAYOUT_KOENN";
	
	/** Kein Behälter für Drop. */
	public static final String KEIN_BEHAELTER_FUER_DROP = "KEIN_BEHAELTER_FUER_DROP";
	
	/** Objekte aus verschiedenen Behältern können nicht in einen anderen verschoben werden. */
	public static final String OBJEKTE_AUS_VERSCHIEDENEN_BEHAELTERN_KOENNEN_NICHT_IN_EINEN_ANDE = "OBJEKTE_AUS_VERSCHIEDENEN_BEHAELTERN_KOENNEN_NICHT_IN_EINEN_ANDE";
	
	/** Die Objekte können nicht aus diesem Behältern in einen anderen verschoben werden. */
	public static final String DIE_OBJEKTE_KOENNEN_NICHT_AUS_DIESEM_BEHAELTERN_IN_EINEN_ANDEREN = "DIE_OBJEKTE_KOENNEN_NICHT_AUS_DIESEM_BEHAELTERN_IN_EINEN_ANDEREN";
		
	/** Die Objekte können in diesen Behältern verschoben werden. */
	public static final String DIE_OBJEKTE_KOENNEN_IN_DIESEN_BEHAELTERN_VERSCHOBEN_WERDEN = "DIE_OBJEKTE_KOENNEN_IN_DIESEN_BEHAELTERN_VERSCHOBEN_WERDEN";
	
	/** Keine Linie für Drop. */
	public static final String KEINE_LINIE_FUER_DROP = "KEINE_LINIE_FUER_DROP";
	
	/** Der Behälter hat zuwenige Linien um die Objekte dahin zu verschieben. */
	public static final String DER_BEHAELTER_HAT_ZUWENIGE_LINIEN_UM_DIE_OBJEKTE_DAHIN_ZU_VERSCH = "DER_BEHAELTER_HAT_ZUWENIGE_LINIEN_UM_DIE_OBJEKTE_DAHIN_ZU_VERSCH";
	
	/** Horizontal fixiert. */
	public static final String HORIZONTAL_FIXIERT = "HORIZONTAL_FIXIERT";
	
	/** Vertikal fixiert. */
	public static final String VERTIKAL_FIXIERT = "VERTIKAL_FIXIERT";
	
	/**
	 * Position in this list is the index into the array given to of(String[]). Append new keys at
	 * the end only. Inserting or reordering would shift every existing translation array by one
	 * slot. Keep the index comments in step.
	 */
	static final List<String> KEY_LIST = Collections.unmodifiableList(Arrays.asList(//
			/* 00 */ CHART, //
			/* 01 */ LEGENDE, //
			/* 02 */ VERTIKAL_BUENDIG, //
			/* 03 */ GLEICHE_GROESSE, //
			/* 04 */ OBJEKTE_AUS_UNTERSCHIEDLICHEN_BEHAELTER_TYPEN_LINIE_LAYOUT_KOENN, //
			/* 05 */ KEIN_BEHAELTER_FUER_DROP, //
			/* 06 */ OBJEKTE_AUS_VERSCHIEDENEN_BEHAELTERN_KOENNEN_NICHT_IN_EINEN_ANDE, //
			/* 07 */ DIE_OBJEKTE_KOENNEN_NICHT_AUS_DIESEM_BEHAELTERN_IN_EINEN_ANDEREN, //
			/* 08 */ DIE_OBJEKTE_KOENNEN_IN_DIESEN_BEHAELTERN_VERSCHOBEN_WERDEN, //
			/* 09 */ KEINE_LINIE_FUER_DROP, //
			/* 10 */ DER_BEHAELTER_HAT_ZUWENIGE_LINIEN_UM_DIE_OBJEKTE_DAHIN_ZU_VERSCH, //
			/* 11 */ HORIZONTAL_FIXIERT, //
			/* 12 */ VERTIKAL_FIXIERT));

	/**
	 * Gets the text for the given key.
	 * 
	 * @param key
	 *          text key
	 * @return text
	 */
	
	@Nonnull
	public String getText(@Nonnull final String key);

	/**
	 * Creates a designer NLS translation set from given array. The array must be in the sequence of {@link #KEY_LIST}.
	 *
	 * @param textsArray
	 *          array of designer texts.
	 * @return a NLS instance wrapping given texts
	 */
	public static DesignerNls of(@Nonnull final String[] textsArray) {

		// The anonymous instance keeps a reference to textsArray without copying it, so later
		// writes to the array change the returned texts.
		return new DesignerNls() {

			@Override
			@Nonnull
			public String getText(@Nonnull final String key) {
				// indexOf is -1 for any key not in KEY_LIST.
				final int i = KEY_LIST.indexOf(key);

				// Unknown keys and keys whose index lies beyond a short array return the key
				// itself. For example, with a 3-element array, GLEICHE_GROESSE (index 3) yields
				// "GLEICHE_GROESSE". Extra array elements past index 12 are never read.
				return i >= 0 && i < textsArray.length ? textsArray[i] : key;
			}
		};
	}
}
