/*
 * Checks, through a real client launch, that file and folder choosers list a JUnit temporary
 * folder and report the user's choices to the server. chooser() builds the script that opens a
 * file chooser dialog holding a file view, a directory combo box and a file-name entry, all
 * pointed at that folder. Each test writes its files first, then launches, acts on the live Swing
 * widgets and waits for the expected server log lines. typeThenDoubleClick finds the entry's field
 * through its caption, fills it, then double-clicks a listed file with a Robot, so a visible
 * screen is needed. The last test opens a folder chooser tree instead and checks that only
 * subfolders are reported.
 */
package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.ulc.client.filechooser.directory.UIAFolderChooserTree;
import ch.abacus.ulc.shared.shell.FileImageIcon;

/**
 * Through the program's start: the server's file chooser dialog (file view, directory
 * box, file name entry) lists a client folder; the name typed in the entry and the file the user
 * double-clicks reach the server.
 */
class FileChooserJobTest extends AbstractLaunchTest {
    /**
     * JUnit makes a fresh folder for each test and removes it afterwards, so the files written
     * before launch are the only entries the view can list.
     */
    @TempDir
    Path dir;

    String chooser() {
        // The raw argument is "[Client]" followed by the folder path; for a folder /tmp/junit1 the
        // inner string becomes [Client]/tmp/junit1.
        String folder = "raw(\"ch.abacus.ulc.client.io.ClientFileContainer\", \"[Client]" + dir + "\")";
        return FRAME
                + "create 50 ch.abacus.ulc.client.util.UIAStringDataType\n"
                + "create 30 ch.abacus.ulc.client.filechooser.UIAFileChooserDialog [\"Open file\", false, null, null, @10]\n"
                + "  init addChildComponent @32 \"North\"\n  init addChildComponent @31 \"Center\"\n"
                + "  init addChildComponent @33 \"South\"\n  init setSize 500 300\n  init setVisible true\n"
                + "create 32 ch.abacus.ulc.client.filechooser.UIADirectoryComboBox [true, false]\n"
                + "create 33 ch.abacus.ulc.client.filechooser.UIAFileChooserEntry\n  init addChildComponent @34 \"Center\"\n"
                + "create 34 ch.abacus.ulc.client.UIAEntry [false, @50]\n  init setCaption \"File name\"\n"
                + "create 31 ch.abacus.ulc.client.filechooser.UIAFileView [" + folder + "]\n"
                + "  init setDirectoryComboBox @32\n"
                + "call 32 setPath " + folder + "\n";
    }

    /** Types into the entry's field, then double-clicks the file of that name in the view. */
    void typeThenDoubleClick(String typed, String name) throws Exception {
        // The field has no name of its own, so the "File name" caption label is found first and
        // the text component is searched for in the caption's parent; null is returned until the
        // field exists and is showing.
        JTextComponent field = await("file name field", () -> {
            javax.swing.JLabel caption = find(javax.swing.JLabel.class, "File name");
            JTextComponent f = caption == null ? null : FormsSession.find(caption.getParent(), JTextComponent.class);
            return f != null && f.isShowing() ? f : null;
        });
        FormsSession.edt(() -> {
            field.setText(typed);
            return null;
        });
        @SuppressWarnings("unchecked")
        JList<Object> list = await("file list", () -> find(JList.class, null));
        // The model is scanned for the FileImageIcon whose name matches, and the cell's centre is
        // turned into a screen point; cell bounds (0, 16, 200, 16) give an offset of (100, 24)
        // from the list's origin.
        Point at = await(name + " listed", () -> {
            try {
                return FormsSession.edt(() -> {
                    ListModel<Object> model = list.getModel();
                    for (int i = 0; i < model.getSize(); i++) {
                        // Every element of the list model is cast to FileImageIcon, so any other
                        // element type would throw here and be retried as null.
                        if (name.equals(((FileImageIcon) model.getElementAt(i)).getName())) {
                            Rectangle r = list.getCellBounds(i, i);
                            Point p = list.getLocationOnScreen();
                            p.translate(r.x + r.width / 2, r.y + r.height / 2);
                            return p;
                        }
                    }
                    return null;
                });
            } catch (Exception e) {
                // A failed lookup, for instance while the list is not yet on screen and
                // getLocationOnScreen cannot answer, counts as not listed yet.
                return null;
            }
        });
        // The Robot sends real operating-system input, so the pointer must actually reach the
        // cell; the auto delay waits 30 ms after each generated event.
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        robot.mouseMove(at.x, at.y);
        // The move is processed before the first press, so both presses land on the cell.
        robot.waitForIdle();
        // Two press and release pairs in a row make a double click, which the view takes as
        // accepting the file.
        for (int i = 0; i < 2; i++) {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
    }

    @Test
    void chosenFileAndTypedFolderReachTheServer() throws Exception {
        // Two files and a subfolder: the entry gets the absolute path of docs while beta.txt is
        // double-clicked, so both the selected file and the typed folder must reach the server.
        Files.writeString(dir.resolve("alpha.txt"), "a");
        Files.writeString(dir.resolve("beta.txt"), "b");
        Files.createDirectory(dir.resolve("docs"));
        launch(chooser());
        typeThenDoubleClick(dir.resolve("docs").toString(), "beta.txt");
        // The expected selection starts with the folder container of the temporary folder, to
        // which the file name is appended.
        String container = "new ch.abacus.ulc.client.io.ClientFileContainer(\"[" + dir + " (Folder)/]";
        awaitLog("#31 setSelectedFiles [ch.abacus.ulc.client.io.ClientFileContainer[" + container + "beta.txt");
        awaitLog("#31 handleEvent [\"fileView\", \"fileAccepted\", []]");
        // An absolute typed path arrives as a folder container for docs, sent by the entry (33).
        awaitLog("#33 setFileInternal [new ch.abacus.ulc.client.io.ClientFolderContainer(\"" + dir.resolve("docs") + " (Folder)\")]");
    }

    @Test
    void entrySendsOnlyAbsolutePaths() throws Exception {
        Files.writeString(dir.resolve("alpha.txt"), "a");
        launch(chooser());
        // a relative name is not sent; the double-click's round trip would carry it
        typeThenDoubleClick("alpha.txt", "alpha.txt");
        awaitLog("#31 handleEvent [\"fileView\", \"fileAccepted\", []]");
        // The whole log is searched only after fileAccepted has arrived, so any setFileInternal
        // sent during the double-click's round trip would already be there.
        assertFalse(server.getLog().stream().anyMatch(l -> l.contains("setFileInternal")), server.getLog().toString());
    }

    @Test
    void folderTreeAndFileSystemInfoAnswerTheServer() throws Exception {
        Files.createDirectory(dir.resolve("docs"));
        Files.writeString(dir.resolve("file.txt"), "f");
        // A folder chooser dialog (40) holds the client tree (41), backed by a server tree (42)
        // and set to show client files; the file system info object (45) is then asked to expand
        // the temporary folder under the node key "node".
        launch(FRAME
                + "create 40 ch.abacus.ulc.client.filechooser.directory.UIAFolderChooserDialog [\"Choose folder\", false, null, null, @10]\n"
                + "  init addChildComponent @41 \"Center\"\n  init setSize 400 400\n  init setVisible true\n"
                + "create 42 com.ulcjava.base.client.UITree\n"
                + "create 41 ch.abacus.ulc.client.filechooser.directory.UIAFolderChooserTree\n"
                + "  init setServerTree @42\n  init setShowingClientFiles true\n"
                + "create 45 ch.abacus.ulc.client.io.UIAClientFileSystemInfo\n"
                + "call 45 expandClientPath raw(\"ch.abacus.ulc.client.io.ClientFileContainer\", \"[Client]" + dir + "\") \"node\"\n");
        // only the folders of the path are the tree's children
        awaitLog("#45 addChildNode [new ch.abacus.ulc.client.io.ClientFolderContainer(\"" + dir.resolve("docs") + " (Folder)\"), \"docs\", \"node\"]");
        // Only a tree whose model is the client directory model and which already has the root
        // plus at least one folder row is accepted.
        JTree tree = await("client folder tree", () -> {
            JTree t = find(JTree.class, null);
            return t != null && t.getModel() instanceof UIAFolderChooserTree.ClientDirectoryTreeModel && t.getRowCount() > 1 ? t : null;
        });
        // row 1 is the first client folder (row 0, the root, is not a folder)
        FormsSession.edt(() -> {
            tree.setSelectionRow(1);
            return null;
        });
        awaitLog("#41 selectClientFolder [new ch.abacus.ulc.client.io.ClientFolderContainer(");
        // Exactly one addChildNode means file.txt was left out and only docs was reported.
        assertEquals(1, server.getLog().stream().filter(l -> l.contains("addChildNode")).count());
    }
}
