/*
 * Registers the coders that let shared types cross the ULC stream: exception containers,
 * smart-card and PKCS#11 library data, RTF style, table and value types, client program info, and
 * one properties subclass named only by a string. The class holds no state and cannot be
 * instantiated, so callers hand their registry to initializeRegistry.
 */
package ch.abacus.ulc.shared.serialization;

import ch.abacus.lib.rtf.RTFStyle;
import ch.abacus.ulc.shared.auth.PKCS11LibConfig;
import ch.abacus.ulc.shared.auth.PKCS11Library;
import ch.abacus.ulc.shared.auth.SmartCardInfo;
import ch.abacus.ulc.shared.rtf.RTFTableProperties;
import ch.abacus.ulc.shared.rtf.RTFValue;
import ch.abacus.ulc.shared.rtf.RTFValueUnit;
import ch.abacus.ulc.shared.util.ClientProgramInfo;
import ch.abacus.ulc.shared.util.ClientProgramInfoCoder;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.IStreamCoder;
import com.ulcjava.base.shared.streamcoder.PropertiesCoder;
import com.ulcjava.base.shared.streamcoder.SerializationCoder;

public final class AbaSharedCoderRegistry {
    private AbaSharedCoderRegistry() {
    }

    public static void initializeRegistry(CoderRegistry registry) {
        registry.registerCoder(ExceptionContainer.class, new ExceptionContainerCoder());
        registry.registerCoder(SmartCardInfo.class, new SmartCardInfoCoder());
        registry.registerCoder(PKCS11Library.class, new PKCS11LibraryCoder());
        registry.registerCoder(PKCS11LibConfig.class, new PKCS11LibConfigCoder());

        
        // RTFStyle has no dedicated coder and goes through the generic SerializationCoder; the
        // suppression covers the unchecked generic assignment.
        @SuppressWarnings("unchecked")
        IStreamCoder<RTFStyle> rtfCoder = new SerializationCoder<>(RTFStyle.class);
        registry.registerCoder(RTFStyle.class, rtfCoder );
        registry.registerCoder(RTFTableProperties.class, new RTFTableProperties.Coder());
        registry.registerCoder(RTFValue.class, new RTFValue.Coder());
        registry.registerCoder(RTFValueUnit.class, new RTFValueUnit.Coder());
        
        registry.registerCoder(ClientProgramInfo.class, new ClientProgramInfoCoder());

        // Keyed by class name rather than a class literal, so that nested class is never
        // referenced here at compile time; its instances are encoded as plain properties.
        registry.registerCoder("ch.abacus.lib.tools.AbacusSecurityManager$ProtectedProperties", new PropertiesCoder());
    }

}
