/*
 * Registers the stream coders for the shared value types with a ULC CoderRegistry, so these types
 * can be exchanged between client and server: exception containers, smart-card and PKCS#11
 * descriptions, RTF styles and values, client program info, virtual file ids, URIs and text
 * suggestions. Callers pass a registry to initializeRegistry; the class has no state.
 */
package ch.abacus.ulc.shared.serialization;

import ch.abacus.java.io.VirtualFileId;
import ch.abacus.lib.rtf.RTFStyle;
import ch.abacus.ulc.shared.auth.PKCS11LibConfig;
import ch.abacus.ulc.shared.auth.PKCS11Library;
import ch.abacus.ulc.shared.auth.SmartCardInfo;
import ch.abacus.ulc.shared.coders.URICoder;
import ch.abacus.ulc.shared.coders.VirtualFileIdCoder;
import ch.abacus.ulc.shared.rtf.RTFTableProperties;
import ch.abacus.ulc.shared.rtf.RTFValue;
import ch.abacus.ulc.shared.rtf.RTFValueUnit;
import ch.abacus.ulc.shared.suggestion.TextSuggestion;
import ch.abacus.ulc.shared.util.ClientProgramInfo;
import ch.abacus.ulc.shared.util.ClientProgramInfoCoder;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.IStreamCoder;
import com.ulcjava.base.shared.streamcoder.PropertiesCoder;
import com.ulcjava.base.shared.streamcoder.SerializationCoder;

import java.net.URI;

public final class AbaSharedCoderRegistry {

    /**
     * Private so the class is used only through its static method.
     */
    private AbaSharedCoderRegistry() {
    }

    public static void initializeRegistry(CoderRegistry registry) {
        registry.registerCoder(ExceptionContainer.class, new ExceptionContainerCoder());
        registry.registerCoder(SmartCardInfo.class, new SmartCardInfoCoder());
        registry.registerCoder(PKCS11Library.class, new PKCS11LibraryCoder());
        registry.registerCoder(PKCS11LibConfig.class, new PKCS11LibConfigCoder());
        // RTFStyle has no dedicated coder here; it goes through the library's generic
        // SerializationCoder, built for that class.
        registry.registerCoder(RTFStyle.class, (IStreamCoder) new SerializationCoder(RTFStyle.class));
        registry.registerCoder(RTFTableProperties.class, new RTFTableProperties.Coder());
        registry.registerCoder(RTFValue.class, new RTFValue.Coder());
        registry.registerCoder(RTFValueUnit.class, new RTFValueUnit.Coder());
        registry.registerCoder(ClientProgramInfo.class, new ClientProgramInfoCoder());
        // Registered by binary name string instead of a class literal (the '$' marks the nested
        // ProtectedProperties class); its content is coded by the generic PropertiesCoder.
        registry.registerCoder("ch.abacus.lib.tools.AbacusSecurityManager$ProtectedProperties", (IStreamCoder) new PropertiesCoder());
        registry.registerCoder(VirtualFileId.class, new VirtualFileIdCoder());
        registry.registerCoder(URI.class, new URICoder());
        registry.registerCoder(TextSuggestion.class, new TextSuggestionCoder());
    }
}
