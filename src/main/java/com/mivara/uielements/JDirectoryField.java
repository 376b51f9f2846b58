/*
 * Combines a text field and a small button into one transparent panel for entering a folder path.
 * You can type into the field directly, or press the button to open a folder-only chooser whose
 * approved selection replaces the text. The text and caret methods forward to the inner field.
 */
package com.mivara.uielements;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * JDirectoryField
 * A GroupLayout-based text box with a button, starting a folder chooser.
 */
public class JDirectoryField extends javax.swing.JPanel {

    private JButton chooserButton;
    private JFileChooser fileChooser;
    private JTextField textField;

    /**
     * Creates new form JDirectoryField
     */
    public JDirectoryField() {
        initComponents();
    }

    private void initComponents() {

        fileChooser = new JFileChooser();
        textField = new JTextField();
        chooserButton = new JButton();

        // Dropping the accept-all filter and allowing directories only means the chooser can
        // return nothing but a folder.
        fileChooser.setAcceptAllFileFilterUsed(false);
        // Passing null points the chooser at the user's default directory.
        fileChooser.setCurrentDirectory(null);
        fileChooser.setDialogTitle("Select Folder");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        setOpaque(false);
        // Whenever the panel is resized, the button is set to a square matching the text field's
        // height.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        textField.setText("");

        chooserButton.setText("...");
        chooserButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
        chooserButton.addActionListener(new java.awt.event.ActionListener() {
            @Override public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooserButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the text field starts at 191 pixels and takes all extra width, while the
        // button stays fixed at 28; zero gaps butt them together.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(textField, javax.swing.GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
                        .addGap(0, 0, 0)
                    .addComponent(chooserButton, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0))
        );
        // Vertically both share a baseline, and the text field never grows past its preferred
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(textField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(chooserButton))
        );
    }

    private void chooserButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Only an approved choice changes the text; cancelling or closing the dialog leaves the
        // current path untouched.
        if (fileChooser.showDialog(this,"ToolTipText") == JFileChooser.APPROVE_OPTION) {
            this.setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        chooserButton.setSize(textField.getHeight(),textField.getHeight());
    }

    public String getText() {
        return textField.getText();
    }
    public void setText(String text) {
        textField.setText(text);
    }
    public void setCaretPosition(int position) {
        textField.setCaretPosition(position);
    }
    public int getCaretPosition() {
        return textField.getCaretPosition();
    }

    /**
     * Gives callers the inner field itself, for listeners or settings the forwarding methods do
     * not cover.
     */
    public JTextField getTextField() {
        return textField;
    }
}
