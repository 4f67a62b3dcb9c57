/*
 * Builds one shared ClassMapper when the class loads, from two class resources (the collector
 * index with INDEX_FILE_NAME, and an alternate file beside this class), and hands out its two
 * lookup functions through static getters.
 */
package ch.abacus.java;

import ch.abacus.java.annotation.Reviewed;

import java.util.List;
import java.util.function.Function;

/**
 * singleton for the java-aliases-map<br>
 * the mapping is delegated to the class-resource-files<br>
 */


public class VirtualClassIndex {

    public static final String INDEX_FILE_NAME = "classAliasIndex.txt";


    // the system property switches off all class resources
    @Reviewed("false positive")
    private final static ClassMapper CLASS_MAPPER =
            new ClassMapper( PropertiesUtil.getSystemPropertyBool( "ch.abacus.disable.ClassMapper" ) ?
                    List.of() :
                    List.of(
                            ClassResource.create( "ch.abacus.collector.CollectorIndex", INDEX_FILE_NAME ),
                            ClassResource.create( VirtualClassIndex.class, "classAliasIndexAlt.txt" )
                    )
            );








    /**
     * The disabling property is read only once, at class load, so changing it later does not
     * affect these mappers.
     */
    public static Function<String, Class<?>> getStringToClassMapper() {
        return CLASS_MAPPER.getStringToClassMapper();
    }


    /**
     * Reverse direction of the same shared mapper.
     */
    public static Function<Class<?>, String> getClassToStringMapper() {
        return CLASS_MAPPER.getClassToStringMapper();
    }



}
