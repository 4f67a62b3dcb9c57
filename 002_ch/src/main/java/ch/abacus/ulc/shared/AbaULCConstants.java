package ch.abacus.ulc.shared;

/**
 * Holds only constants and nested types; the private constructor at the end keeps it from being
 * instantiated.
 */
public final class AbaULCConstants {
	/**
	 * The int event and operator codes in this class (1003, 1004, 1101, 1103, 1104, 1201 to 1206,
	 * 2000, 2005, 3000) are all distinct; a new code needs a value not already taken.
	 */
	public static final int LOAD_LAST_PAGE = 1003;
	public static final int LOAD_FIRST_PAGE = 1004;
	public static final int TRIGGER_LOAD_FIRST_LAST = 2000;
	public final static String TABLE_NAVIGATION_EVENT = "TableNavigation";
	public final static String TABLE_SELECTION_VALIDATION = "TableSelectionValidation";
	public final static String SELECTION_VALIDATION_ENABLED = "selectionValidationEnabled";
	public final static String TABLE_STOP_CELL_EDITING = "TableStopCellEditing";
	public final static String TABLE_STOP_EDITING = "TableStopEditing";
	public final static String TABLE_COLUMN_WIDTH_EVENT = "TableColumnWidth";
	public final static String START_REACHED = "StartReached";
	public final static String END_REACHED = "EndReached";
	public final static String ZEBRA_COLOR_PROP = "ZebraColor";
	public final static String IS_READONLY = "ReadOnly";
	public final static String TAB_ENTER_TO_EXIT="TabEnterToExit";
	
	public final static String SORTING_STATE = "SortingState";
	public final static String CELL_VALIDATION_EVENT = "CellValidation";
	public final static String TABLE_ACTION_EVENT = "TableAction";
	public final static String TREE_ACTION_EVENT = "TreeAction";
	public final static String TABLE_ESCAPE_EDIT_HANDLER = "TableEscapeEditAction";
	public final static String CELL_VALIDATION_ENABLED = "CellValidationEnabled";
	public final static String TREE_COLUMN_CHECKBOX_EVENT = "TreeColumnCheckBox";
	
	//Gantt
	public static final String GANTT_TABLE_MOVE_RESOURCE_LISTENER = "GanttMoveResource";
	public static final String GANTT_CHANGE_RESOURCE_START_TIME = "changeStartTime";
	public static final String GANTT_TABLE_RESOURCE_SELECTION_LISTENER = "GanttResourceSelection";
	public static final String GANTT_RESOURCE_SELECTED = "selectResource";
	public static final String GANTT_LINE_SELECTED = "selectLine";
	public static final String GANTT_TABLE_VIEWPORT_LISTENER = "GanttChangedViewport";
	public static final String GANTT_CHANGE_OF_VISIBLE_TIMESPAN = "changedViewport";
	public static final String GANTT_TABLE_REQUEST_LISTENER = "GanttRequest";
	public static final String GANTT_TABLE_REQUEST_TOOLTIP = "requestToolTip";

	// Graph
	public static final String GRAPH_SELECTION_EVENT = "graphSelection";
	public static final String GRAPH_CONNECTING_EVENT = "graphConnecting";
	public static final String GRAPH_ZOOMING_EVENT = "graphZooming";
	
	public static final String LABEL_MOUSE_EVENT = "LabelMouse";
	
	//browser
	public static final String BROWSER_LOAD_EVENT = "browserLoad";
	public static final String BROWSER_NAVIGATION_REDIRECTED_EVENT = "browserNavigationRedirected";
	public static final String BROWSER_TITLE_EVENT = "browserTitle";
	public static final String BROWSER_POPUP_HANDLER_EVENT = "browserPopupHandler";
	public static final String BROWSER_LOAD_HANDLER_EVENT = "browserLoadHandler";
	
	//SyntaxPane
	public final static String SYNTAX_PANE_TOKEN_SELECTED = "tokenSelected";
	
	//Image
	public final static String IMAGE_MOUSE_EVENT = "ImageMouse";
	
	// Node types
	public final static int NODE_LEAF		= 0;
	/**
	 * Node types are plain ints 0 to 2 (leaf, expanded, collapsed), so a new kind needs an unused
	 * value.
	 */
	public final static int NODE_EXPANDED	= 1;
	public final static int NODE_COLLAPSED	= 2;

	public final static int FOCUS_CHANGE = 1101;
	public final static int CHECK_LIST_ITEM_SELECTED = 1103;
	public final static int POLL_EVENT = 1104;
	
	// AbaEntries ...
	public final static String ENTRY_NAVIGATION = "entryNavigation";
	public final static String ENTRY_DATE = "entryDate";
	public final static String ENTRY_PROMPT = "entryPrompt";
	public final static String ENTRY_VALUE_CHANGED = "entryValueChanged";
	/**
	 * Same string as EDITOR_LINK_EVENT, so code that dispatches on the value cannot tell the two
	 * apart.
	 */
	public final static String ENTRY_EDITOR_LINK = "editorLink";
	public final static String UNDO_EVENT = "undoEvent";
	public final static String PASTE_EVENT = "clientPaste";
	public final static String MODIFIED_EVENT = "modified";
	public final static String FIXABLE_MULTILINE_VALUE_CHANGED = "fixableMultilineValueChanged";
	public final static String HTML_EDITOR_VALUE_CHANGED = "htmlEditorValueChanged";
	public final static String RTF_EDITOR_MERGE_FIELD_SELECTED = "rtfEditorMergeFieldSelected";
	public final static String RTF_EDITOR_SEARCH = "rtfEditorSearch";
	public final static String RTF_EDITOR_TABLE_ROW_ID = "rtfEditorTableRowId";
	
	public final static String SPLITPANE_DIVIDER = "divider"; 
	public final static String EDITOR_EVENT = "editor";
	public final static String EDITOR_LINK_EVENT = "editorLink";
	
	//ABACE
	public final static String ABALOAD_EVENT = "abaLoad";
	
	// seperator for Lookups
	public static final String LOOKUP_SEPARATOR = "{*#%!}";
	
	/**
	 * Like LOOKUP_SEPARATOR, these markers contain regex metacharacters such as {, *, $ and +.
	 * Quote them with Pattern.quote before using split or replaceAll. The ç is non-ASCII, so both
	 * sides must encode text the same way for a marker to match.
	 */
	public static final String QUICKSEARCH_SEPARATOR = "{!%&ç}";
	public static final String QUICKSEARCH_HIGHLIGHT = "{ç$+~}";

	// SQL-Lookup operators
	public final static int BROWSE_NEXT   = 1201;
	/**
	 * Lookup operators run from 1201 (BROWSE_NEXT) to 1206; PROMPT at 2005 lies outside that
	 * block.
	 */
	public final static int BROWSE_PRIOR  = 1202;
	public final static int FIND_NEAREST  = 1203;
	public final static int FIND_EQUAL    = 1204;
	public final static int FIRST         = 1205;
	public final static int LAST          = 1206;
	public final static int PROMPT        = 2005;

	public final static int VALUE_CHANGED_EVENT = 3000;
	
	public final static String POPUPMENU_EVENT = "popupMenu";
	/**
	 * SOURCE_ID and TARGET_ID hold the same strings as V_PARAM_SOURCE_ID and V_PARAM_TARGET_ID
	 * further down, so the two sets of keys are interchangeable.
	 */
	public final static String SOURCE_ID = "sourceId";
	public final static String TARGET_ID = "targetId";	
	public final static String ADDITIONAL_PARAMS = "params";	
	
	public final static String VETOABLE_ROW_SELECTION = "vetoableRowSelection";
	
	public final static String PANEL_EXTENDER_ONLY_LINE_PROP = "peOnlyLine";
	
	public static final int KEEP_ALIVE_INTERVALL = 900;

	public final static String ABACOM_EVENT_CATERGORY = "AbaComEvent";
	public final static String ABACOM_START_EVENT_CATEGORY = "AbaComStart";
	public final static String FILEVIEW_EVENT_CATERGORY = "fileView";
	public final static String PROGRAM_STARTER_EVENT_CATERGORY = "programStarter";

	/**
	 * External start error codes run from 100 to 107 with no gaps.
	 */
	public final static int EXT_ABASTART_FATAL_ERROR 							= 100;
	public final static int EXT_ABASTART_NO_ABACOM_INSTANCE 				= 101;
	public final static int EXT_ABASTART_MALE_FORMED_ULC_URL 				= 102;
	public final static int EXT_ABASTART_ULC_START_EXCEPTION 				= 103;
	public final static int EXT_CANNOT_SET_OWNER_ID 								= 104;
	public final static int EXT_RUNTIME_EXEC_ERROR 									= 105;
	public final static int EXT_PROGRAM_RESOLVE_ERROR 							= 106;
	public final static int EXT_NOT_ENOUGH_RAM_ERROR 								= 107;

	/**
	 * A percentage on a 0 to 100 scale: 75 means three quarters. Compare it against percent
	 * values, not against a fraction such as 0.75.
	 */
	public final static int PROGRAMSTART_DENIAL_MEMORY_BARRIER_PERCENTAGE = 75;

	public final static String V_PARAM_SOURCE_ID = "sourceId";
	public final static String V_PARAM_TARGET_ID = "targetId";
	public final static String V_PARAM_FIRST_ID = "firstId";
	public final static String V_PARAM_LAST_ID = "lastId";
	public final static String V_PARAM_PARAM = "param";
	public final static String V_PARAM_SINGLE_FORWARD_STEP = "sfs";
	public final static String V_PARAM_SINGLE_BACKWARD_STEP = "sbs";
	public final static String V_PARAM_CYCLE = "cycle";
	public final static String V_PARAM_KEY = "key";
	public final static String V_PARAM_KEY_MODIFIERS = "keym";

	public final static String ULC_RESPONSE_HANDLING_START = "URHS";
	public final static String ULC_RESPONSE_HANDLING_END   = "URHE";

	public final static String USER_TOKEN_EXPIRED   = "UTE";

	/**
	 * CHECK_BOTH (3) is CHECK_OWNER (1) and CHECK_ID (2) combined bitwise, and START_NEW is 0, so
	 * the four values also read as a two-bit flag set.
	 */
	public final static int ABACOM_START_NEW              = 0;
	public final static int ABACOM_CHECK_OWNER            = 1;
	public final static int ABACOM_CHECK_ID               = 2;
	public final static int ABACOM_CHECK_BOTH             = 3;
	
	/**
	 * Prefix only; a full name is built by appending to it.
	 */
	public final static String MENU_OWNER_PREFIX					= "owner-abamenu-";
	
	/**
	 * HTTP header names compare case-insensitively, so a lookup must not rely on this lowercase
	 * spelling; the same holds for the header constants below.
	 */
	public final static String REQUEST_CHECKSUM_HEADER			= "x-abacus-response-cs-ticket";

	//------------------------- Load tests ------------------------------------

	/**
	 * HTTP Header stating whether the server is currently recording a load test.
	 * Generally only used internally during load test recording.
	 */
	@Deprecated
	public final static String ABA_LOAD_TEST_RECORDING_HEADER =  "x-abacus-loadtest-recording-on";

	/**
	 * HTTP Header stating whether the server is currently playing a load test.
	 * Generally only used internally for load test recording and playback.
	 */
	@Deprecated
	public final static String ABA_LOAD_TEST_RUNNING_HEADER = "x-abacus-loadtest-playing-on";

	/**
	 * HTTP Header used as a part of load test recording and playback.
	 * This is the number of the player in the current load test recording or 
	 * playback session.
	 */
	public final static String ABA_LOAD_TEST_PLAYER_ID_HEADER = "x-abacus-loadtest-player-id";

	//------------------------ Functional tests -------------------------------
	
	/**
	 * HTTP Header for switching on recording for functional tests.
	 */
	@Deprecated
	public final static String ABA_FUNC_TEST_RECORDING_HEADER = "x-abacus-functest-recording-on";
	
	/**
	 * HTTP Header that informs clients that a functional test is running.
	 */
	@Deprecated
	public final static String ABA_FUNC_TEST_RUNNING_HEADER = "x-abacus-functest-playing-on";

	/**
	 * Date used for functional test recording.
	 */
	public final static String ABA_FUNC_TEST_TODAY_DATE = "x-abacus-functest-today-date";

	/**
	 * Time used for functional test recording.
	 */
	public final static String ABA_FUNC_TEST_TODAY_TIME = "x-abacus-functest-today-time";

	/**
	 * Name of the test currently being run.
	 */
	public final static String ABA_FUNC_TEST_NAME = "x-abacus-functest-name";

	/**
	 * Upload of the Preferences file for functional tests.
	 */
	public final static String ABA_FUNC_TEST_PREFS = "x-abacus-functest-prefs";

	//------------------------ oauth -------------------------------
	
	/**
	 * HTTP Header oauth code.
	 */
	public final static String ABA_OAUTH_CODE = "x-abacus-oauth-code";
	
	/**
	 * HTTP Header oauth port.
	 */
	public final static String ABA_LOCAL_OAUTH_PORT = "x-abacus-local-oauth-port";
	
	//------------------------ headless test -------------------------------
		
	/**
	 * HTTP Header that informs server that a headless test is running.
	 */
	public final static String ABA_HEADLESS_TEST_RUNNING_HEADER = "x-abacus-headlesstest-on";

	public final static String ABA_VALUE_CHANGED_EVENT_CATERGORY = "AbaValueChanged";

	/**
	 * HTTP Header indicating the port of balanced ULC servers on a generic cluster.
	 */
	public final static String HEADER_LOADBALANCEPORTS = "x-abacus-balanced-ports";

	/**
	 * HTTP Header to tell server which node to bind to.
	 */
	public final static String HEADER_SERVER_BINDNIG = "x-abacus-server-binding";

	/**
	 * HTTP Header to tell server which request checksum the client has received from the server.
	 */
	public final static String HEADER_CLIENT_REQUEST_CHECKSUM = "x-abacus-client-request-checksum";

	/**
	 * HTTP Header to tell server how many times the request was resent to the server.  
	 */
	public final static String HEADER_CLIENT_REQUEST_RESENT_COUNT = "x-abacus-client-request-resent-count";
	
	/**
	 * HTTP Header to tell server how often the request was retried to the server.  
	 */
	public final static String HEADER_CLIENT_REQUEST_RETRY_COUNT = "x-abacus-client-request-retry-count";
	
	/**
	 * HTTP Header to tell server how many times the client waits.  
	 */
	public final static String HEADER_CLIENT_REQUEST_WAIT_PROCESSING = "x-abacus-client-request-wait-processing";
	
	
	/**
	 * Keys for System.getProperty; renaming one changes what the matching -D option on the JVM
	 * command line must be called.
	 */
	public final static String SYS_PROP_CCRPC = "ch.abacus.ULCClientCoderRegistryProviderClassName";
	public final static String SYS_PROP_DSPC = "ch.abacus.ULCDataStreamProviderClassName";
	public final static String SYS_PROP_CSPC = "ch.abacus.ULCCarrierStreamProviderClassName";
	public final static String SYS_PROP_ULC_LOGLEVEL = "ch.abacus.ULCLogLevel";
	public final static String SYS_PROP_ULC_KEEPALIVE = "ch.abacus.ULCKeepAliveInterval";
	public final static String SYS_PROP_USE_APACHE_CLIENT = "ch.abacus.UseApacheHttpClient";

	/**
	 * Reordering these constants changes their ordinals, which breaks anything that stores or
	 * transfers them by ordinal; append new constants at the end.
	 */
	public static enum GridValidationType {COMPLETE, ENTER, EXIT};	
	public static enum GridValidationResult {SUCCESS, ENTER_FAILED, EXIT_FAILED, ABORT};
	public static enum EditingDirection {NEXT, PRIOR, DOWN, UP};
	public static enum ValuePopupPolicy {AS_NEEDED, NEVER, ALWAYS};
	public static enum TextAreaAfterFileLoad {TOP, KEEP_POSITION, BOTTOM};
	
	public final static String MESSAGE_HTML_EDITOR_TRANSLATION_SENT = "HtmlEditorTranslationSent";
	
	/**
	 * Signing operation code enumeration.
	 */
	public interface SigningOperationType {
		/**
		 * Operation unknown (internal error).
		 */
		public final static int OPERATION_UNKNOWN = 0;
		
		/**
		 * Discover aliases.
		 */
		public final static int OPERATION_DISCOVER_ALIASES = 1;

		/**
		 * Encode certificate.
		 */
		public final static int OPERATION_ENCODE_CERTIFICATE = 2;

		/**
		 * Request aliases.
		 */
		public final static int OPERATION_REQUEST_ALIASES = 3;

		/**
		 * Begin signature.
		 */
		public final static int OPERATION_BEGIN_SIGNATURE = 4;

		/**
		 * Calculate signature
		 */
		public final static int OPERATION_CALCULATE_SIGNATURE = 5;

		/**
		 * End signature.
		 */
		public final static int OPERATION_END_SIGNATURE = 6;
		
		/**
		 * Incorrect login.
		 */
		public final static int OPERATION_LOGIN_INCORRECT = 7;

		/**
		 * Login aborted.
		 */
		public final static int OPERATION_LOGIN_ABORTED = 8;
		
		/**
		 * No token.
		 */
		public final static int OPERATION_NO_TOKEN = 9;

		/**
		 * User cancelled.
		 */
		public final static int OPERATION_CANCELLED = 10;
		
		/**
		 * Bad password.
		 */
		public final static int OPERATION_BAD_PASSWORD = 11;
		
		/**
		 * File I/O.
		 */
		public final static int OPERATION_FILE_IO = 12;
		
		/**
		 * No token on 64bit windows
		 */
		public final static int OPERATION_NO_TOKEN_ON_64BIT_WINDOWS = 13;
		
		/**
		 * Digital Signature Service signing failed
		 */
		public final static int DSS_SIGNING_FAILED = 14;
		
		/**
		 * Easy Signature timestamp generation failed
		 */
		public final static int EASYSIGNATURE_TS_SIGNING_FAILED = 15;
		
	}

	/**
	 * A fixed set of three instances; the private constructor allows no others. equals compares
	 * typeId rather than identity.
	 */
	public final static class MouseActionType {
		
		public final static MouseActionType RightClick = new MouseActionType("RightClick");
		public final static MouseActionType LeftClick = new MouseActionType("LeftClick");
		public final static MouseActionType DoubleClick = new MouseActionType("DoubleClick");
		
		private final String typeId;
		
		private MouseActionType(String typeId) { this.typeId = typeId; }
		
		public String getTypeId() { return typeId; }
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() { return typeId; }
		
		/**
		 * {@inheritDoc}
		 */
		@Override
    public boolean equals(Object object) {
			// instanceof is false for null, so equals(null) returns false.
			if (object instanceof MouseActionType) {
				return (((MouseActionType)object).getTypeId().equals(typeId));
			}
			return false;
    }

	}
	
	public final static String ULC_CLIENT_GET = "ulc";
	
	private AbaULCConstants() {}
}
