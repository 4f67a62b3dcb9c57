package ch.abacus.ulc.client.ganttgrid;

/**
 * Interface für Ressourcenzeiten bzw. Ressource 
 */
public interface GanttResourcePosition {
	/**
	 * Holt den Startzeitpunkt
	 * 
	 * @return Startzeitpunkt
	 */
	public ClientDateTime getStartTime();
	
	/**
	 * Holt den Endzeitpunkt
	 * 
	 * @return Endzeitpunkt
	 */
	public ClientDateTime getEndTime();
	
	/**
	 * Zeiteintrag vergrösserbar?
	 * 
	 * @return true wenn vergrössbar 
	 */
	public boolean getResizeable();
	
	/**
	 * Resoucrezeile an Position YPos?
	 * 
	 * @param yPos  Y-Position in Pixel
	 * 
	 * @return true wenn bei YPos eine Resource ist 
	 */
	public boolean coversYPos(int yPos);
}
