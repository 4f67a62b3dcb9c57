/*
 * A Swing status window for a peer. The constructor builds a white scrolling panel laid out with
 * GroupLayout, loads fonts and icons, and adds intro and how-to text. Subclasses then add more
 * content, call addStatusToLayout, and finally call finalizeLayout, which closes the layout groups
 * and runs the first resyncWithModel. Headings go in the outer horizontal group and text and
 * status lines in an inset group 20 pixels further right, while every component stacks in one
 * vertical sequence in the order added. modelUpdated folds repeated calls into one resync on the
 * event thread.
 */
package ch.abacus.ulc.client.vnc.peer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.MissingResourceException;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public abstract class PeerFrame2
        <
                H extends PeerHandler2,
                M extends PeerModel2<H>
                >
        extends JFrame
{

    /**
     * Size arguments for GroupLayout; MAXSIZE as a maximum lets a component or gap grow without
     * practical limit.
     */
    protected static final int DEFSIZE = GroupLayout.DEFAULT_SIZE;
    protected static final int PREFSIZE = GroupLayout.PREFERRED_SIZE;
    protected static final int MAXSIZE = Short.MAX_VALUE;

    protected final static LayoutStyle.ComponentPlacement RELGAP = LayoutStyle.ComponentPlacement.RELATED;
    protected final static LayoutStyle.ComponentPlacement UNRELGAP = LayoutStyle.ComponentPlacement.UNRELATED;

    protected final M model;

    protected final Font boldFont;
    protected final Font monoFont;

    protected final ImageIcon bulletIcon;
    protected final ImageIcon activeBulletIcon;
    protected final ImageIcon warningBulletIcon;
    protected final ImageIcon failureBulletIcon;
    protected final ImageIcon inProgressIcon;
    protected final ImageIcon registeredIcon;
    protected final ImageIcon warningIcon;
    protected final ImageIcon failureIcon;
    protected final ImageIcon connectedIcon;

    protected final GroupLayout groupLayout;
    protected final GroupLayout.ParallelGroup hGroup;
    protected final GroupLayout.ParallelGroup hInsetGroup;
    protected final GroupLayout.SequentialGroup vGroup;

    final String peerResourcePath = "";
    protected JLabel registeredWithAppServerCheck;
    protected JLabel registeredWithAbacusCheck;
    protected JLabel connectedCheck;

    /**
     * Suppresses the gap before the first heading, so the top of the panel has only the container
     * gap.
     */
    private boolean firstHeading = true;
    /**
     * Volatile because modelUpdated may set it off the event thread, while the queued Runnable
     * clears it on that thread.
     */
    private volatile boolean updatePending = false;

    public PeerFrame2(final M model) {
        this.model = model;

        // Setup the root container

        final Container cont = getContentPane();

        final Font mainFont = cont.getFont();
        this.boldFont = mainFont.deriveFont(Font.BOLD);
        // Parsed as name-style-size: family "Monospace", bold, 18 points.
        this.monoFont = Font.decode("Monospace-bold-18");

        // getIcon goes through the overridable queryIcon, so subclasses can load these icons from
        // their own resources.
        final ImageIcon imIcon = getIcon("monitor_go_big.png");

        this.bulletIcon = getIcon("bullet_white.png");
        this.failureBulletIcon = getIcon("bullet_delete.png");
        this.activeBulletIcon = getIcon("bullet_green.png");
        this.inProgressIcon = getIcon("time.png");
        this.registeredIcon = getIcon("accept.png");
        this.warningIcon = getIcon("monitor_error.png");
        this.failureIcon = getIcon("monitor_delete.png");
        this.connectedIcon = getIcon("monitor_go.png");
        this.warningBulletIcon = getIcon("bullet_error.png");

        setIconImage(imIcon.getImage());

        // Setup the scroll pane and the inner container

        final JPanel contentPanel = new JPanel();
        contentPanel.setBorder(null);
        final JScrollPane scrollPane =
                new JScrollPane(contentPanel,
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(null);

        cont.add(scrollPane);

        this.groupLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(groupLayout);
        contentPanel.setBackground(Color.WHITE);

        this.hGroup = groupLayout.createParallelGroup();
        this.hInsetGroup = groupLayout.createParallelGroup();
        this.vGroup = groupLayout.createSequentialGroup();

        // Leading gap at the top; finalizeLayout adds the matching trailing gap.
        vGroup.addContainerGap();

        // Like every label here, a missing key yields "!key!" rather than an exception.
        setTitle(getMessageString("PeerFrame.WindowTitle"));

        // Setup initial content

        addHeading("PeerFrame.IntroHeading");
        addHtml("PeerFrame.IntroHtml");
        // RELGAP is smaller than the UNRELGAP used by the one-argument addHeading, so the how-to
        // section sits closer to the intro.
        addHeading("PeerFrame.HowToHeading", RELGAP);
        addHtml("PeerFrame.HowToHtml");

    }

    /**
     * Must be called before finalizeLayout and before resyncRegistrationStatus, which dereferences
     * the three labels set here.
     */
    protected final void addStatusToLayout()
    {
        addHeading("PeerFrame.StatusHeading");

        this.registeredWithAppServerCheck =
                addStatusCheck("PeerFrame.RegWithAppServerCheck");

        this.registeredWithAbacusCheck =
                addStatusCheck("PeerFrame.RegWithAbacusCheck");

        this.connectedCheck =
                addStatusCheck("PeerFrame.NotConnectedCheck");

    }

    protected final void finalizeLayout()
    {
        // The trailing gap may grow up to MAXSIZE, so spare height goes below the content instead
        // of stretching the components.
        vGroup.addContainerGap(DEFSIZE, MAXSIZE);

        // Container gap, then hGroup at the left edge and hInsetGroup behind a fixed 20-pixel gap,
        // then a closing container gap.
        groupLayout.setHorizontalGroup(groupLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(groupLayout.createParallelGroup()
                        .addGroup(hGroup)
                        .addGroup(groupLayout.createSequentialGroup()
                                .addContainerGap(20, 20)
                                .addGroup(hInsetGroup)))
                .addContainerGap()
        );

        groupLayout.setVerticalGroup(vGroup);

        // Runs on the calling thread, unlike the resync queued by modelUpdated.
        resyncWithModel();
    }

    protected abstract void resyncWithModel();

    protected final ImageIcon getIcon(final String name)
    {
        return queryIcon(name);
    }

    protected ImageIcon queryIcon(final String name)
    {
        return PeerResources.getIcon(name);
    }

    protected final String getMessageString(final String key)
    {
        try {
            return queryMessageString(key);
        }
        catch (MissingResourceException e) {
            // For example, a missing "PeerFrame.WindowTitle" shows as "!PeerFrame.WindowTitle!".
            return "!" + key + "!";
        }
    }

    protected String queryMessageString(final String key)
    {
        return PeerResources.getString(key);
    }

    protected final void addHeading(final String msgId,
                            final LayoutStyle.ComponentPlacement gap)
    {
        final JLabel lbl = new JLabel(getMessageString(msgId));

        lbl.setFont(boldFont);
        hGroup.addComponent(lbl);

        // The gap goes before the heading; the RELGAP after it separates the heading from its
        // content.
        if (!firstHeading) {
            vGroup.addPreferredGap(gap);
        }
        vGroup.addComponent(lbl);
        vGroup.addPreferredGap(RELGAP);

        firstHeading = false;
    }


    protected final void addHeading(final String text)
    {
        addHeading(text, UNRELGAP);
    }

    protected final void addHtml(final String msgId)
    {
        final JTextPane pane = new JTextPane();
        pane.setBackground(Color.WHITE);
        pane.setFocusable(false);
        pane.setContentType("text/html");
        pane.setText("<html><body>" +
                getMessageString(msgId) + "</body></html>");

        // Width: default minimum, 500 preferred, unbounded maximum. Height stays at preferred, so
        // the pane is never stretched vertically.
        hInsetGroup.addComponent(pane, DEFSIZE, 500, MAXSIZE);
        vGroup.addComponent(pane, DEFSIZE, PREFSIZE, PREFSIZE);
    }

    protected final JLabel addStatusCheck(final String msgId)
    {
        final JLabel lbl = new JLabel(getMessageString(msgId));
        lbl.setIcon(bulletIcon);

        hInsetGroup.addComponent(lbl);
        // Each status line is preceded by a related gap and indented with the inset group.
        vGroup.addPreferredGap(RELGAP).addComponent(lbl);

        return lbl;
    }

    public final void moveToDefaultPosition()
    {
        final Toolkit tk = Toolkit.getDefaultToolkit();
        final Dimension screenSize = tk.getScreenSize();
        final int screenHeight = screenSize.height;
        final int screenWidth = screenSize.width;

        // pack realizes the frame and gives initial bounds, which are then overwritten.
        pack();
        final Rectangle bounds = getBounds();

        // occupy the right third of the screen at full height

        bounds.width = screenWidth / 3;
        // For a 1920-pixel-wide screen: width 640 and x 1280, so the window covers the right third
        // at full height.
        bounds.x = screenWidth - bounds.width;
        bounds.y = 0;
        bounds.height = screenHeight;

        setBounds(bounds);

        doLayout();
    }

    protected final void modelUpdated()
    {
        // A resync is already queued; it will read the latest model state, so another is not
        // needed.
        if (updatePending) {
            return;
        }
        updatePending = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Cleared before resyncing, so a change that arrives during the resync queues a
                // fresh one.
                updatePending = false;
                resyncWithModel();
            }
        });
    }

    protected final void resyncRegistrationStatus()
    {
        // Both check labels get the same icon, taken from the single registrationState.
        this.registeredWithAppServerCheck.setIcon(getRegIconFor(model.registrationState()));
        this.registeredWithAbacusCheck.setIcon(getRegIconFor(model.registrationState()));

        // Checked in priority order: no server reached, then registration failed, then not
        // connected, then connected.
        if (model.failedToContactAnyServer()) {
            connectedCheck.setIcon(failureIcon);
            connectedCheck.setText(getMessageString("PeerFrame.HostUnknownCheck"));
            // Only this branch sets a foreground colour; the others leave the colour the label
            // already has.
            connectedCheck.setForeground(Color.RED);
        }
        else if (model.failedToRegister()) {
            connectedCheck.setIcon(warningIcon);
            connectedCheck.setText(getMessageString("PeerFrame.FailedToRegisterCheck"));
        }
        else if (!model.isConnected()) {
            connectedCheck.setIcon(model.isRegistered() ? activeBulletIcon : bulletIcon);
            connectedCheck.setText(getMessageString("PeerFrame.NotConnectedCheck"));
        }
        else {
            connectedCheck.setIcon(connectedIcon);
            connectedCheck.setText(getMessageString("PeerFrame.ConnectedCheck"));
        }
    }

    private Icon getRegIconFor(final PeerModel2.RegistrationState state)
    {
        switch (state) {
            case NONE:
                return bulletIcon;
            case TRYING:
                return inProgressIcon;
            case CONNECTED:
                return registeredIcon;
            case HOSTNOTFOUND:
                return warningBulletIcon;
            // Any state not listed above gets the failure bullet.
            default:
                return failureBulletIcon;
        }
    }

}
