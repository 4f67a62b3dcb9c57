// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

public final class CarrierStreamProviderFactory {

    private CarrierStreamProviderFactory() {
    }

    /**
     * Creates the named provider; without a name the streams pass unchanged.
     */
    public static ICarrierStreamProvider createCarrierStreamProvider(String className) {
        if (className == null || className.isEmpty()) {
            return new ICarrierStreamProvider() {
                @Override
                public InputStream getCarrierInputStream(InputStream in) {
                    return in;
                }

                @Override
                public OutputStream getCarrierOutputStream(OutputStream out) {
                    return out;
                }
            };
        }
        return (ICarrierStreamProvider) ProviderInstantiation.create(className);
    }
}
