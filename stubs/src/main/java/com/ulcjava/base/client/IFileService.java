// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.FileChooserConfig;

import java.awt.Component;
import java.io.File;

/**
 * Lets the user choose client files.
 */
public interface IFileService {

    /**
     * The chosen files, or null when the user cancelled.
     */
    File[] chooseFiles(FileChooserConfig config, Component parent);
}
