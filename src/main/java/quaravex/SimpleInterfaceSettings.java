/*
 * Builds a fixed-size utility window for editing the serial device settings held by
 * SettingsManager: connection mode, COM port, baud rate, output mode with group size, measurement
 * interval, decimal separator and unit. The constructor lays out nested SpringLayout panels and
 * loads one SettingsObject snapshot into the widgets. It also queues two tasks on the event queue
 * that wire the mode box and fill the port list once every widget exists. Port lists come from
 * SerialConnector.listPorts, either read directly or, in Auto mode, found by probing every port on
 * its own thread. Ok writes the widgets back through saveSettings and reloads the manager, and any
 * hide, whether by Ok, Cancel or otherwise, passes through closeForm, which hands focus back to
 * SimpleInterface.
 */
package quaravex;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The frame is hidden rather than disposed when closed, so its widgets keep their last values.
 * Stored settings are read into them only in the constructor.
 */
public class SimpleInterfaceSettings extends JFrame {
    private static final long serialVersionUID = 7223370020435659951L;
    /**
     * Source of the port names that getComPorts lists or probes.
     */
    private SerialConnector serialConnector;
    private JComboBox<String> comboBox_ComPort;
    private JComboBox<?> comboBox_BaudRate;
    private JComboBox<?> comboBox_DataFlow;
    /**
     * Its model is filled with the single item "Manual" in the constructor; the "Auto" checks
     * elsewhere compare against this box's selection.
     */
    private JComboBox<?> comboBox_ComMode;
    private SimpleInterface simpleInterface;
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private final ButtonGroup buttonGroupUnitType = new ButtonGroup();
    private JRadioButton pointButton;
    private JRadioButton commaButton;
    private JSpinner spinner;
    private JLabel lblLoadingComPorts;
    /**
     * Interrupted by enableMainForm when it is set and still alive.
     */
    private Thread comPortsThread;
    /**
     * True while an Auto-mode probe runs. While it is set, a second probe cannot start and
     * getComPorts does not append the stored port. Each probe thread clears it as that thread
     * ends.
     */
    private boolean findingPorts = false;
    private JPanel panel;
    private JLabel lblBaudRate;
    private JLabel lblCom;
    private JButton btnListPorts;
    /**
     * Supplies the stored settings read by the constructor, the port relists and the Auto branch
     * of the mode listener, and receives the values written by saveSettings.
     */
    private SettingsManager settingsManager;
    private JLabel lblNotes;
    /**
     * The group-size spinner, shown only for "ZigZag" output. Because it is created late in the
     * constructor, checkDisplayZigZag tests it for null.
     */
    private JSpinner zigZagCountSpinner;
    private JLabel lblNewLabel;
    private JPanel panel_5;
    private JPanel panel_9;
    private JPanel panel_3;
    private JLabel lblUnit;
    private JComboBox unitComboBox;

    /**
     * Create the frame.
     */
    public SimpleInterfaceSettings(SerialConnector serialConnector, SimpleInterface simpleInterface,
                                   SettingsManager settingsManager
    ) {
        // Any hide, including the window close button, runs closeForm so the main window regains
        // focus. When closeForm itself hides the frame, its setVisible(false) finds the frame
        // already hidden and fires no further event, so this does not recurse.
        addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                closeForm();
            }
        });
        setType(Type.UTILITY);
        setResizable(false);
        this.serialConnector = serialConnector;
        this.simpleInterface = simpleInterface;
        this.settingsManager = settingsManager;
        // The size is fixed and resizing is off because every panel below is pinned with pixel
        // offsets from the content pane edges; a different size would shift the bands relative to
        // each other.
        setSize(335, 344);
        SpringLayout springLayout = new SpringLayout();
        getContentPane().setLayout(springLayout);

        panel = new JPanel();
        // panel, the port section, starts 45 px down to leave room for the Mode row, which is
        // pinned 10 px from the top.
        springLayout.putConstraint(SpringLayout.NORTH, panel, 45, SpringLayout.NORTH, getContentPane());
        springLayout.putConstraint(SpringLayout.WEST, panel, 0, SpringLayout.WEST, getContentPane());
        getContentPane().add(panel);

        // Queued rather than called now because monitorModeBox reads comboBox_ComMode and
        // btnListPorts, which are created further down. When the frame is built on the event
        // thread, this runs only after the constructor returns.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                monitorModeBox();
            }
        });

        JPanel panel_2 = new JPanel();
        // panel_2 holds the output-mode row, spanning from 137 px below the content pane top to
        // 148 px above its bottom. panel's bottom is tied 6 px above panel_2, which fixes the
        // height of the port section.
        springLayout.putConstraint(SpringLayout.NORTH, panel_2, 137, SpringLayout.NORTH, getContentPane());
        springLayout.putConstraint(SpringLayout.SOUTH, panel_2, -148, SpringLayout.SOUTH, getContentPane());
        springLayout.putConstraint(SpringLayout.SOUTH, panel, -6, SpringLayout.NORTH, panel_2);
        springLayout.putConstraint(SpringLayout.WEST, panel_2, 0, SpringLayout.WEST, getContentPane());
        springLayout.putConstraint(SpringLayout.EAST, panel_2, 0, SpringLayout.EAST, getContentPane());
        springLayout.putConstraint(SpringLayout.EAST, panel, 0, SpringLayout.EAST, panel_2);
        getContentPane().add(panel_2);
        SpringLayout sl_panel_2 = new SpringLayout();
        panel_2.setLayout(sl_panel_2);

        JLabel lblDataFlow = new JLabel("Output Mode:");
        sl_panel_2.putConstraint(SpringLayout.WEST, lblDataFlow, 10, SpringLayout.WEST, panel_2);
        sl_panel_2.putConstraint(SpringLayout.SOUTH, lblDataFlow, -10, SpringLayout.SOUTH, panel_2);
        panel_2.add(lblDataFlow);

        // This box's listener fires on the setSelectedIndex and setSelectedItem calls below,
        // before zigZagCountSpinner and lblNewLabel exist; that is why checkDisplayZigZag tests
        // for null.
        comboBox_DataFlow = new JComboBox();
        sl_panel_2.putConstraint(SpringLayout.NORTH, comboBox_DataFlow, -3, SpringLayout.NORTH,
            lblDataFlow);
        sl_panel_2.putConstraint(SpringLayout.WEST, comboBox_DataFlow, 6, SpringLayout.EAST, lblDataFlow);
        comboBox_DataFlow.setToolTipText("How the data is output from the device.");
        comboBox_DataFlow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                checkDisplayZigZag();
            }
        });
        comboBox_DataFlow.setModel(new DefaultComboBoxModel(new String[] {"Same Position", "Up", "Down", "Left",
            "Right", "ZigZag"}));
        // Index 2 is "Down". It stays selected when the stored data flow applied later matches no
        // item.
        comboBox_DataFlow.setSelectedIndex(2);
        panel_2.add(comboBox_DataFlow);

        // panel_1, the interval row, sits 6 px under panel_2 and ends 113 px above the content
        // pane bottom.
        JPanel panel_1 = new JPanel();
        springLayout.putConstraint(SpringLayout.NORTH, panel_1, 6, SpringLayout.SOUTH, panel_2);
        springLayout.putConstraint(SpringLayout.WEST, panel_1, 0, SpringLayout.WEST, getContentPane());
        springLayout.putConstraint(SpringLayout.SOUTH, panel_1, -113, SpringLayout.SOUTH, getContentPane());
        springLayout.putConstraint(SpringLayout.EAST, panel_1, 0, SpringLayout.EAST, panel);
        getContentPane().add(panel_1);
        SpringLayout sl_panel_1 = new SpringLayout();
        panel_1.setLayout(sl_panel_1);

        JLabel lblInterval = new JLabel("Interval: ");
        sl_panel_1.putConstraint(SpringLayout.NORTH, lblInterval, 8, SpringLayout.NORTH, panel_1);
        sl_panel_1.putConstraint(SpringLayout.WEST, lblInterval, 10, SpringLayout.WEST, panel_1);
        panel_1.add(lblInterval);

        JLabel lblSec = new JLabel("Seconds");
        sl_panel_1.putConstraint(SpringLayout.NORTH, lblSec, 0, SpringLayout.NORTH, lblInterval);
        lblSec.setFont(new Font("Tahoma", Font.PLAIN, 11));
        panel_1.add(lblSec);

        JPanel panel_6 = new JPanel();
        springLayout.putConstraint(SpringLayout.NORTH, panel_6, 6, SpringLayout.SOUTH, panel_1);
        springLayout.putConstraint(SpringLayout.WEST, panel_6, 0, SpringLayout.WEST, panel);
        springLayout.putConstraint(SpringLayout.SOUTH, panel_6, -84, SpringLayout.SOUTH, getContentPane());
        springLayout.putConstraint(SpringLayout.EAST, panel_6, 0, SpringLayout.EAST, getContentPane());

        spinner = new JSpinner();
        // The spinner's right edge sits 208 px in from the panel's right edge, and the "Seconds"
        // label is tied 2 px to its right.
        sl_panel_1.putConstraint(SpringLayout.EAST, spinner, -208, SpringLayout.EAST, panel_1);
        sl_panel_1.putConstraint(SpringLayout.WEST, lblSec, 2, SpringLayout.EAST, spinner);
        sl_panel_1.putConstraint(SpringLayout.NORTH, spinner, -3, SpringLayout.NORTH,
            lblInterval);
        spinner.setToolTipText("Pause between measurements.");
        // The interval is in whole seconds, from 0 upward with no upper bound, in steps of 1.
        spinner.setModel(new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(1)));
        panel_1.add(spinner);
        getContentPane().add(panel_6);
        SpringLayout sl_panel_6 = new SpringLayout();
        panel_6.setLayout(sl_panel_6);

        JLabel lblDecimalPoint = new JLabel("Decimal Point:");
        sl_panel_6.putConstraint(SpringLayout.WEST, lblDecimalPoint, 10, SpringLayout.WEST, panel_6);
        sl_panel_6.putConstraint(SpringLayout.SOUTH, lblDecimalPoint, -4, SpringLayout.SOUTH, panel_6);
        panel_6.add(lblDecimalPoint);

        // The two radio buttons share buttonGroup, so choosing one clears the other. The
        // constructor always selects one, and saveSettings treats anything but point as comma.
        pointButton = new JRadioButton(". (Point)");
        sl_panel_6.putConstraint(SpringLayout.WEST, pointButton, 6, SpringLayout.EAST, lblDecimalPoint);
        pointButton.setToolTipText("Decimal point");
        panel_6.add(pointButton);

        commaButton = new JRadioButton(", (Comma)");
        sl_panel_6.putConstraint(SpringLayout.WEST, commaButton, 6, SpringLayout.EAST, pointButton);
        commaButton.setToolTipText("Decimal comma");
        panel_6.add(commaButton);

        buttonGroup.add(pointButton);
        buttonGroup.add(commaButton);

        JPanel panel_7 = new JPanel();
        springLayout.putConstraint(SpringLayout.WEST, panel_7, 0, SpringLayout.WEST, getContentPane());
        springLayout.putConstraint(SpringLayout.SOUTH, panel_7, -10, SpringLayout.SOUTH, getContentPane());
        springLayout.putConstraint(SpringLayout.EAST, panel_7, 0, SpringLayout.EAST, panel);
        getContentPane().add(panel_7);
        SpringLayout sl_panel_7 = new SpringLayout();
        panel_7.setLayout(sl_panel_7);

        JButton btnOk = new JButton("Ok");
        sl_panel_7.putConstraint(SpringLayout.NORTH, btnOk, 10, SpringLayout.NORTH, panel_7);
        sl_panel_7.putConstraint(SpringLayout.WEST, btnOk, 10, SpringLayout.WEST, panel_7);
        btnOk.setToolTipText("Saves changes to settings.");
        // Saves first, then reload lets the manager pick up what was just written, then hides the
        // frame. Hiding also triggers the componentHidden listener, so closeForm and
        // enableMainForm run twice on this path.
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveSettings();
                settingsManager.reload();
                closeForm();
            }
        });
        panel_7.add(btnOk);

        JButton btnCancel = new JButton("Cancel");
        sl_panel_7.putConstraint(SpringLayout.NORTH, btnCancel, 0, SpringLayout.NORTH, btnOk);
        sl_panel_7.putConstraint(SpringLayout.EAST, btnCancel, -10, SpringLayout.EAST, panel_7);
        btnCancel.setToolTipText("Discards changes to settings.");
        // Only hides the frame and writes nothing. Since the frame is not disposed, the edited
        // widget values stay in it.
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeForm();
            }
        });
        panel_7.add(btnCancel);

        // All initial widget values come from this one snapshot. Baud rate, decimal type and unit
        // type are dereferenced below, so the snapshot must supply them non-null.
        SettingsObject settingsObject = settingsManager.getSettings();
        String mode = settingsObject.getMode();
        String com = settingsObject.getCom();
        Integer baudRate = settingsObject.getBaudRate();
        String dataFlow = settingsObject.getDataFlow();
        Integer zigZagCount = settingsObject.getZigZagCount();
        int interval = settingsObject.getInterval();
        spinner.setValue(interval);

        // Runs after construction, like the task above. It sets baud-rate and notes visibility for
        // the selected mode. In Manual it then fills the port list, ending with the stored port
        // selected; in Auto it leaves the port box disabled with just the seeded stored port.
        // Finally it applies the ZigZag visibility, now that the spinner exists.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                checkComboBox();
                String mode = (String)comboBox_ComMode.getSelectedItem();

                if (!mode.equals("Auto")) {
                    findButtonAction(mode);
                }
                else {
                    comboBox_ComPort.setEnabled(false);
                }
                checkDisplayZigZag();
            }
        });

        // Replaces the "Down" default. A value not in the list leaves "Down" selected, because a
        // non-editable box ignores items it does not hold. This also fires the data-flow listener,
        // which the null guard skips at this point.
        comboBox_DataFlow.setSelectedItem(dataFlow);

        lblNewLabel = new JLabel("Group Size:");
        sl_panel_2.putConstraint(SpringLayout.NORTH, lblNewLabel, 0, SpringLayout.NORTH, lblDataFlow);
        sl_panel_2.putConstraint(SpringLayout.WEST, lblNewLabel, 6, SpringLayout.EAST, comboBox_DataFlow);
        panel_2.add(lblNewLabel);
        SpringLayout sl_panel = new SpringLayout();
        panel.setLayout(sl_panel);

        lblCom = new JLabel("COM:");
        sl_panel.putConstraint(SpringLayout.NORTH, lblCom, 9, SpringLayout.NORTH, panel);
        sl_panel.putConstraint(SpringLayout.WEST, lblCom, 10, SpringLayout.WEST, panel);
        panel.add(lblCom);

        comboBox_ComPort = new JComboBox();
        comboBox_ComPort.setToolTipText("COM port of current device.");
        sl_panel.putConstraint(SpringLayout.NORTH, comboBox_ComPort, -3, SpringLayout.NORTH, lblCom);
        sl_panel.putConstraint(SpringLayout.WEST, comboBox_ComPort, 52, SpringLayout.EAST, lblCom);
        panel.add(comboBox_ComPort);

        // Seeds the box with the stored port so it shows a value before the queued task relists
        // ports.
        comboBox_ComPort.addItem(com);
        comboBox_ComPort.setSelectedItem(com);

        btnListPorts = new JButton("Relist Ports");
        btnListPorts.setToolTipText("Lists Ports or Devices");
        sl_panel.putConstraint(SpringLayout.NORTH, btnListPorts, -4, SpringLayout.NORTH, lblCom);
        sl_panel.putConstraint(SpringLayout.EAST, btnListPorts, -10, SpringLayout.EAST, panel);
        panel.add(btnListPorts);

        // Reads the mode on every press: Manual relists ports directly, Auto starts the device
        // probe.
        btnListPorts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                String mode = (String)comboBox_ComMode.getSelectedItem();
                findButtonAction(mode);
            }
        });

        lblBaudRate = new JLabel("Baud Rate:");
        sl_panel.putConstraint(SpringLayout.NORTH, lblBaudRate, 12, SpringLayout.SOUTH, lblCom);
        sl_panel.putConstraint(SpringLayout.WEST, lblBaudRate, 0, SpringLayout.WEST, lblCom);
        panel.add(lblBaudRate);

        comboBox_BaudRate = new JComboBox();
        comboBox_BaudRate.setToolTipText("Device baud rate.");
        sl_panel.putConstraint(SpringLayout.NORTH, comboBox_BaudRate, 6, SpringLayout.SOUTH,
            comboBox_ComPort);
        sl_panel.putConstraint(SpringLayout.WEST, comboBox_BaudRate, 0, SpringLayout.WEST, comboBox_ComPort);
        panel.add(comboBox_BaudRate);
        comboBox_BaudRate.setModel(new DefaultComboBoxModel(new String[] {"300", "600", "1200", "2400",
            "4800", "9600", "19200", "38400", "57600", "153600"}));
        // Index 5 is "9600". It stays selected when the stored rate is not one of these strings,
        // for example a stored 115200.
        comboBox_BaudRate.setSelectedIndex(5);
        comboBox_BaudRate.setSelectedItem(baudRate.toString());

        lblLoadingComPorts = new JLabel("");
        lblLoadingComPorts.setHorizontalAlignment(SwingConstants.CENTER);
        lblLoadingComPorts.setFont(new Font("Tahoma", Font.PLAIN, 11));
        sl_panel.putConstraint(SpringLayout.NORTH, lblLoadingComPorts, 7, SpringLayout.SOUTH, btnListPorts);
        sl_panel.putConstraint(SpringLayout.WEST, btnListPorts, 20, SpringLayout.WEST, lblLoadingComPorts);
        sl_panel.putConstraint(SpringLayout.WEST, lblLoadingComPorts, 6, SpringLayout.EAST, comboBox_BaudRate);
        sl_panel.putConstraint(SpringLayout.EAST, lblLoadingComPorts, -10, SpringLayout.EAST, panel);
        panel.add(lblLoadingComPorts);

        // The placeholder text is replaced by checkComboBox when the queued start-up task runs.
        lblNotes = new JLabel("New label");
        lblNotes.setFont(new Font("Tahoma", Font.PLAIN, 12));
        sl_panel.putConstraint(SpringLayout.SOUTH, lblLoadingComPorts, -3, SpringLayout.NORTH, lblNotes);
        sl_panel.putConstraint(SpringLayout.SOUTH, lblNotes, 0, SpringLayout.SOUTH, panel);
        sl_panel.putConstraint(SpringLayout.NORTH, lblNotes, 6, SpringLayout.SOUTH, comboBox_BaudRate);
        sl_panel.putConstraint(SpringLayout.WEST, lblNotes, 0, SpringLayout.WEST, lblCom);
        sl_panel.putConstraint(SpringLayout.EAST, lblNotes, -10, SpringLayout.EAST, panel);
        springLayout.putConstraint(SpringLayout.SOUTH, lblNotes, 0, SpringLayout.SOUTH, panel);
        panel.add(lblNotes);
        lblNotes.setHorizontalAlignment(SwingConstants.LEFT);

        comboBox_ComMode = new JComboBox();
        springLayout.putConstraint(SpringLayout.NORTH, comboBox_ComMode, 10, SpringLayout.NORTH,
            getContentPane());
        comboBox_ComMode.setToolTipText("Sets how devices are configured.");
        getContentPane().add(comboBox_ComMode);
        // Only "Manual" is offered. setSelectedItem(mode) with any other stored mode leaves
        // "Manual" selected, since a non-editable box ignores items not in its list.
        comboBox_ComMode.setModel(new DefaultComboBoxModel(new String[] {"Manual"}));
        comboBox_ComMode.setSelectedIndex(0);
        comboBox_ComMode.setSelectedItem(mode);

        JLabel lblCommunication = new JLabel("Mode:");
        springLayout.putConstraint(SpringLayout.WEST, comboBox_ComMode, 6, SpringLayout.EAST, lblCommunication);
        springLayout.putConstraint(SpringLayout.SOUTH, lblCommunication, -6, SpringLayout.NORTH, panel);
        springLayout.putConstraint(SpringLayout.NORTH, lblCommunication, 11, SpringLayout.NORTH,
            getContentPane());
        springLayout.putConstraint(SpringLayout.WEST, lblCommunication, 10, SpringLayout.WEST,
            getContentPane());
        springLayout.putConstraint(SpringLayout.EAST, lblCommunication, -243, SpringLayout.EAST,
            getContentPane());

        zigZagCountSpinner = new JSpinner();
        sl_panel_2.putConstraint(SpringLayout.NORTH, zigZagCountSpinner, -3, SpringLayout.NORTH,
            lblDataFlow);
        sl_panel_2.putConstraint(SpringLayout.WEST, zigZagCountSpinner, 6, SpringLayout.EAST, lblNewLabel);
        panel_2.add(zigZagCountSpinner);
        zigZagCountSpinner.setToolTipText("The amount of measurements before a new line is started.");
        // The group size runs from 1 to 99, default 2. setValue then takes the stored count, which
        // must be a non-null Number or SpinnerNumberModel rejects it with
        // IllegalArgumentException.
        zigZagCountSpinner.setModel(new SpinnerNumberModel(2, 1, 99, 1));
        zigZagCountSpinner.setValue(zigZagCount);

        getContentPane().add(lblCommunication);

        JButton btnShowConfigure = new JButton("Setup device");
        springLayout.putConstraint(SpringLayout.NORTH, btnShowConfigure, -1, SpringLayout.NORTH,
            comboBox_ComMode);
        springLayout.putConstraint(SpringLayout.WEST, btnShowConfigure, -141, SpringLayout.EAST,
            getContentPane());
        springLayout.putConstraint(SpringLayout.EAST, btnShowConfigure, -10, SpringLayout.EAST,
            getContentPane());
        btnShowConfigure.setToolTipText("Sets up the device on the computer and preconfigures the software.");
        btnShowConfigure.setVisible(false);
        getContentPane().add(btnShowConfigure);

        panel_5 = new JPanel();
        panel_7.add(panel_5);
        panel_5.setLayout(new SpringLayout());

        panel_9 = new JPanel();
        springLayout.putConstraint(SpringLayout.NORTH, panel_9, 6, SpringLayout.SOUTH, panel_6);
        springLayout.putConstraint(SpringLayout.WEST, panel_9, 0, SpringLayout.WEST, panel);
        getContentPane().add(panel_9);
        panel_9.setLayout(new SpringLayout());

        panel_3 = new JPanel();
        // panel_7, the Ok/Cancel row, starts directly under panel_3, the unit row, and ends 10 px
        // above the content pane bottom.
        springLayout.putConstraint(SpringLayout.NORTH, panel_7, 0, SpringLayout.SOUTH, panel_3);
        springLayout.putConstraint(SpringLayout.NORTH, panel_3, 6, SpringLayout.SOUTH, panel_6);
        springLayout.putConstraint(SpringLayout.SOUTH, panel_3, -49, SpringLayout.SOUTH, getContentPane());
        springLayout.putConstraint(SpringLayout.WEST, panel_3, 0, SpringLayout.WEST, getContentPane());
        springLayout.putConstraint(SpringLayout.EAST, panel_3, 0, SpringLayout.EAST, panel);
        getContentPane().add(panel_3);
        SpringLayout sl_panel_3 = new SpringLayout();
        panel_3.setLayout(sl_panel_3);

        lblUnit = new JLabel("Unit:");
        sl_panel_3.putConstraint(SpringLayout.NORTH, lblUnit, 6, SpringLayout.NORTH, panel_3);
        sl_panel_3.putConstraint(SpringLayout.WEST, lblUnit, 10, SpringLayout.WEST, panel_3);
        panel_3.add(lblUnit);

        // Indexes 0, 1 and 2 correspond to the stored unit types "mm", "in" and anything else; the
        // constructor and saveSettings both use this mapping.
        unitComboBox = new JComboBox();
        sl_panel_3.putConstraint(SpringLayout.NORTH, unitComboBox, 0, SpringLayout.NORTH, panel_3);
        sl_panel_3.putConstraint(SpringLayout.WEST, unitComboBox, 62, SpringLayout.EAST, lblUnit);
        unitComboBox.setModel(new DefaultComboBoxModel(new String[] {"mm", "Inch", "None"}));
        panel_3.add(unitComboBox);

        // Captured because inside the anonymous listener "this" refers to the listener, while the
        // dialog needs the frame as its parent.
        final JFrame frame = this;
        btnShowConfigure.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    Object[] options = {"Yes", "No"};
                    // Option 0 is "Yes". Closing the dialog returns -1, which, like "No", does
                    // nothing.
                    int n = JOptionPane.showOptionDialog(frame,
                        "To Setup device you need to close the application", "Do you want to close",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                    if (n == 0) {
                        // Starts SetupDevice.exe as a separate process and then exits the JVM at
                        // once, without saving. If start fails with IOException, only the stack
                        // trace is printed and the application keeps running.
                        new ProcessBuilder("SetupDevice.exe").start();
                        System.exit(0);
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Any stored decimal type other than "." selects comma.
        if (settingsObject.getDecimaltype().equals(".")) {
            pointButton.setSelected(true);
        }
        else {
            commaButton.setSelected(true);
        }

        // Stored "mm" and "in" select indexes 0 and 1. Any other value, including the "none" that
        // saveSettings writes, selects "None".
        if (settingsObject.getUnitType().equals("mm")) {
            unitComboBox.setSelectedIndex(0);
        }
        else if (settingsObject.getUnitType().equals("in")) {
            unitComboBox.setSelectedIndex(1);
        }
        else {
            unitComboBox.setSelectedIndex(2);
        }
    }

    /**
     * Shows the group-size label and spinner only for "ZigZag" output. The data-flow listener and
     * the queued start-up task both call it. The null check skips the calls made while the
     * constructor has not yet created the spinner. A hidden spinner keeps its value, and
     * saveSettings still writes it.
     */
    public void checkDisplayZigZag() {
        if (zigZagCountSpinner != null) {
            String selectedDataFlowType = (String)comboBox_DataFlow.getSelectedItem();
            if (selectedDataFlowType.equals("ZigZag")) {
                zigZagCountSpinner.setVisible(true);
                lblNewLabel.setVisible(true);
            }
            else {
                zigZagCountSpinner.setVisible(false);
                lblNewLabel.setVisible(false);
            }
        }

    }

    /**
     * Hides the frame and returns focus to the main window. Ok, Cancel and the componentHidden
     * listener all use it.
     */
    public void closeForm() {
        setVisible(false);
        enableMainForm();
    }

    /**
     * Turns the mode text into getComPorts' flag: true probes devices for "Auto", false lists
     * ports for anything else.
     */
    private void findButtonAction(String mode) {
        if (mode.equals("Auto")) {
            getComPorts(true);
        }
        else {
            getComPorts(false);
        }
    }

    /**
     * Sets the list button's label for the current mode, then attaches the mode listener. Because
     * the listener is attached after construction, the constructor's own selection calls on the
     * mode box do not trigger a relist. On each change it updates baud-rate visibility and notes.
     * In Manual it then re-enables the port box and relists ports; in Auto it disables the box and
     * shows only the stored port. Finally it relabels the button.
     */
    private void monitorModeBox() {
        checkCombo();
        comboBox_ComMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                checkMode(event);
                String mode = (String)comboBox_ComMode.getSelectedItem();

                if (!mode.equals("Auto")) {
                    comboBox_ComPort.setEnabled(true);
                    findButtonAction(mode);
                }
                else {
                    comboBox_ComPort.setEnabled(false);
                    comboBox_ComPort.removeAllItems();
                    comboBox_ComPort.addItem(settingsManager.getSettings().getCom());
                }
                checkCombo();
            }
        });
    }

    /**
     * Labels the list button "Find Devices" for Auto and "Relist Ports" otherwise, matching
     * findButtonAction's two paths.
     */
    private void checkCombo() {
        if (((String)comboBox_ComMode.getSelectedItem()).equals("Auto")) {
            btnListPorts.setText("Find Devices");
        }
        else {
            btnListPorts.setText("Relist Ports");
        }
    }

    /**
     * Applies checkComboBox to whichever box fired the event; here that is comboBox_ComMode, the
     * only box with this listener.
     */
    private void checkMode(ActionEvent event) {
        JComboBox<?> comboBox = (JComboBox<?>)event.getSource();

        checkComboBox(comboBox);
    }

    private void checkComboBox() {
        checkComboBox(comboBox_ComMode);
    }

    /**
     * First resets the port box background, undoing the green set after a successful probe. For
     * "Auto" it then hides the baud-rate row and points the notes at Find Devices. Otherwise it
     * shows the row and points the notes at Relist Ports.
     */
    private void checkComboBox(JComboBox<?> comboBox) {
        comboBox_ComPort.setBackground(UIManager.getColor("Button.background"));
        if ((String)comboBox.getSelectedItem() == "Auto") {
            comboBox_BaudRate.setVisible(false);
            lblBaudRate.setVisible(false);
            lblNotes.setText("<html>Press <strong>\"Find Devices\"</strong>  to get devices COM ports listed.");
        }
        else {
            comboBox_BaudRate.setVisible(true);
            lblBaudRate.setVisible(true);
            lblNotes.setText("<html>Press <strong>\"Relist Ports\"</strong> to refresh ports list.");
        }
    }

    /**
     * Counterpart of enableMainForm: tells SimpleInterface it lost focus and keeps this frame
     * above other windows.
     */
    public void disableMainForm() {
        simpleInterface.lossFocus();
        this.setAlwaysOnTop(true);
    }

    /**
     * Returns focus to SimpleInterface and moves always-on-top from this frame to the main window.
     * It then interrupts comPortsThread if it is set and still running.
     */
    public void enableMainForm() {
        simpleInterface.focus();
        this.setAlwaysOnTop(false);
        simpleInterface.setAlwaysOnTop(true);
        if (comPortsThread != null) {
            if (comPortsThread.isAlive()) {
                comPortsThread.interrupt();
            }
        }
    }

    /**
     * Refills comboBox_ComPort. With bool false it lists every port from serialConnector except
     * the stored one, appends the stored port and selects the last item. Example: ports COM1 and
     * COM3 with COM3 stored give the list COM1, COM3 with COM3 selected. With bool true it starts
     * an Auto probe unless one is already running.
     */
    public void getComPorts(final boolean bool) {
        // Read from the saved settings, not the current selection, so a relist replaces an unsaved
        // pick with the stored port.
        final String currentPort = settingsManager.getSettings().getCom();

        comboBox_ComPort.removeAllItems();
        if (!bool) {
            String[] stringArray = serialConnector.listPorts();

            for (String aString : stringArray) {
                if (!aString.equals(currentPort)) {
                    comboBox_ComPort.addItem(aString);
                }
            }
        }
        else if (!findingPorts) {
            // Set before any probe thread starts, so a second press during the probe skips this
            // branch.
            findingPorts = true;
            String[] comsPorts = serialConnector.listPorts();
            comboBox_ComPort.removeAllItems();
            // Modal, so the probe threads start only after the user dismisses this prompt.
            JOptionPane.showMessageDialog(this, "Press the button on the device.");
            final ArrayList<Thread> threads = new ArrayList<Thread>();
            lblLoadingComPorts.setText("Looking for device");
            for (final String string : comsPorts) {
                // One thread per port. Each opens a JSSCConnection at 9600 baud, waits 5 seconds,
                // keeps the port if isOffical() reports true, closes the connection and clears
                // findingPorts. An interrupt during the wait only prints its trace, and the check
                // still runs.
                Thread aThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSSCConnection jsscConnection = new JSSCConnection(true);
                        jsscConnection.connectSerialConnection(string, 9600);

                        try {
                            Thread.sleep(5000);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (jsscConnection.isOffical()) {
                            comboBox_ComPort.addItem(string);
                        }
                        jsscConnection.closeConnection();
                        // Cleared by whichever probe ends first; the flag does not wait for all of
                        // them to finish.
                        findingPorts = false;

                    }
                });
                aThread.start();
                threads.add(aThread);
            }
            // The watcher thread joins each probe in turn, so the outcome is judged only after all
            // of them have finished. An interrupt while joining is printed and the watcher moves
            // on to the next thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Thread aThread : threads) {
                        try {
                            aThread.join();
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any found device turns the box green. The box is enabled only when two or
                    // more devices were found, so with exactly one it keeps its earlier enabled
                    // state. With none it is disabled and gets the default background back.
                    if (comboBox_ComPort.getItemCount() > 0) {
                        comboBox_ComPort.setBackground(Color.green);
                        if (comboBox_ComPort.getItemCount() > 1) {
                            comboBox_ComPort.setEnabled(true);
                        }
                    }
                    else {
                        comboBox_ComPort.setEnabled(false);
                        comboBox_ComPort.setBackground(UIManager.getColor("Button.background"));
                    }
                    lblLoadingComPorts.setText("Finished looking for device");
                }
            }).start();
        }
        // In Manual mode findingPorts is normally false, so the stored port is appended last.
        // While a probe runs it is not appended, and the list is left to the probes.
        if (!findingPorts) {
            comboBox_ComPort.addItem(currentPort);
        }
        // Selects the last item. With no items this is index -1, which clears the selection.
        comboBox_ComPort.setSelectedIndex(comboBox_ComPort.getItemCount() - 1);
    }

    /**
     * Gathers every widget as text and passes it to settingsManager.saveSettings in this order:
     * mode, port, baud rate, data flow, interval, decimal type, unit type, group size. The unit
     * index maps back to "mm", "in" or "none", mirroring the constructor's mapping. The group size
     * is saved even when its spinner is hidden.
     */
    private void saveSettings() {
        String decimalType;
        if (pointButton.isSelected()) {
            decimalType = ".";
        }
        else {
            decimalType = ",";
        }

        String unitType;
        if (unitComboBox.getSelectedIndex() == 0) {
            unitType = "mm";
        }
        else if (unitComboBox.getSelectedIndex() == 1) {
            unitType = "in";
        }
        else {
            unitType = "none";
        }
        settingsManager.saveSettings((String)comboBox_ComMode.getSelectedItem(),
            (String)comboBox_ComPort.getSelectedItem(), (String)comboBox_BaudRate.getSelectedItem(),
            (String)comboBox_DataFlow.getSelectedItem(), spinner.getValue().toString(), decimalType, unitType,
            zigZagCountSpinner.getValue().toString());
    }
}
