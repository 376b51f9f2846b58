package com.mivara.uielements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.function.Consumer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import org.junit.jupiter.api.Test;

/**
 * JDirectoryFieldTest
 * Clicks the "..." button and answers the folder chooser it opens (needs a display).
 */
class JDirectoryFieldTest {
    /** Clicks the button; a timer answers the modal chooser once it shows. */
    static String pick(Consumer<JFileChooser> answer) throws Exception {
        JDirectoryField field = new JDirectoryField();
        field.setText("before");
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    timer.stop();
                    answer.accept((JFileChooser) ((JDialog) w).getContentPane().getComponent(0));
                }
            }
        });
        timer.start();
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : field.getComponents()) {
                if (c instanceof JButton) {
                    ((JButton) c).doClick();
                }
            }
        });
        return field.getText();
    }

    @Test
    void approvingWritesFolderPath() throws Exception {
        // A relative folder, so the field must hold its absolute form.
        File folder = new File("target");
        assertEquals(folder.getAbsolutePath(), pick(chooser -> {
            chooser.setSelectedFile(folder);
            chooser.approveSelection();
        }));
    }

    @Test
    void cancellingKeepsText() throws Exception {
        assertEquals("before", pick(JFileChooser::cancelSelection));
    }
}
