package ch.abacus.ulc.client.vnc.peer.viewer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.ulc.client.vnc.AMESController;

class ViewerModel2Test {
    @TempDir
    Path logs;

    static ViewerOptions options(String computerName) {
        return new ViewerOptions(new ArrayList<>(), 0, 6, 100, 6, false, true, true, false, false, false, 0,
                "SupportOrg", computerName, "vieweruser", true, true, true, false, false, false, false);
    }

    @Test
    void aLaunchWithNewOptionsConnectsTheHandlerToTheirHost() throws Exception {
        AMESController.getController().setLogFolder(logs.toString());
        AbaVNCViewer2 viewer = new AbaVNCViewer2(new AMESController());
        // the registration builds the model and its handler with the options of that time
        viewer.login(options("ViewerPC"));
        ViewerHandler2 handler = viewer.getModel().handler();
        handler.uiTestMode = true;
        // the settings are built anew (new options), then the viewer is sent to a host
        ViewerOptions next = options("ViewerPC");
        next.setHostOrganizationName("SupportOrg");
        next.setHostComputerName("HostPC");
        next.setHostUserName("hostuser");
        next.setSessionPassword("pw4711");
        viewer.launch(next);
        assertEquals("SupportOrg||HostPC||hostuser pw4711", handler.getOptions().getHostOrganizationName() + "||"
                + handler.getOptions().getHostComputerName() + "||" + handler.getOptions().getHostUserName() + " "
                + handler.getOptions().getSessionPassword());
    }
}
