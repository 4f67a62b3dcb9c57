/*
 * Builds and recognizes the messages of the host-connect service, which runs between a listening
 * side and a starting side. Every factory method follows the same steps: it makes an identity from
 * the service type, a message id and a third value of 0, wraps it in a header and then in a
 * generic message, and finally appends typed parameters in a fixed order. That order sets each
 * parameter's index, and a reader fetches parameters by those indexes. Recognition compares only
 * the message id, and getMessageName turns an id into readable text. All members are static and no
 * state is shared.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.protocols.hostconnect;

import ch.abacus.ulc.shared.vnc.util.ULCAbaVNCVersionInformation;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgIdentity;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgHeader;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeBoolean;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeInteger;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeShort;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeString;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCServiceType;

/** This class creates the messages which are exchanged between the listening side and the
 *  starting side of the JavaLauncher or the AbaCallCenterHost.
 */
public class ULCAbaHostConnectMessageProtocol {

   /**
    * Message ids go into the second identity value of each message. All of them are below 100, so
    * the short casts in the factories keep them unchanged.
    */
   public static final int UNDEFINED                 = 0;
   public static final int HELLO                     = 1;
   public static final int VERSION_EXCHANGE          = 2;

     // messages for AbaCallCenterHost
   public static final int AHC_MSG_ENABLE_HOST              = 41;
   /**
    * These AbaCallCenterHost ids have no factory method here and no case in getMessageName.
    */
   public static final int AHC_MSG_DISABLE_HOST             = 42;
   public static final int AHC_MSG_START_HOST_SERVER_PORT   = 43;
   public static final int AHC_MSG_END_HOST_SERVER_ON_PORT  = 44;
   public static final int AHC_MSG_REMOTE_VIEWER_CONNECT    = 45;
   public static final int AHC_MSG_REMOTE_VIEWER_SUCCESS    = 46;
   public static final int AHC_MSG_REMOTE_VIEWER_FAILURE    = 47;
   public static final int AHC_MSG_HOST_CONNECTED           = 48;
   
   /**
    * The parameter phase uses START_PARAMETERS_REQUEST, then RUN_PARAMETERS and
    * DISCOVERY_SERVER_PARAMETER, and it closes with the acknowledgement request and response pair.
    */
   public static final int START_PARAMETERS_REQUEST  = 51;
   public static final int RUN_PARAMETERS           = 52;
   public static final int DISCOVERY_SERVER_PARAMETER= 53;
   public static final int END_PARAMETERS_ACK_REQUEST = 54;
   public static final int END_PARAMETERS_ACK_RESPONSE= 55;

   public static final int RECEIVE_FILE              = 61;

   public static final int SEND_FILE                 = 62;

   /**
    * createAbortFileTransfersMessage sends this id with no parameters, so one message covers every
    * transfer in progress.
    */
   public static final int ABORT_FILE_TRANSFER       = 69;

   /**
    * When the id is HOST_CONFIRMATION_REQUEST, getHostConfirmationRemoteSessionId reads index 0.
    * HOST_OK_RESPONSE or HOST_NOT_OK_RESPONSE is the answer.
    */
   public static final int HOST_CONFIRMATION_REQUEST = 71;
   public static final int HOST_OK_RESPONSE          = 72;
   public static final int HOST_NOT_OK_RESPONSE      = 73;

   /**
    * REQUEST_GOODBYE and GOODBYE each have a factory and a test method, so either side can ask for
    * or announce the end.
    */
   public static final int REQUEST_GOODBYE           = 89;
   public static final int GOODBYE                   = 90;

   /**
    * No factory in this class builds this id, but getMessageName still names it.
    */
   public static final int END_JAVA_LAUNCHER_CONVERSATION
                           = 99;


   /**
    *   Creates the MessageHello message
    */
   public static ULCAbaVNCMsgGeneric createMessageHello() {
      
      // The service type goes on the wire as the enum constant's ordinal. Reordering the constants
      // of ULCAbaVNCServiceType would change this value for every message built here.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
                        (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
                        (short)HELLO,
                        (short)0);

      // The header holds only the identity. Parameters are added to the generic message
      // afterwards, not to the header.
      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

      // The returned message has no parameters, so HELLO works as a bare signal.
      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);

      return message;
   }

   /**
    * Creates the MessageGoodbye message
    *
    */
   public static ULCAbaVNCMsgGeneric createMessageGoodbye() {
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
                        (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
                        (short)GOODBYE,
                        (short)0);

      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);

      return message;
   }

   /**
    *  Creates the MessageRequestGoodbye message
    *
    */
   public static ULCAbaVNCMsgGeneric createMessageRequestGoodbye() {
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
                        (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
                        (short)REQUEST_GOODBYE,
                        (short)0);

      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);

      return message;
   }


   /**
    *  Creates the Version Exchange message.
    *
    */
   public static ULCAbaVNCMsgGeneric createVersionExchangeMessage() {
      // The identity is the same as in the other factories; only the id VERSION_EXCHANGE tells it
      // apart.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
                        (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
                        (short)VERSION_EXCHANGE,
                        (short)0);

      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);

      // The four values are read from ULCAbaVNCVersionInformation at each call, so the message
      // carries whatever those methods return at that moment.
      ULCAbaVNCMsgTypeInteger versionParam = new ULCAbaVNCMsgTypeInteger(ULCAbaVNCVersionInformation.getVersion());
      ULCAbaVNCMsgTypeInteger subversionParam = new ULCAbaVNCMsgTypeInteger(ULCAbaVNCVersionInformation.getSubversion());
      ULCAbaVNCMsgTypeInteger buildParam = new ULCAbaVNCMsgTypeInteger(ULCAbaVNCVersionInformation.getBuild());
      ULCAbaVNCMsgTypeInteger startupParametersVersion = new ULCAbaVNCMsgTypeInteger(ULCAbaVNCVersionInformation.getStartupParametersVersion());
      
      // Call order fixes the indexes: 0 is version, 1 subversion, 2 build and 3 the
      // startup-parameters version. Swapping these lines would shift what a reader gets at each
      // index.
      message.addParameter(versionParam);
      message.addParameter(subversionParam);
      message.addParameter(buildParam);
      message.addParameter(startupParametersVersion);
      
      return message;
   }

   /**
    *  Creates the message to receive a file.
    *
    */
   public static ULCAbaVNCMsgGeneric createReceiveFileMessage(String downloadDirectory, String filename) {
      // Two string parameters follow: the download directory at index 0 and the file name at index
      // 1.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
                        (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
                        (short)RECEIVE_FILE,
                        (short)0);

      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);

      // The directory and the file name travel as separate strings, so the message itself never
      // joins them into one path.
      ULCAbaVNCMsgTypeString param1 = new ULCAbaVNCMsgTypeString(downloadDirectory);
      message.addParameter(param1);
      ULCAbaVNCMsgTypeString param2 = new ULCAbaVNCMsgTypeString(filename);
      message.addParameter(param2);

      return message;
   }

   /**
    *  Creates the message to send a file.
    *
    */
   public static ULCAbaVNCMsgGeneric createSendFileMessage(String fullNameOfFile) {
      // One string parameter carries the full name of the file, at index 0.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
                        (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
                        (short)SEND_FILE,
                        (short)0);

      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);

      ULCAbaVNCMsgTypeString fullNameOfFileParam = new ULCAbaVNCMsgTypeString(fullNameOfFile);
      message.addParameter(fullNameOfFileParam);

      return message;
   }

   /**
    *  Creates the message to abort the transfer of all files.
    *
    */
   public static ULCAbaVNCMsgGeneric createAbortFileTransfersMessage() {
      // No parameters are added, so this message differs from the others only by its id.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
                        (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
                        (short)ABORT_FILE_TRANSFER,
                        (short)0);

      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);

      return message;
   }

   /**
    *  Creates the message to set the discovery server.
    *
    */
   public static ULCAbaVNCMsgGeneric createDiscoveryServerSettingMessage(
         String discoveryServerHostName,
         int discoveryServerPort,
         boolean useSSL) {

      // The parameters are the host name (index 0, string), the port (index 1, short) and the SSL
      // flag (index 2, boolean).
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
            (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
            (short)DISCOVERY_SERVER_PARAMETER,
            (short)0);

      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

      ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);

      ULCAbaVNCMsgTypeString param1 = new ULCAbaVNCMsgTypeString(discoveryServerHostName);
      msgGeneric.addParameter(param1);

      // Casting to short keeps the low 16 bits. A port of 8080 stays 8080, but 50000 is carried as
      // -15536.
      ULCAbaVNCMsgTypeShort param2 = new ULCAbaVNCMsgTypeShort((short)discoveryServerPort);
      msgGeneric.addParameter(param2);

      // useSSL goes out as a boolean parameter, at the last index.
      ULCAbaVNCMsgTypeBoolean param3 = new ULCAbaVNCMsgTypeBoolean(useSSL);
      msgGeneric.addParameter(param3);

      return msgGeneric;
   }


   /**
    *  Creates the message to set the run parameters.
    *
    */
   public static ULCAbaVNCMsgGeneric createRunParameterMessage(
         int    optionsEncode,
         String computerName,
         String userName,
         String password,
         String downloadDirectory,
         String publicIPAddress,
         String localIPAddress,
         int    rfbPort,
         int    directorServerTimeout,
         String orgName,
         int    reversePort,
         String logFileName,
         int    reportInterval,
         int    peerTimeout,
         int    logLevel) {

      // Fifteen parameters follow, at indexes 0 to 14, in the order of the method's arguments. A
      // reader must take them by those indexes, and adding or removing one shifts every later
      // index.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
                        (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
                        (short)RUN_PARAMETERS,
                        (short)0);

      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

      ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);

      // optionsEncode is sent as a full integer at index 0. Its bits are passed through unchanged.
      ULCAbaVNCMsgTypeInteger param1 = new ULCAbaVNCMsgTypeInteger(optionsEncode);
      msgGeneric.addParameter(param1);

      // Indexes 1 to 6 are strings: computer name, user name, password, download directory, public
      // address and local address.
      ULCAbaVNCMsgTypeString param2 = new ULCAbaVNCMsgTypeString(computerName);
      msgGeneric.addParameter(param2);

      ULCAbaVNCMsgTypeString param3 = new ULCAbaVNCMsgTypeString(userName);
      msgGeneric.addParameter(param3);

      ULCAbaVNCMsgTypeString param4 = new ULCAbaVNCMsgTypeString(password);
      msgGeneric.addParameter(param4);

      ULCAbaVNCMsgTypeString param5 = new ULCAbaVNCMsgTypeString(downloadDirectory);
      msgGeneric.addParameter(param5);

      ULCAbaVNCMsgTypeString param6 = new ULCAbaVNCMsgTypeString(publicIPAddress);
      msgGeneric.addParameter(param6);

      ULCAbaVNCMsgTypeString param7 = new ULCAbaVNCMsgTypeString(localIPAddress);
      msgGeneric.addParameter(param7);

      // rfbPort is narrowed to a short at index 7. Values up to 32767 pass unchanged, while 40000
      // is carried as -25536.
      ULCAbaVNCMsgTypeShort param8 = new ULCAbaVNCMsgTypeShort((short)rfbPort);
      msgGeneric.addParameter(param8);
      
      // directorServerTimeout is also narrowed to a short, at index 8, so values above 32767 wrap
      // the same way.
      ULCAbaVNCMsgTypeShort param9 = new ULCAbaVNCMsgTypeShort((short)directorServerTimeout);
      msgGeneric.addParameter(param9);

      ULCAbaVNCMsgTypeString param10 = new ULCAbaVNCMsgTypeString(orgName);
      msgGeneric.addParameter(param10);

      // reversePort sits at index 11, after the organisation name at index 10, and is narrowed
      // like rfbPort.
      ULCAbaVNCMsgTypeShort param11 = new ULCAbaVNCMsgTypeShort((short)reversePort);
      msgGeneric.addParameter(param11);

      ULCAbaVNCMsgTypeString param12 = new ULCAbaVNCMsgTypeString(logFileName);
      msgGeneric.addParameter(param12);
   
      // reportInterval (index 13) and peerTimeout (index 14) are both shorts, and the log file
      // name at index 12 comes before them.
      ULCAbaVNCMsgTypeShort param13 = new ULCAbaVNCMsgTypeShort((short)reportInterval);
      msgGeneric.addParameter(param13);

      ULCAbaVNCMsgTypeShort param14 = new ULCAbaVNCMsgTypeShort((short)peerTimeout);
      msgGeneric.addParameter(param14);

      // Unlike the other numeric values besides optionsEncode, logLevel keeps its full integer
      // width, at the last index.
      ULCAbaVNCMsgTypeInteger param15 = new ULCAbaVNCMsgTypeInteger(logLevel);
      msgGeneric.addParameter(param15);

      return msgGeneric;
   }
   
   /** Tests to see if a message is of a certain type
    */
   public static boolean isMessageMatch(ULCAbaVNCMsgGeneric message, short msgIDTest) {
      // Only the message id is compared; the service type in the identity is not checked. A
      // message from another service that has the same id therefore also matches.
      return message.getMessageId() == msgIDTest;
   }

   /** Tests to see if a message is a GoodBye message
    */
   public static boolean isGoodbyeMessage(ULCAbaVNCMsgGeneric message) {
      // The int constant is cast to short to match the parameter type of isMessageMatch; 90 stays
      // 90.
      return isMessageMatch( message, (short)GOODBYE );
   }

   /** Tests to see if a message is a Request GoodBye message
    */
   public static boolean isRequestGoodbyeMessage(ULCAbaVNCMsgGeneric message) {
      return isMessageMatch( message, (short)REQUEST_GOODBYE );
   }

   /** Tests to see if a message is a HELLO message
    */
   public static boolean isHelloMessage(ULCAbaVNCMsgGeneric message) {
      return isMessageMatch( message, (short)HELLO );
   }

   /** Tests to see if a message is a Host Confirmation Request message
    */
   public static boolean isHostConfirmationRequestMessage(ULCAbaVNCMsgGeneric message) {
      return isMessageMatch( message, (short)HOST_CONFIRMATION_REQUEST );
   }

   /**
    * Returns the name of a message by passing the message id.
    *
    * @return the name of the specified message
    */
   public static String getMessageName(int message) {
      // Ids are mapped to fixed texts. The AbaCallCenterHost ids 41 to 48 have no case, so 45
      // yields "*** Unknown Message 45".
      switch(message) {
      case UNDEFINED:
         return "Undefined";
      case HELLO:
         return "Hello";
      case VERSION_EXCHANGE:
         return "Version Exchange";
      case START_PARAMETERS_REQUEST:
         return "Start passing parameters";
      case RUN_PARAMETERS:
         return "Run Parameters";
      case DISCOVERY_SERVER_PARAMETER:
         return "DiscoveryServer Parameter";
      case END_PARAMETERS_ACK_REQUEST:
         return "End parameters request";
      case END_PARAMETERS_ACK_RESPONSE:
         return "End parameters response";
      case RECEIVE_FILE:
         return "Receive a file";
      case SEND_FILE:
         return "Send a file";
      case ABORT_FILE_TRANSFER:
         return "Abort file transfer";
      case HOST_CONFIRMATION_REQUEST:
         return "Host confirmation request";
      case HOST_OK_RESPONSE:
         return "Host accepts viewer";
      case HOST_NOT_OK_RESPONSE:
         return "Host refuses viewer";
      case REQUEST_GOODBYE:
         return "Request Goodbye";
      case GOODBYE:
         return "Goodbye";
      case END_JAVA_LAUNCHER_CONVERSATION:
         return "Launch Conversation is Over!";
      // The default appends the number itself, so an unknown id can still be identified in output.
      default:
         return "*** Unknown Message " + message;
      }
   }

   /** Returns the first parameter of a host confirmation request, or an empty string for other messages.
    */
   public static String getHostConfirmationRemoteSessionId(ULCAbaVNCMsgGeneric message) {
      // Starts as an empty string, which is what every message other than a host confirmation
      // request gets back.
      String computerName = "";
      if( isHostConfirmationRequestMessage(message) ) {
         // Reads the parameter at index 0 as a string. Its value is returned as it is, with no
         // check on whether a parameter exists there.
         computerName = message.getParameterAsString(0);
      }
      return computerName;
   }

   /**
    *  Creates the Host OK Response message.
    *
    */
   public static ULCAbaVNCMsgGeneric createHostOKResponse() {
      // Both host responses carry no parameters, so the sender sees acceptance or refusal only
      // through the id, 72 or 73.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
            (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
            (short)HOST_OK_RESPONSE,
            (short)0);
      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
      return message;
   }

   /**
    *  Creates the Host NOT OK Response message.
    *
    */
   public static ULCAbaVNCMsgGeneric createHostNotOKResponse() {
      // This is the refusal answer to a host confirmation request, built the same way as the OK
      // response but with id HOST_NOT_OK_RESPONSE.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
            (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
            (short)HOST_NOT_OK_RESPONSE,
            (short)0);
      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
      return message;
   }
   
   /**
    *  Creates the message to end the configuration parameters.
    *
    */
   public static ULCAbaVNCMsgGeneric createEndParametersAckRequest() {
      // Marks the end of the parameter messages and asks the other side to confirm. No parameters
      // are attached.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
            (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
            (short)END_PARAMETERS_ACK_REQUEST,
            (short)0);
      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
      return message;
   }
   
   /**
    *  Creates the message to end the configuration parameters response.
    *
    */
   public static ULCAbaVNCMsgGeneric createEndParametersAckResponse() {
      // This is the confirmation for END_PARAMETERS_ACK_REQUEST, and like it carries no
      // parameters, only id END_PARAMETERS_ACK_RESPONSE.
      ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(
            (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(),
            (short)END_PARAMETERS_ACK_RESPONSE,
            (short)0);
      ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);
      ULCAbaVNCMsgGeneric message = new ULCAbaVNCMsgGeneric(header);
      return message;
   }
             
}
