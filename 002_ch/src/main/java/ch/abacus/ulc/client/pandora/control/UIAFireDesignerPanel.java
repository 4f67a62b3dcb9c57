/*
 * Pane for one designer project that builds a UIAVFireDesignerPanel visual laid out by the pane's
 * own anchoring layout manager. It holds the project's name, tag, scroll pane and drag-resolution
 * flag. The name and tag setters also push the value into the designer's registry entry when that
 * entry belongs to this pane. isResolveDragOnServer prefers the registry entry, then the client
 * data bank, then the local flag. releaseEverything tears down the report view, margin control,
 * visual and scroll pane in that order, then releases the base pane.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;

import com.ulcjava.base.shared.internal.Anything;

import java.awt.Dimension;
import java.awt.Point;

public class UIAFireDesignerPanel extends UIAFireAnchoringLayoutPane
{

    ULCAnchoringLayoutManager mgr;

    public UIAFireDesignerPanel()
    {
        super();
        mgr = new ULCAnchoringLayoutManager();
    }

    UIAVFireDesignerPanel panel = null;

    public UIAVFireDesignerPanel getBasicObject()
    {
        return panel;
    }

    private UIAFireDesignerScrollPane scrollPane;

    private String projectName;

    private String projectTag;

    private boolean bResolveDragOnServer = true;

    @Override
    protected void postInitializeState()
    {
        super.postInitializeState();
    }

    @Override
    protected Object createBasicObject(Anything attributes)
    {
        ULCAnchoringLayoutManager lmULCAnchoring = getAnchoringLayoutManager();
        panel = new UIAVFireDesignerPanel(this, lmULCAnchoring);
        return panel;
    }

    public ULCAnchoringLayoutManager getAnchoringLayoutManager()
    {
        return mgr;
    }

    public void setProjectTag(String projTag)
    {
        UIAFireProjectRegistryEntry currentProject = designer.getProject(this);
        this.projectTag = projTag;
        // Only a registry entry whose project panel is this pane is updated. With a null entry,
        // only the local field changes.
        if ((currentProject != null) && currentProject.getProjectPanel().equals(this)) {
            currentProject.setProjectTag(projTag);
        }
    }

    public void setProjectName(String projName)
    {
        UIAFireProjectRegistryEntry currentProject = designer.getProject(this);
        this.projectName = projName;
        if ((currentProject != null) && currentProject.getProjectPanel().equals(this)) {
            currentProject.setProjectName(projName);
        }
    }

    public void setResolveDragOnServer(boolean bDragOnServer)
    {
        bResolveDragOnServer = bDragOnServer;

    }

    public String getProjectName()
    {
        return projectName;
    }

    public void setUserInterfaceSize(int cx, int cy)
    {

        // Nothing is sized until the visual exists. Preferred size, actual size and used area are
        // all set before revalidate, and the scrolling parameters are set last.
        if (panel != null) {
            panel.setPreferredSize(new Dimension(cx, cy));
            panel.setSize(cx, cy);
            this.setAreaInUse(cx, cy);
            panel.revalidate();
            panel.setScrollingParameters(cx, cy, true);
        }
    }

    public void setScrollPane(UIAFireDesignerScrollPane sp)
    {
        this.scrollPane = sp;
        // Registers the scroll pane with the designer so it is linked to this project pane.
        designer.registerProjectScrollPane(scrollPane, this);
    }

    public UIAFireDesignerScrollPane getScrollPane()
    {
        return scrollPane;
    }

    public void releaseEverything()
    {
        if (panel != null) {
            // The report view and the margin control's project are released while the visual still
            // exists, because both are reached through it.
            UIAVFireReportView repo = panel.getReportDisplayerVisualObject();
            if (repo != null) {
                repo.releaseEverything();
            }
            UIAVFireMarginControl marginControlVisualObject = panel.getMarginControl();
            if (marginControlVisualObject != null) {
                UIAFireMarginControl marginControl = (UIAFireMarginControl) marginControlVisualObject.getPane();
                if (marginControl != null) {
                    marginControl.closeProject();
                }
            }

            panel.removeAll();
        }

        panel = null;
        if (scrollPane != null) {
            scrollPane.releaseEverything();
        }
        scrollPane = null;
        mgr = null;
        super.releaseAll();

    }

    public UIAFireProjectRegistryEntry getProject()
    {
        return (getDesigner() != null) ? getDesigner().getProject(this) : null;
    }

    public String getProjectTag()
    {
        return projectTag;
    }

    public boolean isResolveDragOnServer()
    {
        UIAFireProjectRegistryEntry project = getProject();

        // With no registry entry and no data bank, the value last given to setResolveDragOnServer
        // is returned. Once an entry exists, both the data bank and the local flag are ignored.
        if (project == null) {
            if (this.getClientDataBank() != null) {
                return getClientDataBank().isResolveDragOnServer();
            }
            else {
                return bResolveDragOnServer;
            }
        }
        else {
            return project.isResolveDragOnServer();
        }
    }

    public void updateProjectWidth(String name, int trueImgWidth)
    {
        getDesigner().tellServer(name, trueImgWidth);

    }

    public void handleScrolling(Point ptSearchLocation, UIAVFireDisplayObject dragPanel)
    {
        // The scroll pane computes a shift, which is handed to moveTopAligners on the designer's
        // visual. Without a designer, the shift is computed but not passed on.
        final int shift = getScrollPane().handleScrolling(ptSearchLocation, dragPanel);
        UIAFireDesigner designerObject = this.getDesigner();
        if (designerObject != null) {
            UIAVFireDesigner designerPanel = designerObject.getBasicObject();
            designerPanel.moveTopAligners(shift);
        }
    }
}
