/*
 * Parses a string of marker-separated tokens for one object and stores each property value in an
 * ObjectAccessor. A build or update call creates a MetadataTransportParsing over the string.
 * doInitialization then reads the object type and finds its Clazz. doProperties walks the tokens
 * recursively, joins nested names with dots, looks each name up in the Clazz metadata and passes
 * the value and its type to the accessor. The parser and prefix fields live only for one call and
 * are nulled afterwards, so the separator checks and doProperties work only while a build or
 * update runs.
 */
package ch.abacus.ulc.client.pi.provider;

import ch.abacus.ulc.client.pi.ObjectAccessor;
import ch.abacus.ulc.client.pi.core.Clazz;
import ch.abacus.ulc.client.pi.core.Clazzes;
import ch.abacus.ulc.client.pi.core.ClientConstantFactory;
import ch.abacus.ulc.client.pi.core.Property;
import ch.abacus.ulc.shared.pi.MetadataTransportParsing;
import ch.abacus.ulc.shared.pi.PropertyTypes;
import ch.abacus.ulc.shared.pi.provider.structure.LightClassStructure;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantGroup;

public class ObjectPropertyClientSide {
    Clazzes clazzes;
    private ObjectAccessor accessor;
    String  sObjectType;
    
    private MetadataTransportParsing propertyParser;
    String  sPropertyPrefix;
    /**
     * Metadata for the parsed object type; when it is null, no properties are read.
     */
    private Clazz representativeClazz;

    public ObjectPropertyClientSide( Clazzes clazzes ) {
       this.clazzes = clazzes;
       }
    /**
     * Empties the accessor first, so it holds only the values in sValues; updateValuesFromString
     * skips this reset, so values it does not mention are kept.
     */
    public void buildValuesFromString( ObjectAccessor accessor, String sValues,
                                ClientConstantFactory clientConstantFactory ) {
  	  propertyParser=new MetadataTransportParsing( sValues );
  	  this.accessor=accessor;

  	  sObjectType = "";
  	  sPropertyPrefix = "";
  	  this.accessor.resetStorage();

  	  doInitialization();
  	  if ( representativeClazz != null )
  		  doProperties( 0 );

  	  propertyParser=null;
        sPropertyPrefix=null;
    }

    public void updateValuesFromString( ObjectAccessor accessor, String sValues,
            ClientConstantFactory clientConstantFactory ) {
 	  propertyParser=new MetadataTransportParsing( sValues );
 	  this.accessor=accessor;

 	  sObjectType = "";
 	  sPropertyPrefix = "";

 	  doInitialization();
 	  if ( representativeClazz != null )
 		  doProperties( 0 );

 	  propertyParser=null;
 	  sPropertyPrefix=null;
    }
    
    /**
     * Each of these checks consumes one token whether or not it matches; the token is not pushed
     * back.
     */
    public boolean isFieldSeparatorNext(){
  	  String sToken = propertyParser.getNextToken();
  	  return isThisToken ( sToken , '\uf102' );
    }

    public boolean isPropertySeparatorNext(){
  	  String sToken = propertyParser.getNextToken();
  	  return isThisToken ( sToken , '\uf103' );
    }

    public boolean isClassSeparatorNext(){
  	  String sToken = propertyParser.getNextToken();
  	  return isThisToken ( sToken , '\uf101' );
    }

    /**
     * Reads three tokens in order: a leading token, one token that is consumed without checking
     * its value, and the type name used to find the Clazz.
     */
    public void doInitialization () {
        String token = propertyParser.getNextToken();
        LightClassStructure.getStringInstance(token);
        isFieldSeparatorNext();
        sObjectType = LightClassStructure.getStringInstance(propertyParser.getNextToken());
        representativeClazz = clazzes.getClazz( sObjectType );
    }
    
    /**
     * True only for a one-character token equal to cTest; longer tokens such as names and values
     * never match.
     */
    public boolean isThisToken (String sToken, char cTest ){
  	  
  	  if ( sToken == null )
  		  return false;             /* not this one (they are not even symbols) */
  	  
  	  if ( sToken.length() > 1 )
  		  return false;             /* not this one (they are always 1 char long symbols ) */
  	  
  	  char c = sToken.charAt( 0 );
  	  
  	  if ( c == cTest )
  		  return true;       /* this one */
  	  
  	  return false;          /* not this one */
    }
    
    public boolean doProperties ( int iLevel ){
       // Saved so the prefix can be put back when this level ends; nested calls build their names
       // on top of it.
       String sBeginningPropertyPrefix = sPropertyPrefix;

       while ( true ) {
    	    
    	    String sToken = propertyParser.getNextToken();
            String sId = "";
            
    	    if ( sToken == null ) {
              sPropertyPrefix = sBeginningPropertyPrefix;
    	        return true;    // end of class
    	    }
    	    
            if ( isThisToken ( sToken , '\uf104' ) ) {
                return true;    // end of class
            }    

            if ( isThisToken ( sToken , '\uf103' ) ||
   	             isThisToken ( sToken , '\uf105' ) ) {
            }
            else {
              continue;
            }

    	    sToken = propertyParser.getNextToken();
            
    	    if ( isThisToken ( sToken , '\uf104' ) ){    // end of class
              sPropertyPrefix = sBeginningPropertyPrefix;
    	      return true;         
    	    }

    	    String sPropName = sToken;
    	    
            // the property name may carry an internal id after the '\uf10c' separator
            int internalId = sPropName.indexOf( '\uf10c' );
            if ( internalId != -1 ) {

            	sId = LightClassStructure.getStringInstance( sPropName.substring( internalId + 1 ) );
            	sPropName = LightClassStructure.getStringInstance( sPropName.substring( 0, internalId ) );
            }
            // Example: at level 0 the name "address" gives "address."; a nested call entered with
            // that prefix that reads "city" gives "address.city.".
            if ( iLevel != 0 ) {
                sPropertyPrefix = sBeginningPropertyPrefix + sPropName + "."; //$NON-NLS-1$
            } else {
                sPropertyPrefix = sPropName + "."; //$NON-NLS-1$
            }

            // Remembered so the next token can be inspected and then pushed back.
            int iBufferPos = propertyParser.getBufferPosition();
            sToken = propertyParser.getNextToken();

            if ( isThisToken ( sToken , '\uf104' ) ){    // end of property
               sPropertyPrefix = sBeginningPropertyPrefix;
               return true;         
            }

            if ( isThisToken ( sToken , '\uf105' ) ){
               propertyParser.setBufferPosition( iBufferPos );
               doProperties( iLevel + 1 );
               continue;
            }

        	if ( isThisToken ( sToken , '\uf102' ) ){
                iBufferPos = propertyParser.getBufferPosition();
                // Reads the value; if a property marker or the end marker follows instead, the
                // value is empty and the parser is rewound so the loop sees that marker.
                sToken = propertyParser.getNextToken();

                if ( isThisToken ( sToken , '\uf103' ) ||
	                 isThisToken ( sToken , '\uf104' ) ) {

                    sToken = ""; //$NON-NLS-1$
                    propertyParser.setBufferPosition( iBufferPos );
                }
                /**
                 * fill in the data in the table
                 */
                String sPropertyName = LightClassStructure.getStringInstance( sPropertyPrefix.substring( 0, sPropertyPrefix.length() - 1 ) );

                // The key is the dotted name, e.g. "address.city", plus "!" and the id unless the
                // provider is name-only, giving "address.city!7"; with no id it ends in "!".
                String sKey = LightClassStructure.getStringInstance( sPropertyName );
                if( !clazzes.getProvider().isNameOnly() ) {
                    sKey +=  "!" + sId;
                }

                Property propMeta;
                
    			// Nested names are looked up in the top-level Clazz's properties by their full
    			// dotted key.
    			propMeta = representativeClazz.getProperties().search( sKey );

                if ( propMeta != null ) {
                	String sConstantClassName = propMeta.getConstantClassName();
                	
                	// For constant-backed properties the raw token is translated by the named
                	// constant group; if no group or no match is found, the raw text is stored.
                	if ( sConstantClassName != null && sConstantClassName.length() > 0 ) {
                       LightConstantGroup group = propMeta.getProvider().getTableMetadata().getConstantGroup( sConstantClassName );
                       if ( group == null ) {
                          group = propMeta.getProvider().getTableMetadata().getConstantGroup( sConstantClassName );
                       }

                       String sMatch = group != null ? group.translateToConstant( sToken ) : null;
                       if ( sMatch != null ) {
                    	  sToken = sMatch;
                       }
                    }
                } 

                // Constant-backed and unknown properties are stored as StringType; only a found
                // property without a constant class supplies its own type.
                PropertyTypes type = PropertyTypes.StringType;
               	if ( propMeta != null ) {
               		if ( propMeta.getConstantClassName() == null ) {
               			type = propMeta.getType();
               		}
               	}
               	
                // Stored under the name without the id; the id is passed separately.
                accessor.setValues( sPropertyName , sId, sToken, type);
            }
        }
    }
}
