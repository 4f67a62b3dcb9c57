package ch.abacus.ulc.client.pandora.events.core;

import ch.abacus.ulc.shared.pandora.events.Stage;

/**
 * Base class for events dispatched by the client event managers. Holds the
 * origin, a title, the stage and an optional comment.
 */
public class FireClientEvent {
		
	/**
	 * The origin of the Event
	 */
	private final Object m_origin;

	private String m_strTitle;
	
	private String m_strComment;
	
	/** 
	 * The stage the event was in when it was dispatched 
	 */
	
	private Stage m_enStage;

	protected FireClientEvent(Object origin, String title, Stage stage) {
		m_origin = origin;
		m_strTitle = title;
		m_enStage = stage;
	}

	/**
	 * Leaves the comment null when this constructor is not used; this one sets it after the three
	 * common fields.
	 */
	protected FireClientEvent(Object origin, String title, Stage stage, String strComment) {
		this(origin, title, stage);
		m_strComment = strComment;
	}


	public Object getOrigin() {
		return m_origin;
	}

	public String getTitle() {
		return m_strTitle;
	}
	
	/**
	 * The stage can change after construction, so getStage returns the current value rather than
	 * the stage at creation.
	 */
	public void setStage(Stage stage){
		m_enStage = stage;
	}

	public Stage getStage() {
		return m_enStage;
	}
	
	public String getComment() {
		return m_strComment;
	}

	public void setComment(String comment) {
		m_strComment = comment;
	}
	
	/**
	 * Only subclasses can change the title.
	 */
	protected void setTitle(String title) {
		this.m_strTitle = title;
	}

}
